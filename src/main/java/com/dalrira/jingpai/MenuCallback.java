/*
 * Drawer menu callback that always answers that the today view is shown; it keeps the fragment it
 * was made for but reads nothing from it.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.DrawerMenuCallback;

class MenuCallback implements DrawerMenuCallback.MenuCallBack                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    MenuCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public boolean isTodayView()                                                        {
        return true;
    }
}
