package com.dalrira.jingpai.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.PaiDianRecordActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.VipAboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class RecordsTest extends AppTest {

	static final String UID = "10051";

	/** Signs in the way Woqu4Activity.saveUserMsg leaves user_msg. */
	static void signIn(String uid, String role, String isauth) {
		Store.User u = server.store().user(uid);
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().putBoolean("isok", true)
				.putString("uid", uid).putString("pid", uid).putString("username", u.name).putString("phone", u.phone)
				.putString("password", u.password).putString("role", role).putString("isauth", isauth).commit();
	}

	/** The list of page position of the screen's pager. */
	static ListView list(FragmentActivity a, int position) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
		return (ListView) f.getView().findViewById(R.id.message_listView);
	}

	/** The row views of a list, made by its adapter. */
	static View row(ListView l, int i) {
		ListAdapter a = l.getAdapter();
		return a.getView(i, null, l);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	@Test
	public void paidianRecordShowsThisWeeksAndLastWeeksPoints() {
		signIn(UID, "lv", "2");
		Store s = server.store();
		assertEquals(null, s.bid(UID, "5101", "0"));
		long integral;
		synchronized (s) {
			integral = s.user(UID).integral;
		}
		PaiDianRecordActivity a = Robolectric.buildActivity(PaiDianRecordActivity.class).setup().get();
		assertTrue(waitFor(() -> list(a, 0).getAdapter() != null));
		ListView week = list(a, 0);
		assertEquals(2, rows(week));
		View bid = row(week, 0);
		assertEquals("竞拍出价", text(bid, R.id.m_name));
		assertEquals("-200", text(bid, R.id.m_num));
		assertEquals(Color.RED, ((TextView) bid.findViewById(R.id.m_num)).getCurrentTextColor());
		View reward = row(week, 1);
		assertEquals("签到奖励", text(reward, R.id.m_name));
		assertEquals("+100", text(reward, R.id.m_num));
		assertTrue(text(reward, R.id.m_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("每日签到", text(reward, R.id.m_id));
		assertEquals("拍点：" + integral, ((TextView) a.findViewById(R.id.integral)).getText().toString());
		long all = integral + 200;
		assertEquals("/" + all + "(" + integral * 100 / all + "%)",
				((TextView) a.findViewById(R.id.integralallandpercent)).getText().toString());

		a.findViewById(R.id.lastweek).performClick();
		assertTrue(waitFor(() -> list(a, 1).getAdapter() != null));
		assertEquals(1, rows(list(a, 1)));
		assertEquals("任务奖励", text(row(list(a, 1), 0), R.id.m_name));

		a.findViewById(R.id.paidian_help_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gotovip).performClick();
		assertEquals(VipAboutActivity.class.getName(), started(a).getComponent().getClassName());
	}
}
