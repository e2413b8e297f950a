/*
 * Selection callback that moves the fragment's pager to page 0 when the view-pager helper calls
 * it; it reaches the pager directly, unlike the bail variant that goes through its bail callback.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.ViewPagerInterface;

/**
 * Bail页面,跳转主页面
 *
 */
class PageSelectionCallback implements ViewPagerInterface.selectionPostion                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    PageSelectionCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void seleciton()                                                        {
        fragment.mPager.setCurrentItem(0);
    }
}
