package com.dalrira.jingpai.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.VipForCzMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** VIP recharge records (VipForCzMessageActivity): the first page, and the later pages as the list is scrolled to its end. */
public class VipRecordsTest extends MessagesBase {

	@Test
	public void recordsShowTheFirstPageAndLoadTheNextAtTheEnd() {
		signIn("10052");
		VipForCzMessageActivity a = Robolectric.buildActivity(VipForCzMessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.message_listView);
		// 10 rows a page (newest first) and the load-more footer
		waitUntil("first page", () -> count(list) == 11);
		assertFalse(shown(a.findViewById(R.id.m_loading)));
		assertText("VIP季卡", row(list, 0), R.id.m_name);
		assertText("660.00", row(list, 0), R.id.all_money);
		assertText("80.00", row(list, 0), R.id.use_money);
		assertEquals("正在加载...", footer(list));

		// the user scrolls to the end and lets go: page 2 holds the oldest record
		scrollToEnd(list);
		waitUntil("second page", () -> count(list) == 12);
		assertText("30.00", row(list, 10), R.id.all_money);
		// page 3 is empty: the list says it is complete
		scrollToEnd(list);
		waitUntil("done", () -> footer(list).equals("已经全部加载"));
		assertEquals(12, count(list));
	}

	@Test
	public void noRecordsShowNothing() {
		signIn("10051");
		VipForCzMessageActivity a = Robolectric.buildActivity(VipForCzMessageActivity.class).setup().get();
		waitUntil("loaded", () -> !shown(a.findViewById(R.id.m_loading)));
		assertEquals(-1, count((ListView) a.findViewById(R.id.message_listView)));
	}

	private static String footer(ListView list) {
		return ((TextView) ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0)).getText().toString();
	}

	private static void scrollToEnd(ListView list) {
		row(list, list.getCount() - 1);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
