/*
 * Opens the page whose address arrives in the "url" extra inside a WebView with JavaScript
 * enabled, and keeps every navigation inside that view. When a navigation leaves one of three
 * cashier pages, it shows the loading overlay, waits 1.5 seconds on a worker thread, then asks the
 * server whether the stored user's payment went through. The answer lands in the shared pay_ok
 * field, and mHandler, on the UI thread, hides the web view and shows a success or failure panel.
 * The go_back button returns pay_ok to the caller with result code 11 and opens
 * DrawerLayoutActivity. pay_ok is written by the worker thread and read by the handler and the
 * click handler.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 充值窗口(得到alipay地址)
 */
public class WebViewActivity extends SherlockActivity implements View.OnClickListener {
    private WebView webview;
    private String url;
    private String uid;
    private List<NameValuePair> params;
    /**
     * URL of the page being left; written by shouldOverrideUrlLoading and again by the worker
     * thread.
     */
    private String last_url;
    private SharedPreferences use_info_pre;
    private RelativeLayout loadLayout;//加载效果
    private TextView go_back;
    private RelativeLayout m_pay_ok;
    private TextView pay_ok_is;
    private ImageView pay_img;

    /**
     * False until a payment check completes; set by the worker thread.
     */
    private boolean pay_ok;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:

                Intent data = new Intent();
                data.putExtra("ispay_ok", pay_ok);
                // setResult comes before finish so the caller's onActivityResult gets code 11 with
                // "ispay_ok".
                setResult(11, data);

                finish();
                // After finishing, starts DrawerLayoutActivity with "first_view" set to true.
                Intent in = new Intent(WebViewActivity.this, DrawerLayoutActivity.class);
                in.putExtra("first_view", true);
                startActivity(in);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//给左上角图标的左边加上一个返回的图标

        getSupportActionBar().setLogo(R.drawable.white_logo_fuck);

        setContentView(R.layout.webview_pager);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The payment check URL below is built from this base address.
        Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");
        params = new ArrayList();
        loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
        use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        // Falls back to "" when no user is stored; the payment check sends it as is.
        uid = use_info_pre.getString("uid", "");//用户ID

        Intent intent = getIntent();
        // Null if the starting intent has no "url" extra.
        url = intent.getStringExtra("url");

        pay_img = (ImageView) findViewById(R.id.pay_img);
        pay_ok_is = (TextView) findViewById(R.id.pay_ok_is);
        m_pay_ok = (RelativeLayout) findViewById(R.id.m_pay_ok);
        go_back = (TextView) findViewById(R.id.go_back);
        go_back.setOnClickListener(this);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);//设置可以支持执行java脚本
        // Page script can call methods of InJavaScriptLocalObj under the name "local_obj".
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");//使能够访问JS

        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient());
    }

    final class InJavaScriptLocalObj {
        /**
         * Called from page script as local_obj.showSource(html); it only logs the text under the
         * "HTML" tag.
         */
        public void showSource(String html) {
            Log.d("HTML", html);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when back stepped through WebView history. Back with no history
        // finishes the activity and returns false. Any other key returns false.
        boolean temp = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
        } else {
            temp = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return temp;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Read before loading the new URL, so the check below looks at the page being left,
            // not at the target.
            last_url = view.getUrl();
            // Loads every URL itself and returns true, so no navigation leaves this WebView.
            view.loadUrl(url);
            // Leaving any page whose URL holds one of these three cashier paths triggers a payment
            // check.
            if (last_url.contains("cashier/exCashier.htm") || last_url.contains("/cashier/trade_payment.htm") || last_url.contains("/cashier/asyn_payment_result.htm")) {
                loadLayout.setVisibility(View.VISIBLE);
                // Copied into a final local so the worker thread can use it.
                final String currentUrl = view.getUrl();
                // Ask the server for the payment result after a short delay
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        last_url = currentUrl;
                        Log.i("44", currentUrl);
                        try {
                            Thread.sleep(1500);
                            // Only uid is sent, in the query string; params stays empty.
                            String mystrUrl = Constants.JP_URL + "Pay?act=isbidover&uid=" + uid;
                            String strResult = new HttpManager(mystrUrl, WebViewActivity.this).submitRequest(params);
                            // Written on the worker thread; the handler reads it only after the
                            // message below arrives.
                            pay_ok = new StringGetJson().parseJsonforIsOK(strResult);
                            // mHandler was created on the main thread, so handleMessage runs there
                            // and may touch views.
                            mHandler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            // If interrupted, no message is sent and the loading overlay stays
                            // visible.
                            e.printStackTrace();
                        }
                    }
                }).start();


            }

            return true;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Success shows the result panel as laid out; failure first swaps in the
                    // failure image and the text 支付失败 ("payment failed").
                    if (pay_ok) {
                        m_pay_ok.setVisibility(View.VISIBLE);

                    } else {
                        pay_img.setBackgroundResource(R.drawable.ic_pic_fail);
                        pay_ok_is.setText("支付失败");
                        m_pay_ok.setVisibility(View.VISIBLE);
                    }
                    // In both cases the web view and overlay are hidden, leaving only the result
                    // panel.
                    webview.setVisibility(View.GONE);
                    loadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
