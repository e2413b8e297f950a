package com.dalrira.jingpai.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.Store.Rec;
import stubserver.Store.User;

/** Helpers of the money tests: the signed-in user, toasts, dialogs, list rows and the stand-in's rows. */
abstract class MoneyCase extends AppTest {

	/** 10011: verified, 1500.00 commission, 3000.00 bail, won items 1101-1110, two cards, two addresses. */
	static final String RICH = "10011";
	/** 10012: not verified, 150.00 commission, no address, no card, unpaid item 1111. */
	static final String NEW = "10012";
	/** 10013: only looks at its won items 1121-1127 (one of each state). */
	static final String LOOKER = "10013";

	/** Writes user_msg as the app's sign-in (Woqu4Activity.saveUserMsg, DrawerLayoutActivity) does. */
	static User signIn(String uid) {
		User u = server.store().user(uid);
		SharedPreferences.Editor e = app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit();
		e.putBoolean("isok", true).putString("uid", u.uid).putString("pid", u.uid).putString("username", u.name)
				.putString("phone", u.phone).putString("password", u.password).putString("money", Store.yuan(u.money))
				.putString("integral", String.valueOf(u.integral)).putString("role", u.role).putString("isauth", u.isauth)
				.putString("bail", Store.yuan(u.bail)).putString("baillock", Store.yuan(u.baillock)).commit();
		return u;
	}

	/** The text of the last toast, plain or ToastShow's own view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView();
		TextView text = v == null ? null : (TextView) v.findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Clicks view id of a after forgetting the toasts shown so far. */
	static void tap(Activity a, int id) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	static void tap(Window w, int id) {
		ShadowToast.reset();
		w.findViewById(id).performClick();
	}

	/** Waits until the last toast reads msg. */
	static boolean toastIs(String msg) {
		return waitFor(() -> msg.equals(toast()));
	}

	/** The next screen a starts, waiting while the worker threads answer. */
	static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = started(a)) != null);
		return i[0];
	}

	/** The next screen of class cls that a starts. */
	static Intent next(Activity a, Class<?> cls) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = started(a)) != null && i[0].getComponent() != null
				&& i[0].getComponent().getClassName().equals(cls.getName()));
		return i[0];
	}

	static Window dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? null : d.getWindow();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Window w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	/** Row pos of a list as the adapter draws it. */
	static View row(AbsListView list, int pos) {
		return ((ListAdapter) list.getAdapter()).getView(pos, null, list);
	}

	static void clickRow(AbsListView list, int pos) {
		ListAdapter a = (ListAdapter) list.getAdapter();
		list.performItemClick(row(list, pos), pos, a.getItemId(pos));
	}

	static void longClickRow(AbsListView list, int pos) {
		View v = row(list, pos);
		list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getAdapter().getItemId(pos));
	}

	static Rec order(String uid, String issueId) {
		synchronized (server.store()) {
			return server.store().first("order", "uid", uid, "issue_id", issueId);
		}
	}

	static String field(Rec r, String key) {
		synchronized (server.store()) {
			return r.get(key);
		}
	}

	static long money(String uid) {
		synchronized (server.store()) {
			return server.store().user(uid).money;
		}
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
