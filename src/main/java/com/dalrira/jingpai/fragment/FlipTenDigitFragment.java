package com.dalrira.jingpai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.flip.FlipViewController;

/**
 * The tens digit of the 0–60 second countdown, next to FlipTextViewFragment (the units digit).
 * Pages 0 to 6 show that digit; each startFilp turns one page down, and the units fragment asks
 * for it when its count passes a ten.
 */
public class FlipTenDigitFragment extends Fragment {
	private FlipViewController flipView;
	/**
	 * The tens digit now shown.
	 */
	private int time = 6;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		flipView = new FlipViewController(inflater.getContext());
		flipView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// 7 pages, for the digits 0 through 6.
				return 7;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.page3, null);
				}
				TextView textView = (TextView) convertView
						.findViewById(R.id.textView1);
				textView.setText(position + "");
				return convertView;
			}

		});
		flipView.setSelection(time);
		return flipView;
	}

	/**
	 * Shows the tens digit of time, a number of seconds: "60" shows 6, "45" shows 4. Values above
	 * 60 show 6 and values below 0 show 0; a non-numeric string throws NumberFormatException.
	 */
	public void setTime(String time) {
		int i = Integer.parseInt(time);
		if (i > 60) {
			i = 60;
		} else if (i < 0) {
			i = 0;
		}
		this.time = i / 10;
		if (flipView != null) {
			flipView.setSelection(this.time);
		}
	}

	public int getTime() {
		return time;
	}

	/**
	 * Turns to the next lower digit; at 0 it stays.
	 */
	public void startFilp() {
		if (time > 0) {
			time--;
			if (flipView != null) {
				flipView.startFlip();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		flipView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		flipView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		flipView = null;
	}
}
