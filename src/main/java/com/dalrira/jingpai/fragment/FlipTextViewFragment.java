/*
 * Counts down through 61 flip pages, positions 0 to 60, each showing only the units digit of its
 * position. setTime jumps to a page clamped to 0–60, and startFilp starts a flip animation. The
 * NotifyTenDigitReduce listener hears notifyTenDigit whenever a page showing 8 is built, and end
 * when position reaches 0 or flipping throws. position holds the last page whose view was
 * requested, and getTime returns it.
 */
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

public class FlipTextViewFragment extends Fragment {
	private FlipViewController flipView;
	private int position = 0;
	private boolean isFinal = false;
	private String text = "";
	/**
	 * Set by startFilp; it stays null before that, so getView checks it.
	 */
	private NotifyTenDigitReduce notifyTenDigitReduce;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		flipView = new FlipViewController(inflater.getContext());
		flipView.setAdapter(new BaseAdapter() {

			class Holder {

				private TextView textView;
			}

			@Override
			public int getCount() {
				return 61;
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
				// The holder is stored as the view tag when the view is first inflated, and
				// recycled views reuse that tag.
				Holder holder = new Holder();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.page3, null);
					holder.textView = (TextView) convertView
							.findViewById(R.id.textView1);
					convertView.setTag(holder);
				}
				holder = (Holder) convertView.getTag();
				String str;
				// only the last digit is shown for two-digit positions
				if (position >= 10) {
					// For example, 47 shows "7" and 60 shows "0".
					str = (position + "").substring(1);
				} else {
					str = "" + position;
				}
				FlipTextViewFragment.this.position = position;
				holder.textView.setText(str + "");
				// Fires for positions 8, 18, 28, 38, 48 and 58.
				if (str.equals("8") && notifyTenDigitReduce != null) {
					notifyTenDigitReduce.notifyTenDigit();
				}
				return convertView;
			}

		});
		// The display starts at 60.
		flipView.setSelection(60);
		return flipView;
	}

	public void setTime(String time) {
		// Values above 60 become 60 and values of 0 or below become 0; for example, "75" selects
		// 60, "30" selects 30 and "-3" selects 0.
		int i = Integer.parseInt(time);
		if (i > 60) {
			i = 60;
			flipView.setSelection(i);
		} else if (i <= 60 && i > 0) {
			flipView.setSelection(i);
		} else {
			flipView.setSelection(0);
		}
	}

	public Integer getTime() {
		return position;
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

	public void startFilp(NotifyTenDigitReduce n) {
		notifyTenDigitReduce = n;
		// isFinal makes end fire only once when position reaches 0.
		if (position == 0 && !isFinal) {
			isFinal = true;
			notifyTenDigitReduce.end();
		}
		if (position > 0) {
			// An exception from startFlip is reported to the listener as end.
			try {
				if (!text.equals("0")) {
					flipView.startFlip();
				}
			} catch (Exception e) {
				notifyTenDigitReduce.end();
			}
		}
	}

	public interface NotifyTenDigitReduce {
		void notifyTenDigit();

		void end();
	}
}
