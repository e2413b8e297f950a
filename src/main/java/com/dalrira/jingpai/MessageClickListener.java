/*
 * Click handler that opens MessageFragment as an activity through an explicit intent built from
 * the fragment's activity, so the fragment must still be attached when the click arrives.
 */
package com.dalrira.jingpai;

import android.content.Intent;
import android.view.View;

class MessageClickListener implements View.OnClickListener                                                        {
    /**
     * 跳转到消息中心按钮响应
     */
    final DrawerLayoutActivity.PlanetFragment fragment;

    MessageClickListener(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    @Override
    public void onClick(View arg0)                                                        {
        Intent intent = new Intent(fragment.getActivity(), MessageFragment.class);
        fragment.startActivity(intent);
    }
}
