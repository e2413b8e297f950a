/*
 * Base activity for screens that share the action-bar setup, StatService resume/pause tracking and
 * access to the stored user data. onCreate shows the up arrow and logo, registers the activity
 * with ExitApplication and creates the WoquSharePreferences wrapper. getEditor opens an editor on
 * that wrapper's user-info preferences. saveUserMsg writes an AccountBean's fields through it, and
 * subclasses call it after they receive account data.
 */
package com.dalrira.jingpai;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.util.WoquSharePreferences;

/**
 * Base activity that sets up the action bar and holds the user preferences.
 */
public class Woqu4Activity
        extends SherlockActivity {
    /**
     * Created in onCreate; null before then.
     */
    public WoquSharePreferences woquSharePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar setup is skipped when no action bar is available.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//给左上角图标的左边加上一个返回的图标

            getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
        }
        // Registers this instance with the ExitApplication singleton.
        ExitApplication.getInstance().addActivity(this);
        woquSharePreferences = new WoquSharePreferences(Woqu4Activity.this);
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

    public WoquSharePreferences getWoquSharePreferences() {
        return woquSharePreferences;
    }

    /**
     * Returns a new editor on each call, or null when the wrapper has no user-info preferences.
     */
    public SharedPreferences.Editor getEditor() {
        if (woquSharePreferences.getUserInfoPreferences() != null) {
            return woquSharePreferences.getUserInfoPreferences().edit();
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void saveUserMsg(AccountBean Products) {
        // Integer.parseInt throws NumberFormatException when count is not a whole number, such as
        // "", and that happens before any preference is written.
        Tools.InsertisReadCursor(Woqu4Activity.this, Products.pid, 0, 0, Integer.parseInt(Products.count));
        // Expects user-info preferences to exist; a null editor would throw at the first put.
        SharedPreferences.Editor mEditor = this.getEditor();
        // Marks that account data has been stored.
        mEditor.putBoolean("isok", true);
        mEditor.putString("uid", Products.uid);
        mEditor.putString("continuous", Products.continuous);
        mEditor.putString("qrcode", Products.qrcode);
        mEditor.putString("pid", Products.pid);
        mEditor.putString("userid", Products.userid);
        mEditor.putString("username", Products.username);
        mEditor.putString("phone", Products.phone);
        //保存上一次的手机号码
        if (!Products.phone.equals(" ")) {
            mEditor.putString("history_phone", Products.phone);
        }
        mEditor.putString("email", Products.email);
        mEditor.putString("money", Products.money);
        mEditor.putString("integral", Products.integral);
        mEditor.putString("image", Products.image);
        mEditor.putString("level", Products.level);
        mEditor.putString("days", Products.days);
        mEditor.putString("grade", Products.grade);
        mEditor.putString("role", Products.role);
        mEditor.putString("password", Products.password);
        mEditor.putString("vipendtime", Products.vipendtime);
        mEditor.putString("isauth", Products.isauth);
        //赠送金额
        mEditor.putBoolean("daliyrewardResult", Products.daliyrewardResult);
        mEditor.putString("daliyrewardMsg", Products.daliyrewardMsg);
        // commit writes all the keys together and blocks until they are saved.
        mEditor.commit();
    }
}
