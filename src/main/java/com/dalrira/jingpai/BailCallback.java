/*
 * When told there is no bail product, rebuilds the fragment's pager with an adapter that has no
 * bail page. It then registers a callback that sends the pager back to its first page.
 */
package com.dalrira.jingpai;

import com.dalrira.jingpai.adapter.HomeViewPageWithOutBail;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.util.ViewPagerInterface;

/**
 * 没有保证金商品时,换用不含保证金页面的适配器
 */
class BailCallback implements InterfaceOffer.OnListenerForBail                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    BailCallback(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void isNoProduct()                                                        {
        // Keeps up to two pages on each side of the current one in memory.
        fragment.mPager.setOffscreenPageLimit(2);
        fragment.mPager.setAdapter(new HomeViewPageWithOutBail(fragment.getFragmentManager()));
        ViewPagerInterface.getInstance().setPostion(new BailPageSelectionCallback(this));
    }
}
