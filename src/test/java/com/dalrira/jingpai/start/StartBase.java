package com.dalrira.jingpai.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.LoginActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.core.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the start-up, sign-in and home tests. */
public abstract class StartBase extends AppTest {

	/** The device the app names in its requests (ANDROID_ID: the phone has no line number here). */
	protected static void device(String id) {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** The server base as LeadActivity stores it after checkServer. */
	protected static void serverKnown() {
		String base = server.store().baseUrl;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
	}

	protected static SharedPreferences userMsg() {
		return app().getSharedPreferences("user_msg", Context.MODE_PRIVATE);
	}

	/** Signs in on LoginActivity as a user does; gives the home screen's intent the screen starts. */
	protected static Intent signIn(String phone, String password) {
		serverKnown();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		text(login, R.id.user_name).setText(phone);
		text(login, R.id.use_password).setText(password);
		login.findViewById(R.id.submit).performClick();
		assertTrue("signed in", waitFor(login::isFinishing));
		Intent home = opened(login, com.dalrira.jingpai.DrawerLayoutActivity.class);
		c.destroy();
		return home;
	}

	protected static TextView text(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	protected static String textOf(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The next screen the app opened from the given one; it must be cls. */
	protected static Intent opened(Activity from, Class<?> cls) {
		Intent i = started(from);
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Waits until from opens a screen; it must be cls. */
	protected static Intent waitOpened(Activity from, Class<?> cls) {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = started(from)) != null);
		assertNotNull("nothing started, expected " + cls.getSimpleName(), got[0]);
		assertEquals(cls.getName(), got[0].getComponent().getClassName());
		return got[0];
	}

	/** The dialog on screen last (the app's dialogs put their own layout in the window). */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until a dialog whose title (R.id.title) reads title is showing. */
	protected static Dialog waitDialog(String title) {
		Dialog[] got = new Dialog[1];
		waitFor(() -> (got[0] = shownDialog(R.id.title, title)) != null);
		assertNotNull("dialog " + title, got[0]);
		return got[0];
	}

	/** The last dialog showing whose view id reads text, or null. */
	protected static Dialog shownDialog(int id, String text) {
		java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			Dialog d = all.get(i);
			View v = d.isShowing() ? d.findViewById(id) : null;
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** The last dialog showing that holds view id, or null. */
	protected static Dialog shownDialog(int id) {
		java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) {
				return all.get(i);
			}
		}
		return null;
	}

	/** The text of the last toast, plain or ToastShow's own view. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView();
		TextView text = v == null ? null : (TextView) v.findViewById(R.id.text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static boolean toastIs(String msg) {
		return waitFor(() -> msg.equals(toast()));
	}
}
