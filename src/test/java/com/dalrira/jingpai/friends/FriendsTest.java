/*
 * Drives the app's friend screens end to end under Robolectric. Each test signs a user in against
 * the stub server's store, builds activities, clicks their views, then checks list rows, toasts,
 * started intents and the records left in the store. The helpers split the work: signIn writes the
 * preferences the app reads, row forces a layout pass so list children exist, count strips header
 * and footer rows, and fromHome opens a screen the way the home screen does. The Contacts provider
 * answers the phone-contacts query from a static row list that a test fills through contact().
 * Tests share that static list, the app preferences and the server store, so each test signs in
 * first.
 */
package com.dalrira.jingpai.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AddFriendApplyActivity;
import com.dalrira.jingpai.Add_Fight_Activity;
import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.BaiBaoXActivity;
import com.dalrira.jingpai.ConstactFightFriend;
import com.dalrira.jingpai.DrawerLayoutActivity;
import com.dalrira.jingpai.HyActivity;
import com.dalrira.jingpai.HyFragmentActivity;
import com.dalrira.jingpai.MessageFragment;
import com.dalrira.jingpai.MyLetterListView;
import com.dalrira.jingpai.QZNewVersion;
import com.dalrira.jingpai.QuanZiDetailActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.RequestFriendActivity;
import com.dalrira.jingpai.ShareActivity;
import com.dalrira.jingpai.SuoyaoListActivity;
import com.dalrira.jingpai.bean.FriendSearchBean;
import com.dalrira.jingpai.core.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Store.Rec;

/**
 * server, app(), waitFor, started, seen, shown and offline are not declared here and come from the
 * AppTest base.
 */
public class FriendsTest extends AppTest {

