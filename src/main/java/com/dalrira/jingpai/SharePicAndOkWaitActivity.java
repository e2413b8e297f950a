package com.dalrira.jingpai;

/**
 * 等待发货&分享喜悦：与 SharePicAndOkActivity 是同一个分享界面（同样读取 issue_id）。
 */
public class SharePicAndOkWaitActivity extends SharePicAndOkActivity {
}
