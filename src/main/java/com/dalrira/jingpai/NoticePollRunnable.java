/*
 * Runs one notice poll on a new thread when the device is online and re-posts itself on the
 * fragment's handler 30000 ms later. When offline it neither polls nor re-posts, so polling stops
 * until the runnable is posted again.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.NetHelper;

/**
 * 通知轮询,每半分钟轮询一次,线程
 */
class NoticePollRunnable implements Runnable                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    NoticePollRunnable(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void run()                                                        {
        if (NetHelper.IsHaveInternet(fragment.getActivity()))                                                        {
            (new NoticeFetchThread(this)).start();
            fragment.mHandler.postDelayed(this, 30000L);
        }
    }
}
