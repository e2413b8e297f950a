package com.dalrira.jingpai;

/**
 * Reward tasks opened from the home page's reword button: the same screen as
 * RewordFragmentActivity, which RewordClickListener opens for that button.
 */
public class VipTaskActivity extends RewordFragmentActivity {
}
