/*
 * Keeps a launch screen in front. Once the service is started, a timer checks every 10 seconds
 * which activity is on top of the front task. If that is not LeadActivity, it starts the app's
 * launch intent with CLEAR_TOP. Binding returns a MyBinder that hands back the service itself.
 */
package com.dalrira.jingpai.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MyNewTaskService extends Service {
	private Timer timer;
	private static final String TAG = "MyService";
	private MyBinder mBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "start IBinder~~~");
		return mBinder;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "start onCreate~~~");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "start onStart~~~");
		super.onStart(intent, startId);
		// Each start cancels the previous timer before creating a new one, so repeated
		// startService calls keep only one 10-second loop.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// Runs on the timer thread; getRunningTasks(1) yields the most recent task, and
				// its top activity's full class name is what gets compared.
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
				String clsp = cn.getClassName();
				Log.d("1111", "cn.getClassName()====" + ">" + clsp);

				if (!cn.getClassName().equals(
						"com.dalrira.jingpai.LeadActivity")) {

					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage("com.dalrira.jingpai");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		}, 0, 10 * 1000);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "start onDestroy~~~");
		super.onDestroy();
		// Stops the check loop started in onStart.
		timer.cancel();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "start onUnbind~~~");
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {
		MyNewTaskService getService() {
			return MyNewTaskService.this;
		}
	}

	/**
	 * Returns Time.toString() for the current moment.
	 */
	public String getSystemTime() {
		Time t;
		t = new Time();
		t.setToNow(); // 取得系统时间。
		return t.toString();
	}

}
