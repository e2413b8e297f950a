/*
 * Receives the counts that the fragment handler passes on after each poll and shows them as badges
 * on the task, message and activity buttons of the fragment. It also lets the caller restart the
 * fragment's runnable through the fragment's handler. Each badge is decided on its own, so hiding
 * one does not affect the others.
 */
package com.dalrira.jingpai;

import android.view.View;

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

    /**
     * Always reports item 0, whatever page the fragment's pager shows.
     */
    public int currentItem()                                                        {
        return 0;
    }

    public void restart()                                                        {
        // Posting rather than calling run() makes the runnable execute on the thread of the
        // fragment's handler, after messages already queued there.
        fragment.mHandler.post(fragment.runnable);
    }

    /**
     * The task, message and activity counts: "0" hides the badge; any other text shows it. A null
     * argument throws on equals.
     */
    public void setCount(String taskCount, String messageCount, String activityCount)                                                        {
        // Only the exact text "0" hides a badge; "00" would still be shown as text.
        if (!taskCount.equals("0"))                                                        {
            fragment.reword_count.setText(taskCount);
            fragment.reword_count.setVisibility(View.VISIBLE);
        } else                                                        {
            fragment.reword_count.setVisibility(View.GONE);
        }
        if (!messageCount.equals("0"))                                                        {
            fragment.message_count.setText(messageCount);
            fragment.message_count.setVisibility(View.VISIBLE);
        } else                                                        {
            fragment.message_count.setVisibility(View.GONE);
        }
        if (!activityCount.equals("0"))                                                        {
            fragment.hy_count.setText(activityCount);
            fragment.hy_count.setVisibility(View.VISIBLE);
            return;
        } else                                                        {
            fragment.hy_count.setVisibility(View.GONE);
            return;
        }
    }
}
