/*
 * Click handler that opens HyFragmentActivity. The intent is built from the fragment's activity,
 * so the fragment must still be attached when the click arrives.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.view.View;

class HyClickListener implements android.view.View.OnClickListener                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    HyClickListener(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void onClick(View view)                                                        {
        Intent intent = new Intent(fragment.getActivity(), HyFragmentActivity.class);
        fragment.startActivity(intent);
    }
}
