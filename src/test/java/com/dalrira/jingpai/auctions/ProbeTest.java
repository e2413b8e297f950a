package com.dalrira.jingpai.auctions;

import android.widget.EditText;

import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.R;

import org.junit.Test;

public class ProbeTest extends AuctionsBase {
	static {
		System.setProperty("stubserver.log", "true");
	}

	@Test
	public void probe() {
		signIn("10082");
		DetailForShopActivity a = open(DetailForShopActivity.class, "8005");
		waitFor(() -> text(a, R.id.m_title).equals("智能音箱"));
		a.findViewById(R.id.m_zs_open).performClick();
		EditText cj = (EditText) a.findViewById(R.id.cj_num);
		System.err.println("FOCUS " + cj.requestFocus() + " " + cj.hasFocus() + " " + a.getCurrentFocus() + " " + cj.isShown() + " " + cj.isFocusable()+ " " + cj.isFocusableInTouchMode() + " " + cj.isInTouchMode());
		android.view.ViewParent p = cj.getParent();
		while (p != null) { System.err.println("PARENT " + p + (p instanceof android.view.ViewGroup ? " focused=" + ((android.view.ViewGroup) p).getFocusedChild() : "")); p = p.getParent(); }
		System.err.println("DECOR " + a.getWindow().getDecorView() + " " + a.getWindow().getDecorView().findFocus());
	}
}
