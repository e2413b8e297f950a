package com.dalrira.jingpai;

/**
 * 意见反馈 opened by name from the message and task links (A47) and the login screens: the same
 * screen as SuggestActivityFragment.
 */
public class SuggestActivity extends SuggestActivityFragment {
}
