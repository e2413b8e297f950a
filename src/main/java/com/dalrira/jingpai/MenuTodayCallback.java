/*
 * Drawer menu callback that the page change listener registers when page 0 is selected; it always
 * reports that the today view is shown.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.DrawerMenuCallback;

class MenuTodayCallback implements DrawerMenuCallback.MenuCallBack                                                        {
    final PageChangeListener pageListener;

    MenuTodayCallback(PageChangeListener pagechangelistener)                                                        {
        pageListener = pagechangelistener;
    }

    public boolean isTodayView()                                                        {
        return true;
    }
}
