/*
 * Base service that returns no binder; getCallBack is a do-nothing hook that GetMessageService
 * overrides to store its callback.
 */
package com.dalrira.jingpai.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 获取回调接口
	 */
	public void getCallBack(GetMessageService.MessageCallBack callBack) {

	}
}
