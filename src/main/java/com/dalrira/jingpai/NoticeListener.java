/*
 * Notice listener that shows the received notice list in a JDDialog over the fragment's activity;
 * the fragment handler calls it for message 102 with the notices not yet read.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.bean.NoticeBean;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;

import java.util.List;

/**
 * 通知监听
 */
class NoticeListener implements InterfaceOffer.onNoticeListener                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    NoticeListener(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void noticeReceiver(List<NoticeBean> list)                                                        {
        (new JDDialog()).showNoticeDialog(fragment.getActivity(), list);
    }
}
