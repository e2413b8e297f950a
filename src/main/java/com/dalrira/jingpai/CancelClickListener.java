/*
 * Click handler for the positive button of the dialog built by the fragment handler: it closes
 * that dialog and then opens XsTaskActivity from the handler's fragment.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener                                                        {
    private final AlertDialog dialog;
    final PlanetFragmentHandler handler;

    CancelClickListener(PlanetFragmentHandler planetfraghandler, AlertDialog alertdialog)                                                        {
        handler = planetfraghandler;
        dialog = alertdialog;
    }

    public void onClick(View view)                                                        {
        // Dismissed first so the dialog is not left on screen under the task activity.
        dialog.dismiss();
        Intent intent = new Intent(handler.fragment.getActivity(), XsTaskActivity.class);
        handler.fragment.startActivity(intent);
    }
}
