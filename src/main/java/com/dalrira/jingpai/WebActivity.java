package com.dalrira.jingpai;

/**
 * Plain page for the "url" extra (the help page). WebViewActivity loads it the same way; its
 * payment check runs only for the Alipay cashier pages.
 */
public class WebActivity extends WebViewActivity {
}
