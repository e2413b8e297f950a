package com.dalrira.jingpai.rewards;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.core.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.Store.Rec;
import stubserver.Store.User;

/** Small helpers of the rewards area's tests. */
public abstract class RewardsBase extends AppTest {

	/** Keeps uid signed in as the app's login does (Woqu4Activity.saveUserMsg) and the base URL LeadActivity stores. */
	protected static User signIn(String uid) {
		User u = server.store().user(uid);
		String base = server.store().baseUrl;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().clear().putBoolean("isok", true)
				.putString("uid", u.uid).putString("pid", u.uid).putString("username", u.name).putString("phone", u.phone)
				.putString("role", u.role).putString("integral", String.valueOf(u.integral))
				.putString("continuous", String.valueOf(u.continuous)).putString("vipendtime", u.vipendtime).commit();
		return u;
	}

	/**
	 * Like waitFor, for screens whose animations never end (run with ShadowChoreographer paused): the
	 * main looper's clock goes on by a frame each round, so queued frames and messages run.
	 */
	protected static boolean waitFrames(BooleanSupplier done) {
		return waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return done.getAsBoolean();
		});
	}

	protected static long integral(String uid) {
		synchronized (server.store()) {
			return server.store().user(uid).integral;
		}
	}

	/** A row of a stand-in table, read under its lock. */
	protected static Rec row(String kind, String... kv) {
		Store s = server.store();
		synchronized (s) {
			return s.first(kind, kv);
		}
	}

	/** The text of the last toast (ToastShow puts its own view in). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	/** The dialog shown last, if it still shows. */
	protected static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	protected static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
