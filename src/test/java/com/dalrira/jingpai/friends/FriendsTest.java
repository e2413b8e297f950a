package com.dalrira.jingpai.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.ConstactFightFriend;
import com.dalrira.jingpai.MyLetterListView;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.RequestFriendActivity;
import com.dalrira.jingpai.core.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Store.Rec;

public class FriendsTest extends AppTest {

	/** Signs uid in the way the app keeps an account (user_msg) and the server base (LeadActivity). */
	private static void signIn(String uid) {
		String base = server.store().baseUrl;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().putBoolean("isok", true)
				.putString("uid", uid).putString("pid", uid).putString("username", server.store().user(uid).name)
				.putString("role", server.store().user(uid).role).commit();
	}

	/** The text of the last toast (the app's ToastShow puts its own view in). */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Row pos of a list on screen (after a layout pass). */
	private static View row(ListView lv, int pos) {
		shadowOf(Looper.getMainLooper()).idle();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		assertNotNull("row " + pos, v);
		return v;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// ---------------------------------------------------------------- job 1: phone contacts

	/** The phone's contacts, as the contacts provider answers Phone.CONTENT_URI. */
	public static class Contacts extends ContentProvider {
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<String> cols = Arrays.asList("_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup");
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : ROWS) {
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					out[i] = r[cols.indexOf(projection[i])];
				}
				c.addRow(out);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void contact(int id, String name, String number, String sortKey) {
		Contacts.ROWS.add(new Object[] { id, name, number, sortKey, id, 0L, "lk" + id });
	}

	private static void touchLetter(MyLetterListView bar, int index) {
		float y = bar.getHeight() * (index + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void contactsAreMatchedAddedAndInvited() {
		signIn("12001");
		Contacts.ROWS.clear();
		contact(1, "大刘", "139 1111 0003", "da liu");
		contact(2, "李四", "137-0000-0002", "li si");
		contact(3, "小红", "+8613911110002", "xiao hong");
		contact(4, "张三", "13700000001", "zhang san");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		// 添加战友 → 通讯录
		com.dalrira.jingpai.Add_Fight_Activity add = Robolectric.buildActivity(com.dalrira.jingpai.Add_Fight_Activity.class).setup().get();
		waitFor(() -> add.findViewById(R.id.button2) != null);
		add.findViewById(R.id.button2).performClick();
		Intent open = started(add);
		assertEquals(ConstactFightFriend.class.getName(), open.getComponent().getClassName());

		ConstactFightFriend c = Robolectric.buildActivity(ConstactFightFriend.class, open).setup().get();
		ListView list = (ListView) c.findViewById(R.id.list_view);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
		assertFalse(shown(c.findViewById(R.id.m_loading)));
		// friends first, then registered ones, then the rest by letter
		String[][] want = { { "小红", "已添加", "已添加" }, { "大刘", "已安装", "添加" }, { "李四", "L", "未注册" }, { "张三", "Z", "未注册" } };
		for (int i = 0; i < 4; i++) {
			View r = row(list, i);
			assertEquals(want[i][0], text(r, R.id.name));
			assertEquals(want[i][1], text(r, R.id.alpha));
			assertEquals(want[i][2], text(r, R.id.isFriend));
		}
		assertFalse(row(list, 0).findViewById(R.id.isFriend).isEnabled());

		// the A–Z bar jumps to Z and shows the letter for 1.5 s
		MyLetterListView bar = (MyLetterListView) c.findViewById(R.id.MyLetterListView01);
		touchLetter(bar, 26);
		ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
		TextView overlay = (TextView) wm.getViews().stream()
				.filter(v -> v instanceof TextView).reduce((a, b) -> b).get();
		assertEquals("Z", overlay.getText().toString());
		assertTrue(shown(overlay));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertFalse(shown(overlay));

		// add the registered contact
		row(list, 1).findViewById(R.id.isFriend).performClick();
		assertTrue(waitFor(() -> "申请已发送,请等待对方验证".equals(toast())));
		Rec apply = server.store().first("apply", "uid", "12001", "friend_id", "12003");
		assertEquals("0", apply.get("state"));

		// invite the others: nothing ticked is refused, then tick two
		Button send = (Button) c.findViewById(R.id.btn_send);
		send.performClick();
		assertEquals("亲，请先选择好友哦", ShadowToast.getTextOfLatestToast());
		row(list, 2).performClick();
		row(list, 3).performClick();
		assertEquals("邀请好友(2人)", send.getText().toString());
		send.performClick();
		Intent invite = started(c);
		assertEquals(RequestFriendActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(Arrays.asList("137-0000-0002", "13700000001"), invite.getStringArrayListExtra("phone"));
		assertEquals("李四<137-0000-0002>;张三<13700000001>;", invite.getStringExtra("userName"));
	}
}
