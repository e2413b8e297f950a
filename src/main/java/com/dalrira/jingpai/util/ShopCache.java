/*
 * Process-wide cache of ShopBean products that sorts them into three buckets by their
 * start_datetime text on every read. getProducts walks the stored list once. An item goes in the
 * first bucket when its start time is numeric and within about a day, or is a short string. It
 * goes in the second when the text contains the word for tomorrow, and in the third when it
 * contains the weekday label from GetNextData. One item can land in several buckets. setProducts
 * swaps in the whole list, and both methods are synchronized on the instance.
 */
package com.dalrira.jingpai.util;

import com.dalrira.jingpai.bean.ShopBean;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

public class ShopCache {
	private static ShopCache INSTANCE = null;

	private LinkedList<ShopBean> Products;

	private ShopCache() {
		Products = new LinkedList<ShopBean>();
	}
	private long endTime;
	private long currentTime;
	public static ShopCache getInstance() {

		if (INSTANCE == null) {
			INSTANCE = new ShopCache();
		}
		return INSTANCE;
	}

	/**
	 * type 0: products starting within a day, 1: tomorrow's products,
	 * 2: products of the weekday given by GetNextData(); any other value
	 * returns null.
	 */
	public synchronized LinkedList<ShopBean> getProducts(int type) {
		LinkedList<ShopBean> prod = new LinkedList<ShopBean>();
		LinkedList<ShopBean> tomorrow = new LinkedList<ShopBean>();
		LinkedList<ShopBean> weekOfDay = new LinkedList<ShopBean>();
		if (Products != null && Products.size() != 0) {
			for (int k = 0; k < Products.size(); k++) {
				if (isInteger(Products.get(k).start_datetime)) {
					currentTime = System.currentTimeMillis();
					endTime = getCurrentTime(Products.get(k).start_datetime);
					// Because endTime is now plus the offset, this test passes when the offset is
					// at most about a day. For example, "3600000" (one hour) is kept and
					// "90000000" (25 hours) is dropped.
					if ((currentTime/1000) >= endTime/1000 - 24*60*60 ) {
						prod.add(Products.get(k));
					}
				} else if (Products.get(k).start_datetime.length() <= 6) {
					prod.add(Products.get(k));
				}
				if (Products.get(k).start_datetime.contains("明天")) {
					tomorrow.add(Products.get(k));
				}
				if (Products.get(k).start_datetime.contains(GetNextData())) {
					weekOfDay.add(Products.get(k));
				}
			}
		}

		if (type == 0) {
			return prod;
		} else if (type == 1) {
			return tomorrow;
		} else if (type == 2) {
			return weekOfDay;
		} else {
			return null;
		}
	}

	public synchronized void setProducts(LinkedList<ShopBean> products) {

		Products = products;

	}

	public static boolean isInteger(String value) {
		boolean num = false;
		try {
			Integer.parseInt(value);
			num = true;
		} catch (NumberFormatException e) {
			num = false;
		}
		return num;
	}

	// current time plus the given offset in milliseconds
	private long getCurrentTime(String time) {
		return System.currentTimeMillis() + Long.parseLong(time);
	}

	public static String GetNextData() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Maps Calendar's DAY_OF_WEEK (1 = Sunday) in GMT+8 to the Chinese name of the next day.
		// On a Saturday (7), for example, it returns the label for Monday.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "二";
		} else if ("2".equals(mWay)) {
			mWay = "三";
		} else if ("3".equals(mWay)) {
			mWay = "四";

		} else if ("4".equals(mWay)) {
			mWay = "五";
		} else if ("5".equals(mWay)) {
			mWay = "六";
		} else if ("6".equals(mWay)) {
			mWay = "日";
		} else if ("7".equals(mWay)) {
			mWay = "一";
		}
		return "星期" + mWay;
	}
}
