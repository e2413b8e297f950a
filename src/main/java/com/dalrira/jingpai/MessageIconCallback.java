/*
 * Switches the message, reword and hy button backgrounds between their pressed and normal
 * drawables by index: 0 is the message button, 1 the reword button, 2 the hy button. Any other
 * index changes nothing. Close and message-count notifications are accepted but ignored.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.DrawerWithMessageCallback;

/**
 * 回调接口,消息中心icon改变
 *
 */
class MessageIconCallback implements DrawerWithMessageCallback.FixMessageIconCallBakc                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    MessageIconCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    /**
     * Example: dark(2) gives hy_btn the tab_hy_un drawable and leaves the other two buttons as
     * they were.
     */
    public void dark(int i)                                                        {
        if (i == 0)                                                        {
            fragment.message_btn.setBackgroundResource(R.drawable.message_fragment_un);
        } else
        if (i == 1)                                                        {
            fragment.reword_btn.setBackgroundResource(R.drawable.reword_fragment_un);
        } else
        if (i == 2)                                                        {
            fragment.hy_btn.setBackgroundResource(R.drawable.tab_hy_un);
            return;
        }
    }

    /**
     * Does nothing for any index.
     */
    public void isClose(int i)                                                        {
    }

    /**
     * Mirror of dark(): the same index picks the same button, but with its pressed drawable.
     */
    public void light(int i)                                                        {
        if (i == 0)                                                        {
            fragment.message_btn.setBackgroundResource(R.drawable.message_fragment_press);
        } else
        if (i == 1)                                                        {
            fragment.reword_btn.setBackgroundResource(R.drawable.reword_fragment_press);
        } else
        if (i == 2)                                                        {
            fragment.hy_btn.setBackgroundResource(R.drawable.tab_hy_press);
            return;
        }
    }

    /**
     * Both values are discarded.
     */
    public void setMessageCount(int i, int j)                                                        {
    }
}
