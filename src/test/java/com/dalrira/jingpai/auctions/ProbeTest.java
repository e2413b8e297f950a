package com.dalrira.jingpai.auctions;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;

public class ProbeTest extends AuctionsBase {
	@Test
	public void probe() throws Exception {
		signIn("10081");
		ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(wx);
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addDataType("image/png");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(wx, f);
		DetailForShopActivity a = open(DetailForShopActivity.class, "8010");
		waitFor(() -> text(a, R.id.m_title).length() > 0);
		com.android.internal.view.menu.MenuBuilder menu = new com.android.internal.view.menu.MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		MenuItem share = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		System.err.println("ITEM " + share + " " + share.getActionProvider());
		waitFor(() -> {
			menu.performItemAction(share, 0);
			return share.getSubMenu() != null && share.getSubMenu().size() > 0;
		});
		android.view.SubMenu sub = share.getSubMenu();
		System.err.println("SUB " + sub.size() + " " + (sub.size() > 0 ? sub.getItem(0).getTitle() : ""));
		((com.android.internal.view.menu.MenuBuilder) sub).performItemAction(sub.getItem(0), 0);
		waitFor(() -> false);
		System.err.println("TOAST " + toast() + " started " + started(a));
	}
}
