package com.dalrira.jingpai.auctions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.AppTest;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.core.Constants;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.Store.Auction;
import stubserver.Store.User;

/** Small helpers of the auctions area's tests (users 10081-10084, auctions 8001-8008 in seed.txt). */
abstract class AuctionsBase extends AppTest {

	/** Keeps uid signed in as the app's login does (Woqu4Activity.saveUserMsg) and the base URL LeadActivity stores. */
	static User signIn(String uid) {
		User u = server.store().user(uid);
		signedOut();
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().putBoolean("isok", true)
				.putString("uid", u.uid).putString("pid", u.uid).putString("username", u.name).putString("phone", u.phone)
				.putString("role", u.role).putString("integral", String.valueOf(u.integral)).commit();
		return u;
	}

	/** No one signed in: user_msg empty, the base URL stored. */
	static void signedOut() {
		String base = server.store().baseUrl;
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.Base_URL, base).commit();
		Constants.JP_URL = base;
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** Changes what the app keeps as the user's role (a guest "g", a new user "n"). */
	static void role(String role) {
		app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).edit().putString("role", role).commit();
	}

	static String pref(String key) {
		return app().getSharedPreferences("user_msg", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Starts screen cls as the app's callers do (extra issue_id). */
	static <T extends Activity> T open(Class<T> cls, String issueId) {
		Intent i = new Intent(app(), cls).putExtra("issue_id", issueId);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Reads the stand-in's state under its lock. */
	static <T> T store(java.util.function.Function<Store, T> read) {
		Store s = server.store();
		synchronized (s) {
			return read.apply(s);
		}
	}

	static Auction auction(String id) {
		return server.store().auction(id);
	}

	static long integral(String uid) {
		return store(s -> s.user(uid).integral);
	}

	/** Ends auction id now, as its time running out would. */
	static void end(String id) {
		store(s -> s.auction(id).end = s.now() - 1);
	}

	/** Lets time pass on the main looper (the screens' timers), then waits for the worker threads. */
	static boolean after(long ms, java.util.function.BooleanSupplier done) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return waitFor(done);
	}

	/** Lets time pass on the main looper in small steps while the worker threads answer, until done (15 s at most). */
	static boolean until(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The home screen's tab pager (PlanetFragment's MViewPager). */
	static ViewPager pager(Activity home) {
		return (ViewPager) home.findViewById(R.id.viewpager);
	}

	/** Swipes the home screen to tab pos and gives its fragment. */
	static Fragment tab(Activity home, int pos) {
		ViewPager p = pager(home);
		p.setCurrentItem(pos, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (Fragment) p.getAdapter().instantiateItem(p, pos);
	}

	/** The auction list of a tab. */
	static ListView list(Fragment tab) {
		return (ListView) tab.getView().findViewById(R.id.m_shop_list);
	}

	/** Position of the row titled title in a list, or -1. */
	static int rowOf(ListView list, String title) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER && title.equals(text(row(list, i), R.id.m_title))) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the list shows a row titled title and gives its position. */
	static int waitRow(ListView list, String title) {
		int[] pos = { -1 };
		waitFor(() -> (pos[0] = rowOf(list, title)) >= 0);
		return pos[0];
	}

	/** Row pos of a list as its adapter draws it. */
	static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast (the app's ToastShow puts its own view in). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	static boolean toastIs(String msg) {
		return waitFor(() -> msg.equals(toast()));
	}

	/** The dialog showing last, or null. */
	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Waits for a dialog titled title and gives it. */
	static AlertDialog dialog(String title) {
		AlertDialog[] d = new AlertDialog[1];
		waitFor(() -> {
			d[0] = dialog();
			TextView t = d[0] == null ? null : (TextView) d[0].getWindow().findViewById(R.id.title);
			return t != null && title.equals(t.getText().toString());
		});
		return d[0];
	}

	static void click(AlertDialog d, int id) {
		d.getWindow().findViewById(id).performClick();
	}

	/** The next screen a starts, waiting while the worker threads answer. */
	static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = started(a)) != null);
		return i[0];
	}

	/** The next screen of class cls that a starts (skipping others, such as the daily reward), waiting while the worker threads answer. */
	static Intent next(Activity a, Class<?> cls) {
		Intent[] i = new Intent[1];
		waitFor(() -> {
			Intent n;
			while ((n = started(a)) != null) {
				if (cls.getName().equals(screen(n))) {
					i[0] = n;
					return true;
				}
			}
			return false;
		});
		return i[0];
	}

	static String screen(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}
}
