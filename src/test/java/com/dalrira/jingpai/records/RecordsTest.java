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
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.BailDetailFragMentActivity;
import com.dalrira.jingpai.ChooseAccountActivity;
import com.dalrira.jingpai.DetailForHistoryShopActivity;
import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.IdentifyNoActivity;
import com.dalrira.jingpai.PaiDianRecordActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.VipAboutActivity;
import com.dalrira.jingpai.YongJinRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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

	@Test
	public void paidianPagesShowNoDataInsteadOfCrashingWhenTheReplyHasNoLevel() {
		// signed out: the server refuses (no integrallevel in the reply)
		PaiDianRecordActivity a = Robolectric.buildActivity(PaiDianRecordActivity.class).setup().get();
		for (int page = 0; page < 2; page++) {
			a.findViewById(page == 0 ? R.id.thisweek : R.id.lastweek).performClick();
			View pageView = a.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
			assertTrue(waitFor(() -> ((TextView) pageView.findViewById(R.id.list_footer_tv)).getText().length() > 0));
			assertEquals("亲，暂时没有数据哦", ((TextView) pageView.findViewById(R.id.list_footer_tv)).getText().toString());
		}
	}

	@Test
	public void yongjinRecordShowsThisWeeksCommissionAndWithdrawalAndLastWeeks() {
		signIn(UID, "lv", "2");
		YongJinRecordActivity a = Robolectric.buildActivity(YongJinRecordActivity.class).setup().get();
		assertTrue(waitFor(() -> list(a, 0).getAdapter() != null));
		ListView week = list(a, 0);
		assertEquals(2, rows(week));
		assertEquals("提现", text(row(week, 0), R.id.m_name));
		assertEquals("-100.00", text(row(week, 0), R.id.m_num));
		assertEquals("好友佣金", text(row(week, 1), R.id.m_name));
		assertEquals("+20.00", text(row(week, 1), R.id.m_num));
		assertEquals("好友小李竞拍成功", text(row(week, 1), R.id.m_id));

		a.findViewById(R.id.lastweek).performClick();
		assertTrue(waitFor(() -> list(a, 1).getAdapter() != null));
		assertEquals(1, rows(list(a, 1)));
		assertEquals("+30.00", text(row(list(a, 1), 0), R.id.m_num));
		synchronized (server.store()) {
			assertEquals(5000, server.store().user(UID).money);
		}
	}

	@Test
	public void bailRecordListsFrozenAndReturnedBailAndOpensTheAuction() {
		signIn(UID, "lv", "2");
		BailDetailFragMentActivity a = Robolectric.buildActivity(BailDetailFragMentActivity.class).setup().get();
		assertTrue(waitFor(() -> list(a, 0).getAdapter() != null));
		ListView week = list(a, 0);
		assertEquals(1, rows(week));
		View running = row(week, 0);
		assertEquals("商品名称：平板电脑 10寸", text(running, R.id.bail_shop_name));
		assertEquals("商品编号：5102", text(running, R.id.bail_shop_id));
		assertTrue(text(running, R.id.bail_frozen).startsWith("冻结保证金：20"));
		week.performItemClick(running, 0, 0);
		Intent live = started(a);
		assertEquals(DetailForShopActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("5102", live.getStringExtra("issue_id"));

		a.findViewById(R.id.lastweek).performClick();
		assertTrue(waitFor(() -> list(a, 1).getAdapter() != null));
		ListView last = list(a, 1);
		assertEquals(1, rows(last));
		last.performItemClick(row(last, 0), 0, 0);
		Intent over = started(a);
		assertEquals(DetailForHistoryShopActivity.class.getName(), over.getComponent().getClassName());
		assertEquals("5103", over.getStringExtra("issue_id"));
		// the bail of the auction that is over went back; only the running one stays frozen
		synchronized (server.store()) {
			assertEquals(server.store().auction("5102").joined.get(UID).longValue(), server.store().user(UID).baillock);
		}
	}

	@Test
	public void bailRecordPagesTenAtATime() {
		Store s = server.store();
		String uid;
		synchronized (s) {
			Store.User u = s.newUser();
			u.role = "lv";
			uid = u.uid;
			for (int i = 0; i < 11; i++) {
				Store.Auction au = new Store.Auction();
				au.id = s.newId();
				au.productId = "503";
				au.type = "2";
				au.start = s.now() - (i + 1) * 1000L;
				au.end = s.now() + 3600000L;
				au.joined.put(uid, 100L);
				s.auctions.put(au.id, au);
			}
		}
		signIn(uid, "lv", "0");
		BailDetailFragMentActivity a = Robolectric.buildActivity(BailDetailFragMentActivity.class).setup().get();
		assertTrue(waitFor(() -> list(a, 0).getAdapter() != null));
		ListView week = list(a, 0);
		assertEquals(10, rows(week));
		// the user scrolls to the load-more footer and stops
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(week, "mOnScrollListener");
		l.onScroll(week, 0, 11, 11);
		l.onScrollStateChanged(week, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> rows(week) == 11));
	}

	@Test
	public void bailMoreWithdrawsOnlyAfterTheIdentityCheck() {
		signIn(UID, "lv", "0");
		BailDetailFragMentActivity a = Robolectric.buildActivity(BailDetailFragMentActivity.class).setup().get();
		View more = a.getWindow().getDecorView().findViewById(R.id.bail_more);
		more.performClick();
		android.widget.PopupWindow pop = ReflectionHelpers.getField(a, "popupWindow");
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.bail_tixian).performClick();
		assertTrue(!pop.isShowing());
		assertEquals(null, started(a));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals(IdentifyNoActivity.class.getName(), started(a).getComponent().getClassName());

		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().putString("isauth", "2").commit();
		more.performClick();
		pop.getContentView().findViewById(R.id.bail_tixian).performClick();
		Intent withdraw = started(a);
		assertEquals(ChooseAccountActivity.class.getName(), withdraw.getComponent().getClassName());
		assertTrue(withdraw.getBooleanExtra("isSuper", false));
		more.performClick();
		pop.getContentView().findViewById(R.id.bail_chongzhi).performClick();
		assertEquals("com.dalrira.jingpai.BailChongzhiActivity", started(a).getComponent().getClassName());
	}
}
