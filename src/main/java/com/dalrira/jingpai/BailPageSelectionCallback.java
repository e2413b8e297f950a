/*
 * Moves the pager back to page 0 when the view-pager helper asks for a selection, reaching the
 * pager through the fragment held by the bail callback that created it.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.util.ViewPagerInterface;

class BailPageSelectionCallback implements ViewPagerInterface.selectionPostion                                                        {
    final BailCallback bail;

    BailPageSelectionCallback(BailCallback bailcallback)                                                        {
        bail = bailcallback;
    }

    public void seleciton()                                                        {
        bail.fragment.mPager.setCurrentItem(0);
    }
}
