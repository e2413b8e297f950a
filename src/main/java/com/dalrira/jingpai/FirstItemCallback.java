/*
 * Opens the side drawer when the custom pager reports its first-item event, using the static
 * drawer layout and list view of DrawerLayoutActivity rather than the stored fragment.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.view.MViewPager;

class FirstItemCallback implements MViewPager.IsFirstItemCallback                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    FirstItemCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void callback()                                                        {
        DrawerLayoutActivity.mDrawerLayout.openDrawer(DrawerLayoutActivity.mListView);
    }
}