	/** Signs uid in the way the app keeps an account (user_msg) and the server base (LeadActivity). */
	private static void signIn(String uid) {
		String base = server.store().baseUrl;
		// The base URL goes both into the default preferences and into the static
		// Constants.JP_URL, so code reading either one reaches the stub server; commit writes
		// synchronously, before any activity is built.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
		// pid is set to the same value as uid, and the name and role are copied from the store's
		// record for that user.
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
		// Returns null only when no toast was shown; when the shadow holds no text, the text is
		// read from the R.id.text TextView inside the toast's own view.
		return text != null ? text : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Row pos of a list on screen (after a layout pass). */
	private static View row(ListView lv, int pos) {
		// Idling the main looper first lets posted adapter updates land before the list is
		// measured.
		shadowOf(Looper.getMainLooper()).idle();
		// A fixed 480 by 20000 pixel size is tall enough for the few rows these tests use to all
		// be laid out as children at once.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 20000);
		// Children are indexed from the first visible position, so the adapter position is shifted
		// by it.
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		assertNotNull("row " + pos, v);
		return v;
	}

	/** Rows of a list without its header and footer views; -1 before it has an adapter. */
	private static int count(ListView lv) {
		// With 5 adapter items, 1 header and no footer this gives 4; -1 keeps a wait for an empty
		// list from passing before any adapter is set.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Assumes the view with that id exists in the row and is a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The home screen (it registers the badge and icon listeners the dialogs use), then the screen it opens from id. */
	private static Intent fromHome(int id, Class<?> target) {
		// setup takes the home activity through create, start and resume.
		ActivityController<DrawerLayoutActivity> c = Robolectric.buildActivity(DrawerLayoutActivity.class).setup();
		DrawerLayoutActivity home = c.get();
		// The button is clicked only after it is seen, so the click reaches a laid-out view.
		assertTrue(waitFor(() -> seen(home.findViewById(id))));
		home.findViewById(id).performClick();
		Intent open = started(home);
		// Other intents the home started are skipped until one names the target class; the loop
		// also ends when started returns null, which the next assertion then reports.
		while (open != null && !open.getComponent().getClassName().equals(target.getName())) {
			open = started(home);
		}
		assertNotNull(target.getSimpleName(), open);
		// the home is left, as the screen it opens covers it
		c.pause().stop();
		return open;
	}

	// ---------------------------------------------------------------- job 1: phone contacts

	/** The phone's contacts, as the contacts provider answers Phone.CONTENT_URI. */
	public static class Contacts extends ContentProvider {
		/**
		 * Static and shared by every test, so a test clears it before adding its contacts; each
		 * row holds values in the order of the cols list in query.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each requested column must be one of these seven names; its index in this list picks
			// the matching value out of a stored row.
			List<String> cols = Arrays.asList("_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup");
			MatrixCursor c = new MatrixCursor(projection);
			for (Object[] r : ROWS) {
				Object[] out = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// For a projection of display_name and data1 this copies r[1] and r[2].
					out[i] = r[cols.indexOf(projection[i])];
				}
				c.addRow(out);
			}
			// Selection, arguments and sort order are ignored, so rows come back in the order they
			// were added and any ordering on screen is the app's own.
			return c;
		}

		/**
		 * The type and write methods do nothing; the tests only query this provider.
		 */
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
		// The id fills both _id and contact_id, photo_id is 0 and lookup is "lk" plus the id;
		// contact(2, ...) stores {2, "李四", "139-1111-9002", "li si", 2, 0L, "lk2"}.
		Contacts.ROWS.add(new Object[] { id, name, number, sortKey, id, 0L, "lk" + id });
	}

	private static void touchLetter(MyLetterListView bar, int index) {
		// The bar is split into 27 equal slots and the touch lands in the middle of slot index; on
		// a 540 px bar, index 26 gives y = 540 × 26.5 / 27 = 530.
		float y = bar.getHeight() * (index + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a single tap on the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	@Test
	public void contactsAreMatchedAddedAndInvited() {
		signIn("12001");
		// Cleared because the static rows outlive earlier tests.
		Contacts.ROWS.clear();
		// The numbers are written with spaces, dashes, a +86 prefix and plain digits, so the app
		// has to match differently formatted numbers to users.
		contact(1, "大刘", "139 1111 0003", "da liu");
		contact(2, "李四", "139-1111-9002", "li si");
		contact(3, "小红", "+8613911110002", "xiao hong");
		contact(4, "张三", "13911119001", "zhang san");
		// Registering under the contacts authority routes the app's Phone.CONTENT_URI query to the
		// Contacts provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

		// 添加战友 → 通讯录
		Add_Fight_Activity add = Robolectric.buildActivity(Add_Fight_Activity.class).setup().get();
		waitFor(() -> add.findViewById(R.id.button2) != null);
		add.findViewById(R.id.button2).performClick();
		Intent open = started(add);
		assertEquals(ConstactFightFriend.class.getName(), open.getComponent().getClassName());

		ConstactFightFriend c = Robolectric.buildActivity(ConstactFightFriend.class, open).setup().get();
		ListView list = (ListView) c.findViewById(R.id.list_view);
		assertTrue(waitFor(() -> count(list) == 4));
		assertFalse(shown(c.findViewById(R.id.m_loading)));
		// friends first, then registered ones, then the rest by letter
		String[][] want = { { "小红", "已添加", "已添加" }, { "大刘", "已安装", "添加" }, { "李四", "L", "未注册" }, { "张三", "Z", "未注册" } };
		// Each want row gives the name, the alpha label and the text of the isFriend button.
		for (int i = 0; i < 4; i++) {
			View r = row(list, i);
			assertEquals(want[i][0], text(r, R.id.name));
			assertEquals(want[i][1], text(r, R.id.alpha));
			assertEquals(want[i][2], text(r, R.id.isFriend));
		}
		// The row of someone who is already a friend has its add button disabled.
		assertFalse(row(list, 0).findViewById(R.id.isFriend).isEnabled());

		// the A–Z bar jumps to Z and shows the letter for 1.5 s
		MyLetterListView bar = (MyLetterListView) c.findViewById(R.id.MyLetterListView01);
		// Index 26 is the last of the 27 slots; the overlay then shows Z.
		touchLetter(bar, 26);
		ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
		// The overlay is taken as the last TextView added to the window manager.
		TextView overlay = (TextView) wm.getViews().stream()
				.filter(v -> v instanceof TextView).reduce((a, b) -> b).get();
		assertEquals("Z", overlay.getText().toString());
		assertTrue(shown(overlay));
		// 1600 ms is just past the 1.5 s the letter stays on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertFalse(shown(overlay));

		// add the registered contact
		row(list, 1).findViewById(R.id.isFriend).performClick();
		assertTrue(waitFor(() -> "申请已发送,请等待对方验证".equals(toast())));
		// The registered contact in row 1 is user 12003, so the apply record runs from 12001 to
		// 12003 and starts in state "0".
		Rec apply = server.store().first("apply", "uid", "12001", "friend_id", "12003");
		assertEquals("0", apply.get("state"));

		// invite the others: nothing ticked is refused, then tick two
		Button send = (Button) c.findViewById(R.id.btn_send);
		send.performClick();
		// This check reads the shadow's text directly instead of using toast().
		assertEquals("亲，请先选择好友哦", ShadowToast.getTextOfLatestToast());
		// Clicking a row ticks it, and the send button's label counts the ticked rows.
		row(list, 2).performClick();
		row(list, 3).performClick();
		assertEquals("邀请好友(2人)", send.getText().toString());
		send.performClick();
		Intent invite = started(c);
		assertEquals(RequestFriendActivity.class.getName(), invite.getComponent().getClassName());
		// The phone numbers keep their dashes as stored in the contacts, in row order.
		assertEquals(Arrays.asList("139-1111-9002", "13911119001"), invite.getStringArrayListExtra("phone"));
		// Each invitee is written as name<phone> followed by a semicolon.
		assertEquals("李四<139-1111-9002>;张三<13911119001>;", invite.getStringExtra("userName"));
	}

	// ---------------------------------------------------------------- job 2: find and add a friend

	@Test
	public void searchAndApplyWithMessage() {
		signIn("12005");
		Add_Fight_Activity add = Robolectric.buildActivity(Add_Fight_Activity.class).setup().get();
		waitFor(() -> add.findViewById(R.id.button1) != null);
		Button search = (Button) add.findViewById(R.id.button1);
		EditText phone = (EditText) add.findViewById(R.id.bail_tixian_et);
		ListView list = (ListView) ((View) search.getParent()).findViewById(R.id.listView1);
		// an empty search cannot be sent
		assertFalse(search.isEnabled());
		// The search button follows the field: enabled with any text, disabled again when emptied.
		phone.setText("1");
		assertTrue(search.isEnabled());
		phone.setText("");
		assertFalse(search.isEnabled());

		// a number nobody uses: the "not installed" row
		phone.setText("13911119999");
		search.performClick();
		// A number with no user still produces one row.
		assertTrue(waitFor(() -> count(list) == 1));
		View none = row(list, 0);
		assertEquals("13911119999", text(none, R.id.friend_phone));
		assertEquals("此用户未安装该软件", text(none, R.id.remsg));
		assertFalse(none.findViewById(R.id.add_friend).isEnabled());
		assertEquals("该手机号还没有注册我趣", toast());

		// a user: found, and asked to be a friend
		phone.setText("13911110003");
		search.performClick();
		// Waiting on the item type instead of the count tells the new result apart from the
		// earlier one-row result.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItem(0) instanceof FriendSearchBean));
		View found = row(list, 0);
		assertEquals("大刘", text(found, R.id.friend_phone));
		assertEquals("等级:5", text(found, R.id.remsg));
		found.findViewById(R.id.add_friend).performClick();
		assertTrue(waitFor(() -> "申请已发送,请等待对方验证".equals(toast())));
		// Searching by phone and adding records an apply from 12005 to 12003 in state "0".
		assertEquals("0", server.store().first("apply", "uid", "12005", "friend_id", "12003").get("state"));

		// a request with a message (from a 朋友圈 row: extra pid)
		Intent i = new Intent(app(), AddFriendApplyActivity.class).putExtra("pid", "12004");
		AddFriendApplyActivity apply = Robolectric.buildActivity(AddFriendApplyActivity.class, i).setup().get();
		Button send = (Button) apply.findViewById(R.id.button);
		// The send button stays disabled until a message is typed.
		assertFalse(send.isEnabled());
		((EditText) apply.findViewById(R.id.yz_message_et)).setText("我是阿芳 & 一起拍");
		assertTrue(send.isEnabled());
		send.performClick();
		// The screen finishes once the request succeeds.
		assertTrue(waitFor(apply::isFinishing));
		assertEquals("申请提交成功", toast());
		assertEquals("我是阿芳 & 一起拍", server.store().first("apply", "uid", "12005", "friend_id", "12004").get("remark"));
	}

	// ---------------------------------------------------------------- job 3: friend requests

	@Test
	public void requestsAcceptedAndRefused() {
		signIn("12006");
		// the friend list's "new requests" strip opens page 1
		Intent i = new Intent(app(), Add_Fight_Activity.class).putExtra("IsFromNewFight", true);
		Add_Fight_Activity add = Robolectric.buildActivity(Add_Fight_Activity.class, i).setup().get();
		waitFor(() -> add.findViewById(R.id.checkBox1) != null);
		// The list is looked up from checkBox1's parent so the search stays within the page that
		// holds the checkbox.
		ListView list = (ListView) ((View) add.findViewById(R.id.checkBox1).getParent()).findViewById(R.id.listView1);
		// User 12006 has two pending requests, listed 小吴 then 老周.
		assertTrue(waitFor(() -> count(list) == 2));
		View wu = row(list, 0), zhou = row(list, 1);
		assertEquals("小吴", text(wu, R.id.applyname));
		assertEquals("加个战友", text(wu, R.id.applyremark));
		assertEquals("老周", text(zhou, R.id.applyname));
		assertTrue(shown(zhou.findViewById(R.id.apply_layout)));

		// Accepts 老周, the second row.
		zhou.findViewById(R.id.yes).performClick();
		// The row is fetched again on each poll, as the list can rebind its children after the
		// reply.
		assertTrue(waitFor(() -> "添加战友成功".equals(toast()) && !shown(row(list, 1).findViewById(R.id.apply_layout))));
		assertEquals("已添加", ((Button) row(list, 1).findViewById(R.id.add_friend)).getText().toString());

		// Refusing 小吴 removes that row, so 老周 moves up to row 0 and shows as a friend.
		row(list, 0).findViewById(R.id.no).performClick();
		assertTrue(waitFor(() -> "已拒绝该好友申请".equals(toast()) && count(list) == 1));
		assertEquals("老周", text(row(list, 0), R.id.friend_phone));

		// the stand-in: 老周 and 小陈 are friends both ways, 小吴 is not
		assertNotNull(server.store().first("friend", "uid", "12006", "friend_id", "12004"));
		assertNotNull(server.store().first("friend", "uid", "12004", "friend_id", "12006"));
		assertEquals(null, server.store().first("friend", "uid", "12006", "friend_id", "12007"));
		assertEquals("2", server.store().first("apply", "uid", "12007", "friend_id", "12006").get("state"));
	}

	// ---------------------------------------------------------------- job 4: the friend circle

	@Test
	public void friendCircleListsAsksDeletesAndReferrals() {
		signIn("12008");
		QZNewVersion qz = Robolectric.buildActivity(QZNewVersion.class).setup().get();
		TextView zhanyou = (TextView) qz.findViewById(R.id.zhanyou);
		// The label reaches "战友[2/30]" once user 12008's two friends have loaded.
		assertTrue(waitFor(() -> "战友[2/30]".equals(zhanyou.getText().toString())));
		View page = (View) qz.findViewById(R.id.go_add).getParent();
		ListView list = (ListView) page.findViewById(R.id.m_shop_list);
		assertEquals(2, count(list));
		// With no pending asks or requests both strips stay hidden.
		assertFalse(shown(page.findViewById(R.id.suoyaolayout)));
		assertFalse(shown(page.findViewById(R.id.newapplylayout)));
		View hong = row(list, 0);
		assertEquals("小红", text(hong, R.id.friend_phone));
		// The middle four digits of the phone number are masked.
		assertEquals("手机号码: 139****0002", text(hong, R.id.phoneNum));
		assertEquals("活跃天数: 40", text(hong, R.id.hydays));

		// ask 小红 for 拍点: the row then waits
		hong.findViewById(R.id.add_friend).performClick();
		assertTrue(waitFor(() -> "索要成功".equals(toast())
				&& "等待\n给予".equals(((Button) row(list, 0).findViewById(R.id.add_friend)).getText().toString())));
		// Asking records an askintegral from 12008 to 12002 in state "1".
		assertEquals("1", server.store().first("askintegral", "uid", "12008", "friend_id", "12002").get("state"));

		// a long press deletes 大刘
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		android.app.Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除战友吗", ((TextView) dlg.findViewById(R.id.message)).getText().toString());
		// Confirming the dialog sends the delete.
		dlg.findViewById(R.id.positiveButton).performClick();
		assertTrue(waitFor(() -> "已删除该战友".equals(toast()) && count(list) == 1));
		// Deleting removes the friend records in both directions.
		assertEquals(null, server.store().first("friend", "uid", "12008", "friend_id", "12003"));
		assertEquals(null, server.store().first("friend", "uid", "12003", "friend_id", "12008"));

		// 朋友圈: the users 阿强 referred, newest first; a row asks to be friends, go_share shares
		qz.findViewById(R.id.pengyouquan).performClick();
		View quan = (View) qz.findViewById(R.id.go_share).getParent();
		ListView refs = (ListView) quan.findViewById(R.id.m_shop_list);
		assertTrue(waitFor(() -> count(refs) == 2));
		View fang = row(refs, 0);
		assertEquals("阿芳", text(fang, R.id.friend_phone));
		// The commission is shown with two decimals.
		assertEquals("2.00", text(fang, R.id.yongjin_text));
		assertEquals("小吴", text(row(refs, 1), R.id.friend_phone));
		fang.findViewById(R.id.add_friend).performClick();
		// The add button on a referred-user row opens AddFriendApplyActivity with that user's pid.
		Intent apply = started(qz);
		assertEquals(AddFriendApplyActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("12005", apply.getStringExtra("pid"));

		// a row's detail: the user and the commission he brought
		refs.performItemClick(fang, 0, 0);
		Intent more = started(qz);
		assertEquals("12005", more.getStringExtra("pid"));
		QuanZiDetailActivity detail = Robolectric.buildActivity(QuanZiDetailActivity.class, more).setup().get();
		// The decor view is used as the root, so lookups cover the whole window.
		View page2 = detail.getWindow().getDecorView();
		assertTrue(waitFor(() -> "阿芳".equals(text(page2, R.id.m_name))));
		assertEquals("139****0005", text(page2, R.id.m_phone));
		ListView logs = (ListView) detail.findViewById(R.id.m_list);
		assertEquals(1, count(logs));
		assertEquals("2.00", text(row(logs, 0), R.id.m_num));

		// go_share shares; the third tap on its QR image checks the referred users
		quan.findViewById(R.id.go_share).performClick();
		Intent share = started(qz);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareActivity sa = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		// The QR image is tapped three times; the check on the referred users follows the third
		// tap.
		for (int i = 0; i < 3; i++) {
			sa.findViewById(R.id.ewm_img).performClick();
		}
		assertTrue(waitFor(() -> "您邀请的2位好友中有1位活跃好友".equals(toast())));
	}

	// ---------------------------------------------------------------- job 5: point requests

	private static long integral(String uid) {
		// Reads under the store's lock, the same lock a test takes when it writes integral.
		synchronized (server.store()) {
			return server.store().user(uid).integral;
		}
	}

	@Test
	public void pointRequestsGiveTheAskedPoints() {
		signIn("12003");
		// The balances are recorded first so the checks can compare against them after the gift.
		long mine = integral("12003"), hers = integral("12002");
		// the friend list shows the strip while friends ask
		QZNewVersion qz = Robolectric.buildActivity(QZNewVersion.class).setup().get();
		View strip = qz.findViewById(R.id.suoyaolayout);
		// The strip appears only after the asks load.
		assertTrue(waitFor(() -> shown(strip)));
		strip.performClick();
		Intent open = started(qz);
		assertEquals(SuoyaoListActivity.class.getName(), open.getComponent().getClassName());

		SuoyaoListActivity a = Robolectric.buildActivity(SuoyaoListActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.m_shop_list);
		// User 12003 has two asks: 老周 first, then 小红.
		assertTrue(waitFor(() -> count(list) == 2));
		assertEquals("老周", text(row(list, 0), R.id.askname));
		View hong = row(list, 1);
		assertEquals("小红", text(hong, R.id.askname));
		assertEquals("向您索要100拍点", text(hong, R.id.askremark));
		assertEquals("剩余3天", text(hong, R.id.asktime));
		// Gives 小红 the 100 拍点 she asked for.
		hong.findViewById(R.id.asklingqu).performClick();
		assertTrue(waitFor(() -> "给予成功".equals(toast()) && count(list) == 1));
		// The progress dialog closes once the gift is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("老周", text(row(list, 0), R.id.askname));
		// Exactly 100 moves from the giver to the asker.
		assertEquals(mine - 100, integral("12003"));
		assertEquals(hers + 100, integral("12002"));
		// The gift sets the ask to state "2".
		assertEquals("2", server.store().first("askintegral", "uid", "12002", "friend_id", "12003").get("state"));
	}

	@Test
	public void givingWithoutEnoughPointsIsRefusedAndPastTheAskersCapOffersWaysToUseThem() {
		signIn("12009");
		long his = integral("12001"), full = integral("12012");
		// Opened with no intent extras, straight on user 12009's asks.
		SuoyaoListActivity a = Robolectric.buildActivity(SuoyaoListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.m_shop_list);
		assertTrue(waitFor(() -> count(list) == 2));
		assertEquals("阿明", text(row(list, 1), R.id.askname));
		row(list, 1).findViewById(R.id.asklingqu).performClick();
		// Giving to 阿明 without enough 拍点 is refused with a toast, and the dialog shown has no
		// negative button.
		assertTrue(waitFor(() -> "您的拍点不足,无法给予".equals(toast())));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));

		// with enough 拍点, a gift that takes 满满 past the 拍点 cap gets the over-the-limit dialog
		synchronized (server.store()) {
			// The balance is raised under the store's lock so the next gift passes the balance
			// check.
			server.store().user("12009").integral = 1000;
		}
		assertEquals("满满", text(row(list, 0), R.id.askname));
		row(list, 0).findViewById(R.id.asklingqu).performClick();
		// The over-the-limit dialog is the one carrying a negative button.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		// The negative button opens BaiBaoXActivity instead of giving.
		assertEquals(BaiBaoXActivity.class.getName(), started(a).getComponent().getClassName());
		// Neither refused gift moved any 拍点, and the ask from 12012 stays in state "1".
		assertEquals(1000, integral("12009"));
		assertEquals(his, integral("12001"));
		assertEquals(full, integral("12012"));
		assertEquals("1", server.store().first("askintegral", "uid", "12012", "friend_id", "12009").get("state"));
	}

	// ---------------------------------------------------------------- job 4: the friend-message tab

	@Test
	public void friendMessagesAcceptAndGive() {
		signIn("12010");
		// Balances of the giver and of both askers are recorded before any gift.
		long mine = integral("12010"), ming = integral("12001"), zhou = integral("12004");
		MessageFragment mf = Robolectric.buildActivity(MessageFragment.class, fromHome(R.id.message_btn, MessageFragment.class))
				.setup().get();
		// The task tab is opened before its list is looked for.
		mf.findViewById(R.id.task).performClick();
		assertTrue(waitFor(() -> mf.findViewById(R.id.nodata_layout) != null));
		// The list is found through nodata_layout's parent, the page the tab shows.
		ListView list = (ListView) ((View) mf.findViewById(R.id.nodata_layout).getParent()).findViewById(R.id.message_listView);
		// Three rows: two asks and 阿芳's friend request as the last row.
		assertTrue(waitFor(() -> count(list) == 3));
		assertTrue(shown(mf.findViewById(R.id.alllingqu)));
		View fang = row(list, 2);
		assertEquals("阿芳", text(fang, R.id.applyname));
		assertEquals("我是阿芳", text(fang, R.id.applyremark));
		// A request row hides the ask section.
		assertFalse(shown(fang.findViewById(R.id.suoyao_layout)));

		// accepting with no answer ends the wait and keeps her asking
		offline(() -> {
			fang.findViewById(R.id.yes).performClick();
			assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		});
		// After the failed accept the request is still listed.
		assertEquals(3, count(list));

		// accept 阿芳
		fang.findViewById(R.id.yes).performClick();
		// Accepting removes the request row and adds the friend record.
		assertTrue(waitFor(() -> "添加战友成功".equals(toast()) && count(list) == 2));
		assertNotNull(server.store().first("friend", "uid", "12010", "friend_id", "12005"));

		// give 阿明 what he asked, then the rest at once
		View ask = row(list, 0);
		assertEquals("阿明", text(ask, R.id.askname));
		ask.findViewById(R.id.asklingqu).performClick();
		// The single gift names the asker and the amount and removes his row.
		assertTrue(waitFor(() -> "已给予阿明100拍点".equals(toast()) && count(list) == 1));
		mf.findViewById(R.id.alllingqu).performClick();
		// The remaining ask is given by the give-all button, and the toast counts the friends
		// given to.
		assertTrue(waitFor(() -> "已给予1位战友拍点".equals(toast()) && count(list) == 0));
		// Two gifts of 100 leave the giver 200 lower.
		assertEquals(mine - 200, integral("12010"));
		assertEquals(ming + 100, integral("12001"));
		assertEquals(zhou + 100, integral("12004"));
	}

	// ---------------------------------------------------------------- job 6: activity points

	private static Rec task(String uid, String taskid) {
		// Scans user uid's task records under the store's lock and returns the first whose taskid
		// matches, or null when none does.
		synchronized (server.store()) {
			for (Rec t : server.store().forUser("task", uid)) {
				if (t.get("taskid").equals(taskid)) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void activityPointsListAndClaimATier() {
		// the sign-in user has no activity rows of his own: every user gets the tasks and tiers
		signIn("10001");
		long before = integral("10001");
		HyFragmentActivity hy = Robolectric.buildActivity(HyFragmentActivity.class, fromHome(R.id.hy_btn, HyFragmentActivity.class))
				.setup().get();
		// The screen is reached through the home screen's hy button, and the test waits until the
		// current activity reads 30.
		assertTrue(waitFor(() -> hy.findViewById(R.id.currentHy) != null
				&& "当前活跃度:30".equals(((TextView) hy.findViewById(R.id.currentHy)).getText().toString())));
		assertEquals("3", ((TextView) hy.findViewById(R.id.hy_count)).getText().toString());
		ListView list = (ListView) hy.findViewById(R.id.message_listView);
		assertEquals(3, count(list));
		assertEquals("每日签到", text(row(list, 1), R.id.tasktitle));
		// The daily sign-in task shows its progress as done/total.
		assertEquals("1/1", text(row(list, 1), R.id.perbar));
		// the first tier reached and not claimed is chosen: 5
		TextView reward = (TextView) hy.findViewById(R.id.reword_tx);
		Button claim = (Button) hy.findViewById(R.id.reword_btn);
		// The first tier reward on offer is 20 拍点.
		assertEquals("奖励：20拍点", reward.getText().toString());
		assertEquals("领取", claim.getText().toString());

		claim.performClick();
		// After the claim the next tier, 30 拍点, is offered and can still be claimed.
		assertTrue(waitFor(() -> "奖励：30拍点".equals(reward.getText().toString())));
		assertEquals("领取", claim.getText().toString());
		// The claim adds 20 to the balance and updates the stored statuses of tasks 6211 and 6212.
		assertEquals(before + 20, integral("10001"));
		assertEquals("5", task("10001", "6211").get("taskstatus"));
		assertEquals("4", task("10001", "6212").get("taskstatus"));

		// the standalone dialog shows the tiers with their reward
		HyActivity alone = Robolectric.buildActivity(HyActivity.class).setup().get();
		assertTrue(waitFor(() -> "当前活跃度:30".equals(((TextView) alone.findViewById(R.id.currentHy)).getText().toString())));
		assertEquals("50\n拍点", ((TextView) alone.findViewById(R.id.reword_25_tx)).getText().toString());
		// In the dialog the 25 tier's claim control is visible, while the 5 tier's, already
		// claimed, is not.
		assertTrue(seen(alone.findViewById(R.id.reword_25_lingqu)));
		assertFalse(shown(alone.findViewById(R.id.reword_5_lingqu)));

		// a task's go icon opens its screen (A13: the friend circle) and closes the dialog
		row(list, 2).findViewById(R.id.xuanyao).performClick();
		assertEquals(QZNewVersion.class.getName(), started(hy).getComponent().getClassName());
		// Opening the task's screen also finishes the activity screen.
		assertTrue(hy.isFinishing());

		// 节日: claim the festival task
		signIn("12011");
		long mine = integral("12011");
		HyFragmentActivity fhy = Robolectric.buildActivity(HyFragmentActivity.class, fromHome(R.id.hy_btn, HyFragmentActivity.class))
				.setup().get();
		// User 12011 has one festival task waiting.
		assertTrue(waitFor(() -> fhy.findViewById(R.id.fest_count) != null
				&& "1".equals(((TextView) fhy.findViewById(R.id.fest_count)).getText().toString())));
		// Switches to the festival tab, whose list has its own id.
		fhy.findViewById(R.id.fest).performClick();
		ListView fest = (ListView) fhy.findViewById(R.id.message_listView_dairyl);
		assertTrue(waitFor(() -> count(fest) == 1));
		assertEquals("节日签到", text(row(fest, 0), R.id.tasktitle));
		row(fest, 0).findViewById(R.id.lingqu).performClick();
		// This check reads the shadow's toast text directly.
		assertTrue(waitFor(() -> "领取奖励成功".equals(ShadowToast.getTextOfLatestToast())));
		// The festival claim adds 50 拍点, sets task 6221 to status "5" and hides the count badge.
		assertEquals(mine + 50, integral("12011"));
		assertEquals("5", task("12011", "6221").get("taskstatus"));
		assertFalse(shown(fhy.findViewById(R.id.fest_count)));
	}

	// ---------------------------------------------------------------- refusals

	@Test
	public void requestsAreRefusedByTheSettingAndBetweenFriends() {
		// 小吴 refuses all friend requests
		signIn("12007");
		Intent i = new Intent(app(), Add_Fight_Activity.class).putExtra("IsFromNewFight", true);
		Add_Fight_Activity add = Robolectric.buildActivity(Add_Fight_Activity.class, i).setup().get();
		waitFor(() -> add.findViewById(R.id.checkBox1) != null);
		((CheckBox) add.findViewById(R.id.checkBox1)).performClick();
		assertTrue(waitFor(() -> "已设置拒绝所有好友申请".equals(toast())));
		// The setting is kept in the local preferences as applystate and in the store as a
		// friendset record in state "0".
		assertTrue(app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).getBoolean("applystate", false));
		assertEquals("0", server.store().first("friendset", "uid", "12007").get("state"));

		// Signing in again overwrites the same preference keys, so the app now acts as 12005.
		signIn("12005");
		AddFriendApplyActivity apply = Robolectric.buildActivity(AddFriendApplyActivity.class,
				new Intent(app(), AddFriendApplyActivity.class).putExtra("pid", "12007")).setup().get();
		((EditText) apply.findViewById(R.id.yz_message_et)).setText("你好");
		apply.findViewById(R.id.button).performClick();
		// A request to 12007 is refused: the screen stays open and no apply record is stored.
		assertTrue(waitFor(() -> "对方拒绝了所有好友申请".equals(toast())));
		assertFalse(apply.isFinishing());
		assertEquals(null, server.store().first("apply", "uid", "12005", "friend_id", "12007"));

		// friends already
		signIn("12001");
		AddFriendApplyActivity again = Robolectric.buildActivity(AddFriendApplyActivity.class,
				new Intent(app(), AddFriendApplyActivity.class).putExtra("pid", "12002")).setup().get();
		((EditText) again.findViewById(R.id.yz_message_et)).setText("再加一次");
		again.findViewById(R.id.button).performClick();
		// A request between users who are already friends is refused the same way, and the screen
		// stays open.
		assertTrue(waitFor(() -> "你们已经是战友了".equals(toast())));
		assertFalse(again.isFinishing());
	}
}
