package com.dalrira.jingpai.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.core.Constants;

import java.time.Duration;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.Rec;

/** Small helpers of the messages area's tests. */
public abstract class MessagesBase extends AppTest {

	/** Signs uid in the way the app keeps an account after a login (user_msg) and the server base (LeadActivity). */
	protected static void signIn(String uid) {
		String base = server.store().baseUrl;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().clear().putBoolean("isok", true)
				.putString("uid", uid).putString("pid", uid).putString("username", server.store().user(uid).name)
				.putString("role", server.store().user(uid).role).putString("password", server.store().user(uid).password)
				.commit();
	}

	/** The text of the last toast (the app's ToastShow puts its own view in). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Row pos of a list on screen, after a layout pass. */
	protected static View row(AbsListView lv, int pos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (int i = 0; i < 50 && pos < lv.getFirstVisiblePosition(); i++) {
			lv.scrollListBy(-lv.getHeight() / 2);
		}
		for (int i = 0; i < 50 && pos > lv.getLastVisiblePosition(); i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		assertNotNull("row " + pos + " of " + lv.getCount() + " h=" + lv.getHeight() + " children=" + lv.getChildCount() + " first=" + lv.getFirstVisiblePosition() + " shown=" + lv.isShown() + " root=" + lv.getRootView().getHeight() + " parent=" + ((View) lv.getParent()).getHeight() + " layoutReq=" + lv.isLayoutRequested(), v);
		return v;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static int count(AdapterView<?> lv) {
		ListAdapter a = (ListAdapter) lv.getAdapter();
		return a == null ? -1 : a.getCount();
	}

	/** Taps the item at pos of a list or grid. */
	protected static void tap(AbsListView lv, int pos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// a row not laid out yet (the list was just refreshed) is taken from the adapter
		View v = pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition()
				? lv.getChildAt(pos - lv.getFirstVisiblePosition()) : lv.getAdapter().getView(pos, null, lv);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
	}

	/** The message logid of user uid, as kept by the stand-in. */
	protected static Rec message(String uid, String logid) {
		synchronized (server.store()) {
			for (Rec r : server.store().forUser("message", uid)) {
				if (r.get("logid").equals(logid)) {
					return r;
				}
			}
		}
		return null;
	}

	/** The next screen the app opened from the given one; it must be cls. */
	protected static Intent opened(Activity from, Class<?> cls) {
		Intent i = started(from);
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	protected static void nothingOpened(Activity from) {
		assertNull(started(from));
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void assertShown(View v, boolean visible) {
		assertEquals(visible, shown(v));
	}

	protected static void assertNotShown(View v) {
		assertFalse(shown(v));
	}

	protected static void assertText(String expected, View parent, int id) {
		assertEquals(expected, text(parent, id));
	}

	protected static void assertText(String expected, Activity a, int id) {
		assertEquals(expected, ((TextView) a.findViewById(id)).getText().toString());
	}

	protected static void waitUntil(String what, java.util.function.BooleanSupplier done) {
		assertTrue(what, waitFor(done));
	}
}
