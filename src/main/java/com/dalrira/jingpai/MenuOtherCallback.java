/*
 * Drawer menu callback that the page change listener registers for every page but 0; it always
 * reports that the today view is not shown.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.DrawerMenuCallback;

class MenuOtherCallback implements DrawerMenuCallback.MenuCallBack                                                        {
    final PageChangeListener pageListener;

    MenuOtherCallback(PageChangeListener pagechangelistener)                                                        {
        pageListener = pagechangelistener;
    }

    public boolean isTodayView()                                                        {
        return false;
    }
}
