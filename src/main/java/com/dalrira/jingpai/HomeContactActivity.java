package com.dalrira.jingpai;

/**
 * 联系客服 (A15): customer service is reached through the feedback screen, as in the drawer's 客服
 * menu, so this is SuggestActivityFragment.
 */
public class HomeContactActivity extends SuggestActivityFragment {
}
