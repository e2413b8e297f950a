package com.dalrira.jingpai;

import com.dalrira.jingpai.util.NumberCountCallBack;

/**
 * 回调接口,接收到数字角标的消息后,刷新界面显示
 *
 */
class CountCallback implements NumberCountCallBack.FixNumbeCount                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    CountCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public int currentItem()                                                        {
        return 0;
    }

    /**
     * Posts the polling runnable at once; NoticePollRunnable then reschedules itself every 30
     * seconds.
     */
    public void restart()                                                        {
        fragment.mHandler.post(fragment.runnable);
    }

    /**
     * s, s1 and s2 are the task, message and activity counts, in that order. "0" hides the badge
     * (8 = View.GONE); any other text shows it (0 = View.VISIBLE). A null argument throws on
     * equals.
     */
    public void setCount(String s, String s1, String s2)                                                        {
        if (!s.equals("0"))                                                        {
            fragment.reword_count.setText(s);
            fragment.reword_count.setVisibility(0);
        } else                                                        {
            fragment.reword_count.setVisibility(8);
        }
        if (!s1.equals("0"))                                                        {
            fragment.message_count.setText(s1);
            fragment.message_count.setVisibility(0);
        } else                                                        {
            fragment.message_count.setVisibility(8);
        }
        if (!s2.equals("0"))                                                        {
            fragment.hy_count.setText(s2);
            fragment.hy_count.setVisibility(0);
            return;
        } else                                                        {
            fragment.hy_count.setVisibility(8);
            return;
        }
    }
}
