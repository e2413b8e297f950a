/*
 * Polls a server every 30 seconds for a pending notice and shows it as a status-bar notification.
 * A Timer task reads the user id and three on/off filters from preferences, builds a keys list and
 * fetches on a fresh thread. The parsed bean's position becomes the what of a Handler message. The
 * Handler stores the bean, forwards the code to any registered MessageCallBack, and maps each code
 * to a target activity and notification id. Code 2 first fetches product detail and re-posts as
 * 110. notifyBean, product, uid and the type strings are written from the timer, worker and
 * handler threads.
 */
package com.dalrira.jingpai.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalrira.jingpai.DetailForHistoryShopActivity;
import com.dalrira.jingpai.DetailForShopActivity;
import com.dalrira.jingpai.DrawerLayoutActivity;
import com.dalrira.jingpai.MessageFragment;
import com.dalrira.jingpai.PerfectUserInfoActivity;
import com.dalrira.jingpai.QuickCZActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.SuoyaoListActivity;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.NotifyBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class GetMessageService extends MyService {
	private SharedPreferences pre;
	private NotifyBean notifyBean;
	private String uid;
	private DetailShopBean product;
	private boolean is_open_message;
	private boolean is_open_like;
	private boolean is_open_help;
	private Intent notificationIntent;
	private SharedPreferences message_pre;
	private SharedPreferences like_pre;
	private SharedPreferences help_pre;
	public NotificationManager mNotificationManager;
	/**
	 * An empty list passed to every submitRequest call; nothing in this class adds to it.
	 */
	private List<NameValuePair> params;
	/**
	 * Posted when no filter is on or no uid is stored; no switch case matches it, so only the
	 * callback sees 100.
	 */
	private static final int NO_NOTIFICATION = 100;
	private Timer mTimer = null;
	private MyTimerTask myTimerTask = null;
	public static final String MESSAGE_FILTER = "message_filter";
	public static final String LIKE_FILTER = "like_filter";
	public static final String HELP_FILTER = "help_filter";
	/**
	 * Rebuilt on each tick; type is the concatenated keys string sent to the Tips endpoint.
	 */
	String type = "";
	String type_message = "";
	String type_like = "";
	String type_help = "";
	/**
	 * Set in onCreate; getService returns null until onCreate has run.
	 */
	private static GetMessageService sms = null;

	public static Service getService() {
		return sms;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sms = this;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		params = new ArrayList<NameValuePair>();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(GetMessageService.this);
		// Overwrites Constants.JP_URL from default preferences, falling back to the built-in
		// address; every request URL here is built on it.
		Constants.JP_URL = preferences.getString(Constants.Base_URL,
				"http://auction-server.example:9080/");
		// user_msg holds the uid read on each tick and the openTask flag written in case 5.
		pre = getSharedPreferences("user_msg", MODE_PRIVATE);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (myTimerTask == null) {
			myTimerTask = new MyTimerTask();
		}
		if (mTimer != null && myTimerTask != null) {
			// First run is immediate (delay 0), then every 30,000 ms on the Timer's own thread.
			mTimer.schedule(myTimerTask, 0, 30 * 1000);
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling stops future ticks; a worker thread already running can still post to
		// mHandler afterwards.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		myTimerTask = null;
		super.onDestroy();
	}


	/**
	 * Preferences are reread on every tick, so a changed filter or a new login takes effect by the
	 * next poll.
	 */
	public class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			uid = pre.getString("uid", "");
			message_pre = GetMessageService.this.getSharedPreferences(
					MESSAGE_FILTER, MODE_PRIVATE);
			like_pre = GetMessageService.this.getSharedPreferences(LIKE_FILTER,
					MODE_PRIVATE);
			help_pre = GetMessageService.this.getSharedPreferences(HELP_FILTER,
					MODE_PRIVATE);
			is_open_message = message_pre.getBoolean(MESSAGE_FILTER, true);
			is_open_like = like_pre.getBoolean(LIKE_FILTER, true);
			is_open_help = help_pre.getBoolean(HELP_FILTER, true);
			// All three filters off, or an empty uid, means no request at all.
			if ((!is_open_message && !is_open_like && !is_open_help)
					|| uid.equals("")) {
				mHandler.sendEmptyMessage(NO_NOTIFICATION);
			} else {
				if (is_open_message)
					type_message = "0,5,";
				else
					type_message = "";

				if (is_open_like)
					type_like = "1,3,4,";
				else
					type_like = "";
				if (is_open_help)
					type_help = "2,";
				else
					type_help = "";
				// Example: message and help on, like off gives "0,5," + "" + "2," = "0,5,2,", sent
				// with its trailing comma.
				type = type_message + type_like + type_help;
				Log.i("22", type);
				// Without a connection this tick is skipped; the request runs on a new thread, so
				// the Timer thread only builds the keys.
				if (NetHelper.IsHaveInternet(sms)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Example: uid 42 and keys 0,5, give JP_URL + "Tips?keys=0,5,&uid=42".
							String strUrl = Constants.JP_URL + "Tips?keys="
									+ type + "&uid=" + uid;
							String strResult = new HttpManager(strUrl, sms)
									.submitRequest(params);
							NotifyBean bean = new StringGetJson()
									.parseJsonforNotify_type(strResult);
							// A position of "-1" means nothing to show; otherwise the position
							// string is parsed as the message code, so "4" reaches case 4.
							if (bean != null&& !bean.Message_position.equals("-1")) {
								mHandler.obtainMessage(Integer.parseInt(bean.Message_position), bean).sendToTarget();
							}
						}
					}).start();
				}

			}
		}
	}

	/**
	 * Built while the service is constructed on the main thread, so every case below, including
	 * notification posting, runs on the main thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(final Message msg) {
			// Only messages carrying a bean replace notifyBean; the 100 message has no obj, so the
			// previous bean is kept.
			if (msg.obj instanceof NotifyBean) {
				notifyBean = (NotifyBean) msg.obj;
			}
			// The callback sees every code, including 100 and codes with no case below, such as 8.
			if (callBack != null) {
				callBack.messageTypeDeal(msg.what);
			}

			switch (msg.what) {
			case 0:
				// Each case cancels its own id first, and the id equals the code, so a newer
				// notice of one kind replaces the older one instead of stacking.
				mNotificationManager.cancel(0);
				notificationIntent = new Intent(sms,
						MessageFragment.class);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 0, notificationIntent);
				break;
			case 1:
				mNotificationManager.cancel(1);
				notificationIntent = new Intent(sms,
						DetailForShopActivity.class);
				notificationIntent.putExtra("issue_id",
						notifyBean.Message_issue_id);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 1, notificationIntent);
				break;
			case 2:
				// Copied into a final local so the worker uses this message's bean even if
				// notifyBean is replaced before it finishes.
				final NotifyBean bean = notifyBean;
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The detail URL reuses uid and passes the notice's issue id as keys; the
						// parsed result goes into the shared product field.
						String url = Constants.JP_URL
								+ "Collect?act=detail&uid=" + uid + "&keys="
								+ bean.Message_issue_id;
						String delstrResult = new HttpManager(url,
								GetMessageService.this).submitRequest(params);
						product = new StringGetJson()
								.parseJsonforDetailLikeShop(delstrResult);
						// Re-posts as 110 with the same bean, so the notification is built back on
						// the main thread once product is set.
						mHandler.obtainMessage(110, bean).sendToTarget();
					}
				}).start();
				break;
			case 3:
				mNotificationManager.cancel(3);
				notificationIntent = new Intent(sms,
						QuickCZActivity.class);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 3, notificationIntent);
				break;
			case 4:
				mNotificationManager.cancel(4);
				notificationIntent = new Intent(sms,
						DetailForShopActivity.class);
				notificationIntent.putExtra("issue_id",
						notifyBean.Message_issue_id);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 4, notificationIntent);
				break;
			case 5:
				// Sets openTask in user_msg before the notification that opens
				// DrawerLayoutActivity is shown.
				pre.edit().putBoolean("openTask", true).commit();
				notificationIntent = new Intent(sms,
						DrawerLayoutActivity.class);
				mNotificationManager.cancel(5);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 5, notificationIntent);
				break;
			case 6:
				mNotificationManager.cancel(6);
				notificationIntent = new Intent(sms,
						DrawerLayoutActivity.class);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 6, notificationIntent);
				break;
			case 7:
				mNotificationManager.cancel(7);
				notificationIntent = new Intent(sms,
						PerfectUserInfoActivity.class);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 7, notificationIntent);
				break;
			case 9:
				mNotificationManager.cancel(9);
				notificationIntent = new Intent(sms,
						SuoyaoListActivity.class);
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 9, notificationIntent);
				break;
			case 110:
				mNotificationManager.cancel(2);
				// A datatype of "1" opens DetailForShopActivity; any other datatype, or a null
				// product, opens DetailForHistoryShopActivity.
				if (product != null && product.datatype.equals("1")) {
					notificationIntent = new Intent(sms,
							DetailForShopActivity.class);
				} else {
					notificationIntent = new Intent(sms, DetailForHistoryShopActivity.class);
				}
				// Both screens get fromlike=true; issue_id is added only when product was parsed.
				notificationIntent.putExtra("fromlike", true);
				if (product != null) {
					notificationIntent.putExtra("issue_id",
							product.issue_id);
				}
				// Shown under id 2, the code whose detail fetch led here, so it replaces earlier
				// code-2 notices.
				Notification(notifyBean.Message_content, "我趣购物",
						notifyBean.Message_content, 2, notificationIntent);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Builds a notification with the custom layout: the icon, the title, the content and the
	 * current time. Tapping it removes it and opens notificationIntent, and it plays the default
	 * sound. count serves both as the notification id and as the PendingIntent request code.
	 */
	public void Notification(String tickrText, String Notititle,
			String Noticontent, int count, Intent notificationIntent) {
		// H:mm gives an hour without a leading zero, e.g. 9:05 or 21:40.
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickrText, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.title, Notititle);
		contentView.setTextViewText(R.id.text, Noticontent);
		contentView.setTextViewText(R.id.time, sdf.format(new Date()));
		notification.contentView = contentView;
		// The notification id is the request code, so each kind keeps its own PendingIntent, and
		// FLAG_UPDATE_CURRENT gives a newer notification of that kind its own extras.
		PendingIntent contentIntent = PendingIntent.getActivity(sms, count,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// Posting with an id that is already shown replaces that notification.
		mNotificationManager.notify(count, notification);
	}

	/**
	 * Same layout, flags and sound as Notification. Here the PendingIntent always uses request
	 * code 0 and no flags, and Android matches PendingIntents while ignoring extras. So when a
	 * matching one already exists, it is reused with its first extras.
	 */
	public void NotificationForTask(String tickrText, String Notititle,
			String Noticontent, int count, Intent notificationIntent) {
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		Notification notification = new Notification(R.drawable.ic_launcher,
				tickrText, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.custom_notification);
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.title, Notititle);
		contentView.setTextViewText(R.id.text, Noticontent);
		contentView.setTextViewText(R.id.time, sdf.format(new Date()));
		notification.contentView = contentView;
		PendingIntent contentIntent = PendingIntent.getActivity(sms, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(count, notification);
	}

	/**
	 * 判断当前应用程序（我趣）是否处于前台
	 */
	private boolean isRunningForeground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns the topmost task, and its top activity's package is
			// compared with this app's. Any exception, including an empty list, yields false.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			String currentPackageName = cn.getPackageName();
			if (!TextUtils.isEmpty(currentPackageName)
					&& currentPackageName.equals(getPackageName())) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 判断当前应用程序（我趣）是否处于后台
	 */
	public boolean isBackground(Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Finds this app's process by name: IMPORTANCE_BACKGROUND gives true and any other
			// importance gives false. If no process matches, the result is false; if any exception
			// occurs, it is true.
			List<ActivityManager.RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						Log.i("后台", appProcess.processName);
						return true;
					} else {
						Log.i("前台", appProcess.processName);
						return false;
					}
				}
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new MsgBinder, and all of them hand back this same service instance.
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public GetMessageService getService() {
			return GetMessageService.this;
		}
	}

	@Override
	public void getCallBack(MessageCallBack callBack) {
		initCallBack(callBack);
	}

	/**
	 * Null until registered; a new registration replaces the old one, and null turns forwarding
	 * off.
	 */
	private MessageCallBack callBack;

	/**
	 * 初始化回调接口
	 */
	public void initCallBack(MessageCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 消息类型处理回调
	 */
	public interface MessageCallBack {
		void messageTypeDeal(int messageType);
	}

}
