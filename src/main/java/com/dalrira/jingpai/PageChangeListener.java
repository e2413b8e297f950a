package com.dalrira.jingpai;

import android.support.v4.view.ViewPager;

import com.dalrira.jingpai.util.DrawerMenuCallback;
import com.dalrira.jingpai.util.RefreshHistoryCallback;
import com.dalrira.jingpai.util.RefreshSaituCallback;

/**
 * viewPage滑动监听
 */
class PageChangeListener implements ViewPager.OnPageChangeListener                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;
    boolean isLast;

    PageChangeListener(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
        isLast = true;
    }

    /**
     * Dragging arms isLast and settling clears it. Reaching idle while still armed means a drag ended without changing page; on page 0 that opens the drawer.
     * Idle after a settle just re-arms the flag.
     */
    public void onPageScrollStateChanged(int state)                                                        {
        if (state == ViewPager.SCROLL_STATE_SETTLING)                                                        {
            isLast = false;
        } else
        if (state == ViewPager.SCROLL_STATE_IDLE && isLast)                                                        {
            if (DrawerLayoutActivity.cuurentPage == 0)
            DrawerLayoutActivity.mDrawerLayout.openDrawer(DrawerLayoutActivity.mListView);
        } else
        {
            isLast = true;
        }
    }

    public void onPageScrolled(int i, float f, int j)                                                        {
    }

    /**
     * The last page but one refreshes history and the last page refreshes saitu (4/5 with the
     * bail page, 3/4 without), each only if a callback is registered.
     * getChangeBack() is used without a null check, so it must be set before any page change.
     */
    public void onPageSelected(int position)                                                        {
        DrawerLayoutActivity.cuurentPage = position;
        DrawerMenuCallback.getInstance().getChangeBack().changeMode(position);
        if (position == 0)
        DrawerMenuCallback.getInstance().setBack(new MenuTodayCallback(this));
        else
        DrawerMenuCallback.getInstance().setBack(new MenuOtherCallback(this));
        if (position == fragment.mPager.getAdapter().getCount() - 2)                                                        {
            if (RefreshHistoryCallback.getInstance().getBack() != null)
                RefreshHistoryCallback.getInstance().getBack().refreshHistroyPage();
        } else
        if (position == fragment.mPager.getAdapter().getCount() - 1 && RefreshSaituCallback.getInstance().getBack() != null)
            RefreshSaituCallback.getInstance().getBack().refreshSaituPage();
    }
}
