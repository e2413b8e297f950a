/*
 * Shows short centred toasts with the mytoast layout; one Toast is built on the first call and
 * reused, so later calls only replace the text and show it again.
 */
package com.dalrira.jingpai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.R;

public class ToastShow {

	private Toast toast = null;
	private TextView textView;
	private View view;
	private Context context;

	public ToastShow(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.mytoast, null);
		textView = (TextView) view.findViewById(R.id.text);

	}

	public void setImg() {

	}

	public void toastShow(String msg) {

		// Only the first call builds the toast; after that, calling again while it is shown just
		// updates its text.
		if (toast == null) {
			textView.setText(msg);
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			textView.setText(msg);

		}
		toast.show();

	}
}
