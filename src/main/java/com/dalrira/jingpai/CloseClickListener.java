/*
 * Click handler for the close icon of the dialog built by the fragment handler; it only dismisses
 * the dialog and starts nothing, unlike the listener on the positive button.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener                                                        {
    private final AlertDialog dialog;
    final PlanetFragmentHandler handler;

    CloseClickListener(PlanetFragmentHandler planetfraghandler, AlertDialog alertdialog)                                                        {
        handler = planetfraghandler;
        dialog = alertdialog;
    }

    public void onClick(View view)                                                        {
        dialog.dismiss();
    }
}
