/*
 * A lazily created singleton whose update() starts a new thread on each call, fetches the account
 * and posts what=123 with the parsed bean to the caller's handler.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;

/**
 * 刷新账户信息：在子线程请求，结果以 what=123、obj=AccountBean 发给 handler（null 表示登录过期）。
 * 服务器：GET JP_URL + "UserInfo?act=info&uid=" + uid，返回 parseJsonforGetAccount 读取的内容。
 */
public class UpdateAcountInfo {

	public static final int UPDATE_ACCOUNT = 123;

	private static UpdateAcountInfo instance;

	private UpdateAcountInfo() {
	}

	/**
	 * Synchronized so two first callers on different threads get the same instance.
	 */
	public static synchronized UpdateAcountInfo getInstance() {
		if (instance == null) {
			instance = new UpdateAcountInfo();
		}
		return instance;
	}

	public void update(final Context context, final Handler handler,
			final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strUrl = Constants.JP_URL + "UserInfo?act=info&uid=" + uid;
				String strResult = new HttpManager(strUrl, context)
						.submitRequest(null);
				// 请求失败（没有返回内容）时不通知，保留本地的登录信息
				if (strResult == null || strResult.equals("")) {
					return;
				}
				AccountBean account = new StringGetJson()
						.parseJsonforGetAccount(strResult);
				// obtainMessage sets what and obj together. obj is whatever parseJsonforGetAccount
				// returned, null included, and the handler receives it on its own looper thread.
				Message msg = handler.obtainMessage(UPDATE_ACCOUNT, account);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
