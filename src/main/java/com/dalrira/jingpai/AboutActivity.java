/*
 * Shows the installed version and routes taps to a server version check, a suggestion screen, or a
 * dialog that loads a protocol page into a WebView. On create, the base server URL is copied from
 * default shared preferences into the static Constants.JP_URL, and the dialog's page address is
 * built from that field. The version check runs the inner CheckVersion task. Its doInBackground
 * builds an UpDateView, stores it in a field and saves the server version code in newVerCode. Its
 * onPostExecute then compares that code with the installed one from Config, on the main thread.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.update.UpDateView;

public class AboutActivity extends Woqu4Activity implements View.OnClickListener {
    private TextView  good_suggest;
    private LinearLayout check_version;

    /**
     * Server version code written by CheckVersion off the main thread and read in onPostExecute;
     * the initial 0, or any value not above 0, counts as a failed fetch.
     */
    private int newVerCode = 0;
    private Button checkversionbybutton;
    private TextView vsersion_text;
    private TextView suggest;
    private UpDateView upDateView;
    private TextView xieyi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_about_activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Overwrites the app-wide static base URL each time this screen is created, falling back
        // to the literal default when the preference has never been stored.
        Constants.JP_URL = preferences.getString(Constants.Base_URL, "http://shop.example:9080/");
        vsersion_text = (TextView) this.findViewById(R.id.m_version);
        xieyi = (TextView) this.findViewById(R.id.xieyi);
        vsersion_text.setText(Config.getVerName(this));
        checkversionbybutton = (Button) findViewById(R.id.checkversionbybutton);
        check_version = (LinearLayout) findViewById(R.id.check_version);
        good_suggest = (TextView) findViewById(R.id.good_suggest);
        suggest = (TextView) findViewById(R.id.suggest);
        suggest.setOnClickListener(this);
        good_suggest.setOnClickListener(this);
        check_version.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        checkversionbybutton.setText("当前版本：" + Config.getVerName(this));
        checkversionbybutton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button and the check_version row do the same thing; each tap builds a fresh task
            // because an AsyncTask instance may be executed only once.
            case R.id.checkversionbybutton:
                new CheckVersion().execute((Object) null);
                break;
            case R.id.check_version:
                new CheckVersion().execute((Object) null);
                break;
            case R.id.suggest:
                Intent suggestIntent = new Intent(this,SuggestActivityFragment.class);
                startActivity( suggestIntent );
                break;
            case R.id.xieyi:
                // The dialog is shown before its window content is replaced, so the custom layout
                // set below is not overwritten by the alert's own layout when it is first shown.
                final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
                dlg.show();
                Window window = dlg.getWindow();
                // 设置自定义对话框内容
                window.setContentView(R.layout.xieyi_alertdialog);
                TextView title = (TextView) window.findViewById(R.id.title);
                WebView mWebView = (WebView)window.findViewById(R.id.message);
                TextView cancel=(TextView)window.findViewById(R.id.positiveButton);
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setJavaScriptEnabled(false);
                // The default base URL ends with a slash, so the relative page path is appended
                // with no separator of its own.
                mWebView.loadUrl(Constants.JP_URL+"help/protocol.jsp");
                cancel.setText("知道了");
                title.setText("我趣购物注册协议");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    public class CheckVersion extends AsyncTask<Object, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... params) {
            // Kept in a field so onPostExecute can call the update flow on the same instance from
            // the main thread.
            upDateView = new UpDateView(AboutActivity.this);
            newVerCode = upDateView.getServerVerCode();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Example: server code 12 against installed 11 starts the update, 11 against 11 shows
            // the up-to-date toast, and 0 shows the network-failure toast.
            if (newVerCode > 0) {
                int vercode = Config.getVerCode(AboutActivity.this);
                if (newVerCode > vercode) {
                    upDateView.doNewVersionUpdate2_CYS();
                } else {
                    Toast.makeText(AboutActivity.this, "您当前已经是最新版本了", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AboutActivity.this, "获取失败，请检查网络后再试...", Toast.LENGTH_LONG).show();

            }
        }

    }

}
