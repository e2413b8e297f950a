/*
 * Subclasses the ActionBarSherlock share provider without changing its behaviour; onPrepareSubMenu
 * only calls the parent.
 */
package com.dalrira.jingpai.view;

import android.content.Context;

import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

public class WoquShareActionProvider extends ShareActionProvider {
	public WoquShareActionProvider(Context context) {
		super(context);
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		super.onPrepareSubMenu(subMenu);
	}

}
