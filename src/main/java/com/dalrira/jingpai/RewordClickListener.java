/*
 * Click handler that starts RewordFragmentActivity with an explicit intent built from the
 * fragment's activity, so the fragment must be attached when the click arrives; no extras are
 * passed.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.view.View;

class RewordClickListener implements android.view.View.OnClickListener                                                        {
    /**
     * 跳转到RewordFragmentActivity的按钮响应
     */
    final DrawerLayoutActivity.PlanetFragment fragment;

    RewordClickListener(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void onClick(View arg0)                                                        {
        Intent intent = new Intent(fragment.getActivity(), RewordFragmentActivity.class);
        fragment.startActivity(intent);
    }
}
