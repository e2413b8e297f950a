package com.dalrira.jingpai.utils;

import android.app.Activity;
import android.view.View;

public class UI {

	// 免去强制类型转换
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
}
