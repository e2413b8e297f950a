/*
 * Applies poll results on the handler's thread. Message 101 reads the count2 and messageBean
 * fields the fetch thread has just written. It pushes the three counts to the registered count
 * callback and, for a pop task of type "100" with a loaded detail, shows a dialog with the
 * detail's memo. Message 102 hands the unread notice list to the notice listener if one is
 * registered; otherwise the list is dropped.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.util.NumberCountCallBack;

import java.util.List;

/**
 * 接收到消息后刷新界面
 */
class PlanetFragmentHandler extends Handler                                                        {
    final DrawerLayoutActivity.PlanetFragment fragment;

    PlanetFragmentHandler(DrawerLayoutActivity.PlanetFragment planetfragment)                                                        {
        fragment = planetfragment;
    }

    public void handleMessage(Message message)                                                        {
        switch (message.what)                                                        {
        case 101:
            if (fragment.count2 != null)                                                        {
                // Requires a count callback to be registered; getBakc() is used without a null
                // check.
                NumberCountCallBack.getInstance().getBakc().setCount(fragment.count2.getTaskcount(), fragment.count2.getMsgcount(), fragment.count2.getActivitycount());
                if (fragment.messageBean != null && fragment.count2.getPopTaskId().getType() != null && fragment.count2.getPopTaskId().getType().equals("100"))                                                        {
                // The window layout is set after show() because the dialog installs its own
                // content when first shown, which would replace a layout set earlier.
                AlertDialog alertdialog = (new android.app.AlertDialog.Builder(fragment.getActivity())).create();
                alertdialog.show();
                Window window = alertdialog.getWindow();
                window.setContentView(R.layout.xs_dialog);
                TextView textview = (TextView)window.findViewById(R.id.message);
                ImageView cancel = (ImageView)window.findViewById(R.id.positiveButton);
                ImageView imageview = (ImageView)window.findViewById(R.id.close_dialog_btn);
                textview.setText(fragment.messageBean.Memo);
                // The positive button dismisses and opens the task activity; the close icon only
                // dismisses.
                cancel.setOnClickListener(new CancelClickListener(this, alertdialog));
                imageview.setOnClickListener(new CloseClickListener(this, alertdialog));
                }
            }
            break;

        case 102: 
            if (InterfaceOffer.getInstance().getNoticeListener() != null)
            InterfaceOffer.getInstance().getNoticeListener().noticeReceiver((List)message.obj);
            break;
        }
    }
}
