/*
 * Click handler for a dialog button: closes the dialog, then opens PerfectUserInfoActivity from
 * the fragment with the boolean extra "flag" set to true.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class PerfectInfoClickListener implements android.view.View.OnClickListener                                                        {
    private final AlertDialog dialog;
    final DrawerLayoutActivity.PlanetFragment fragment;

    PerfectInfoClickListener(DrawerLayoutActivity.PlanetFragment planetfragment, AlertDialog alertdialog)                                                        {
        fragment = planetfragment;
        dialog = alertdialog;
    }

    public void onClick(View view)                                                        {
        dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), PerfectUserInfoActivity.class);
        // Only this boolean is passed; no user data goes with the intent.
        intent.putExtra("flag", true);
        fragment.startActivity(intent);
    }
}
