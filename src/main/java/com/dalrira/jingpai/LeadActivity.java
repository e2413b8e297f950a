/*
 * Runs the launch screen: after push registration it finds a working server base URL, asks that
 * server about this device's user, checks for a newer app build, and finally routes to a login,
 * onboarding or main screen. Network work runs on plain threads or an AsyncTask. Results come back
 * to the main thread through two handlers: MyHandler (what 0 starts the version check, 1 routes, 2
 * offers a retry) and MyTHandler (download progress, install, error toasts). Several threads share
 * Products, the version fields filled by getServerVerCode, the cancelUpdate flag and the static
 * Constants.JP_URL. The steps run in a fixed order: server lookup, version check, an optional
 * shortcut prompt, then a 1.5 second pause before routing.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ResultForIsNewUserBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.update.NetworkTool;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.util.Utility;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LeadActivity extends SherlockActivity {
	private static final String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Preference key read in onCreate; while it is false and the user list is non-empty,
	 * showShortCutDialog prompts before routing.
	 */
	private static final String PREFERENCE_KEY_SHORTCUT_EXISTS = "IsShortCutExists";
	/**
	 * Key under which getUA stores the shortened user-agent token; the same string also serves as
	 * the log tag.
	 */
	private static final String UA = "UA";
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected LinkedList<ResultForIsNewUserBean> Products;
	private SharedPreferences use_info_pre;
	private Dialog dialog;
	private ListView content_list;
	private SimpleAdapter adapter;
	private ProgressBar pbDownload;
	private TextView tvProcess;
	private MyTHandler handler;
	private MyHandler myHandler;
	private TextView title;
	private AlertDialog dlg;
	private AlertDialog dlg_update;
	/**
	 * Empty parameter list posted to both checkServer endpoints.
	 */
	private List<NameValuePair> params;
	private int newVerCode = 0;// 新版本的版本号
	public String newVerName = "";// 新版本的版本名
	private List<HashMap<String, Object>> data;
	/**
	 * When true, the update dialog hides the skip button, leaving only update or cancel.
	 */
	private boolean important = false;
	public String apkUrl = "";
	private String deviceId;
	private String ua;
	private LinearLayout progress_bar;
	private File tempFile = null;
	/**
	 * Polled by downFile on every 1 KB chunk; setting it to true stops the copy loop, and the
	 * partial woqu.apk is then deleted.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last percentage reported to MyTHandler; downFile only posts a progress message when the new
	 * value is at least one point higher, and the install step resets it to zero.
	 */
	private int download_precent = 0;
	/**
	 * Expected APK size from the version reply's datasize, compared with a cached file's length to
	 * decide whether an earlier background download finished.
	 */
	private long tatolSize = 0;
	SharedPreferences sharedPreferences;
	boolean exists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lead_activity);
		// Must be assigned before getUA, which writes the user-agent token through this
		// preferences object.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		exists = sharedPreferences.getBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS,
				false);
		getUA();
		myHandler = new MyHandler();
		ImageView isfor360 = (ImageView) findViewById(R.id.isfor360);
		isfor360.setVisibility(View.GONE);
		params = new ArrayList<NameValuePair>();
		// Prepares a picture folder on external storage; without a mounted card only a long toast
		// is shown and launch continues.
		if (Tools.hasSdcard()) {
			File fwqile = new File("/sdcard/30Buy/jingpai30/shin_pic/");
			if (!fwqile.exists()) {
				fwqile.mkdirs();
			}

		} else {
			Toast.makeText(this, "亲,您的SD卡未挂载，有些功能可能用不了", Toast.LENGTH_LONG)
					.show();

		}
	}

	/**
	 * Back is ignored unless the version dialog from doNewVersionUpdate2_CYS is showing; in that
	 * case the dialog is dismissed and the activity finishes. Super is not called, so the default
	 * back action never runs here.
	 */
	public void onBackPressed() {
		if (null != dlg_update && dlg_update.isShowing()) {

			dlg_update.dismiss();
			finish();

		}
	}

	/**
	 * Runs on every resume: registers with the push service and continues to initData from both
	 * the success and failure callbacks, so a push failure never blocks launch. The retry dialogs
	 * call this method directly to restart the whole sequence.
	 */
	protected void onPostResume() {
		super.onPostResume();
		Context context = getApplicationContext();
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			public void onSuccess(Object data, int flag) {
				initData();
			}

			public void onFail(Object data, int errCode, String msg) {
				initData();
			}
		});
	}

	/**
	 * Either shows a blocking no-network dialog, or starts a worker thread that resolves the
	 * server and queries the user state, ending with message 0 on success or 2 on failure.
	 */
	private void initData() {
		if (!NetHelper.IsHaveInternet(LeadActivity.this)) {
			// An already visible dialog is left alone, so repeated resumes without network do not
			// stack dialogs.
			if (null != dlg && dlg.isShowing()) {

			} else {
				dlg = new AlertDialog.Builder(this).create();
				dlg.setCancelable(false);
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,one_alertdialog.xml文件中定义view内容
				window.setContentView(R.layout.one_alertdialog);
				// 为设置按钮添加事件,打开网络设置界面
				final TextView title = (TextView) window
						.findViewById(R.id.title);
				final TextView message = (TextView) window
						.findViewById(R.id.message);
				final TextView positiveButton = (TextView) window
						.findViewById(R.id.positiveButton);
				positiveButton.setText("设置");
				title.setText("网络连接不可用");
				message.setText("网络连接不可用,是否进行设置?");
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						Intent intent;
						// API levels above 10 open the wireless settings action; older ones
						// address the settings component explicitly.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}

						startActivity(intent);
					}
				});
			}

		} else {

			// 先获取服务器地址，再查询是否为新用户
			try {
				// Runs off the main thread because it performs blocking HTTP calls; all UI
				// follow-up goes through myHandler.
				new Thread(new Runnable() {
					public void run() {
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						String mystrUrl = "http://w.auction.example/checkServer";
                        String strResult=new HttpManager(mystrUrl,LeadActivity.this).submitRequest(params);
						// A null or empty reply from the primary endpoint skips the backup and
						// goes straight to message 2.
						if (strResult != null && !strResult.equals("")) {
							RandBean baseUrlBean = new StringGetJson()
									.parseJsonforRand(strResult);
							if (baseUrlBean != null
									&& baseUrlBean.resultFlag) {
								// The returned base URL is persisted and then read back into the
								// static Constants.JP_URL, which later requests such as the
								// version check build on.
								editor.putString(Constants.Base_URL,
										baseUrlBean.getResultMsg());
								editor.commit();
								Constants.JP_URL = sharedPreferences
										.getString(Constants.Base_URL,
												"http://auction.example:9080/");
								String isNewUserUrl = Constants.JP_URL
										+ "UserInfo?act=beforelogon";
								ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
								ua = PreferenceManager
										.getDefaultSharedPreferences(
												LeadActivity.this).getString(
												UA, "");
								// The device identifier falls back in order: the line number, then
								// ANDROID_ID, then the Wi-Fi IP joined with the user-agent token.
								TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								if (tm.getLine1Number() != null
										&& !tm.getLine1Number().equals("")) {
									deviceId = tm.getLine1Number();
								} else if (Settings.Secure.getString(
										getContentResolver(),
										Settings.Secure.ANDROID_ID) != null
										&& !Settings.Secure.getString(
												getContentResolver(),
												Settings.Secure.ANDROID_ID).equals("")) {
									deviceId = Settings.Secure.getString(
											getContentResolver(),
											Settings.Secure.ANDROID_ID);
								} else {
									WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
									WifiInfo wifiInfo = wifiManager
											.getConnectionInfo();
									int ip = wifiInfo.getIpAddress();
									String ipaddress = intToIp(ip);
									deviceId = ipaddress + ua;
								}
								mparams.add(new BasicNameValuePair("phoneid",
										deviceId));
								mparams.add(new BasicNameValuePair("ua", ua));
								String isNewResult=new HttpManager(isNewUserUrl,LeadActivity.this).submitRequest(mparams);
								// Products is written here on the worker thread and read on the
								// main thread once the handler messages that follow are processed.
								Products = new StringGetJson()
										.parseJsonforIsNewUser(isNewResult);
								myHandler.sendEmptyMessage(0);
							} else {
								// When the primary reply lacks a success flag, the backup endpoint
								// is tried; any exception there, including one from a null parse
								// result, turns into message 2.
								try {
									String basestrUrl = "http://www.backup.example/checkServer";
				                     String baseResult=new HttpManager(basestrUrl,LeadActivity.this).submitRequest(params);
								
									RandBean otherbaseUrlBean = new StringGetJson()
											.parseJsonforRand(baseResult);
									editor.putString(Constants.Base_URL,
											otherbaseUrlBean.resultMsg);
									editor.commit();
									// Reads the stored base URL back and repeats the new-user
									// query with the same identifier rules.
									queryNewUser();
									myHandler.sendEmptyMessage(0);

								} catch (Exception e) {
									myHandler.sendEmptyMessage(2);
								}

							}

						} else {
							myHandler.sendEmptyMessage(2);
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(2);

			}

		}
	}

	/**
	 * Formats the 32 bits as four dot-separated decimal octets, highest byte first. Masking with
	 * 0xFF removes sign extension, so 0xC0A80001, a negative int, gives 192.168.0.1.
	 */
	public String intToIp(int i) {

		return (i >> 24 & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
				+ "." + (i & 0xFF);
	}

	/**
	 * Same new-user query as the primary path in initData, used after the base URL came from the
	 * backup endpoint; it blocks on HTTP and must run off the main thread.
	 */
	private void queryNewUser() {
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://auction.example:9080/");
		ua = sharedPreferences.getString(UA, "");
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
			deviceId = tm.getLine1Number();
		} else if (androidId != null && !androidId.equals("")) {
			deviceId = androidId;
		} else {
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			deviceId = intToIp(wifiManager.getConnectionInfo().getIpAddress()) + ua;
		}
		ArrayList<NameValuePair> mparams = new ArrayList<NameValuePair>();
		mparams.add(new BasicNameValuePair("phoneid", deviceId));
		mparams.add(new BasicNameValuePair("ua", ua));
		String isNewResult = new HttpManager(Constants.JP_URL
				+ "UserInfo?act=beforelogon", LeadActivity.this).submitRequest(mparams);
		Products = new StringGetJson().parseJsonforIsNewUser(isNewResult);
	}

	/**
	 * Closes a stream while ignoring both null and close errors, so the finally blocks can release
	 * streams that the success path may already have closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Either asks once about a home-screen shortcut and then opens TeachActivity with the first
	 * user's isfresh, phone and image. When the flag says a shortcut exists or no user data is
	 * present, it instead starts MyThread, which triggers routing after 1.5 seconds.
	 */
	private void showShortCutDialog() {
		if (!exists && Products != null && !Products.isEmpty()) {
			getUA();
			final AlertDialog dialog1 = new JDDialog().showTwoAlertDialog(
					LeadActivity.this, "创建快捷方式", "确认要在桌面创建快捷方式吗?", "取消", "确认",
					new InterfaceOffer.TwoAlertDialogInterface() {
						@Override
						public void positiveButton() {
							setUpShortCut();
							Toast.makeText(LeadActivity.this, "快捷方式创建成功!",
									Toast.LENGTH_SHORT).show();
							Intent newintent = new Intent(LeadActivity.this,
									TeachActivity.class);
							newintent.putExtra("isfresh", Products.get(0)
									.isIsfresh());
							newintent.putExtra("phone", Products.get(0)
									.getPhone());
							newintent
									.putExtra("image", Products.get(0).getImage());
							startActivity(newintent);
							LeadActivity.this.finish();
						}

						@Override
						public void negitiveButton() {
							Intent newintent = new Intent(LeadActivity.this,
									TeachActivity.class);
							newintent.putExtra("isfresh", Products.get(0)
									.isIsfresh());
							newintent.putExtra("phone", Products.get(0)
									.getPhone());
							newintent
									.putExtra("image", Products.get(0).getImage());
							startActivity(newintent);
							LeadActivity.this.finish();

						}
					});
			// Cancelling the dialog is treated like confirming: the shortcut is still created
			// before TeachActivity opens.
			dialog1.setCancelable(true);
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					setUpShortCut();
					Toast.makeText(LeadActivity.this, "快捷方式创建成功!",
							Toast.LENGTH_SHORT).show();
					Intent newintent = new Intent(LeadActivity.this,
							TeachActivity.class);
					newintent.putExtra("isfresh", Products.get(0).isIsfresh());
					newintent.putExtra("phone", Products.get(0).getPhone());
					newintent.putExtra("image", Products.get(0).getImage());
					startActivity(newintent);
					LeadActivity.this.finish();
				}
			});
		} else {
			new Thread(new MyThread()).start();
		}
	}

	/**
	 * Broadcasts a launcher install-shortcut request with the app icon and name. Its target intent
	 * starts this activity as a MAIN/LAUNCHER entry, and duplicate false asks the launcher not to
	 * add a second copy.
	 */
	private void setUpShortCut() {

		Intent shortcutIntent = new Intent(CREATE_SHORTCUT_ACTION);
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				LeadActivity.this, R.drawable.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getResources().getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", false);

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		ComponentName componentName = new ComponentName(getPackageName(),
				getClass().getName());
		intent.setComponent(componentName);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcutIntent);

	}

	//获取服务器版本
		public int getServerVerCode() {
			// Fetches the version JSON from the base URL and, as a side effect, fills apkUrl,
			// newVerCode, newVerName, important and tatolSize. Returns the server version code, or
			// -1 when the request, the parse or any required key fails.
			int vercode = -1;
			try {

				Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://auction.example:9080/");
				String verjson = NetworkTool.getContent(Constants.JP_URL+ "App?act=checkVersion&stype=1");
				JSONObject jsonObj = new JSONObject(verjson);
				if (jsonObj != null) {
					try {
						apkUrl = jsonObj.getString("url");
						newVerCode = jsonObj.getInt("verCode");
						newVerName = jsonObj.getString("verName");
						important = jsonObj.getBoolean("important");
						tatolSize = jsonObj.getLong("datasize");
						String comtent = jsonObj.getString("memo");
						if (!comtent.equals("")) {
							data = new ArrayList<HashMap<String, Object>>();
							// The memo text is split on semicolons into one list row per entry
							// under the key sponsor_name, which both update dialogs bind to; for
							// example a;b gives two rows. An empty memo leaves data unchanged.
							String[] comtents = comtent.split(";");
							for (int i = 0; i < comtents.length; i++) {
								HashMap<String, Object> item = new HashMap<String, Object>();
								item.put("sponsor_name", comtents[i]);
								data.add(item);
							}
						}
					} catch (Exception e) {
						// A missing key resets the fields so that CheckVersion sees a code not
						// above zero and skips updating.
						apkUrl = "";
						newVerCode = -1;
						newVerName = "";
						return newVerCode;
					}
				}
			} catch (Exception e) {
				return vercode;
			}
			vercode = newVerCode;
			return vercode;
		}
		// 弹出对话框，显示新版本信息，包括暂不更新和马上更新
	private void doNewVersionUpdate2_CYS() {
		// Builds the custom update dialog shown by CheckVersion and skips the build if it is
		// already showing. When important is set only the update button remains, so the user must
		// update or cancel, and cancelling finishes the activity.
		if (dlg_update == null || !dlg_update.isShowing()) {
			// The progress handler is bound to the calling thread's looper, which is the main
			// thread when called from onPostExecute, so the download thread can post UI updates.
			handler = new MyTHandler(Looper.myLooper());
			dlg_update = new AlertDialog.Builder(this).create();
			dlg_update.setCancelable(true);
			dlg_update.setCanceledOnTouchOutside(false);
			dlg_update.show();
			Window window = dlg_update.getWindow();
			// 设置窗口的内容页面,two_alertdialog.xml文件中定义view内容
			window.setContentView(R.layout.two_alertdialog);
			final TextView title = (TextView) window.findViewById(R.id.title);
			final TextView message = (TextView) window
					.findViewById(R.id.message);
			title.setText("提示");
			final LinearLayout updateinfo_layout = (LinearLayout) window.findViewById(R.id.updateinfo_layout);
			updateinfo_layout.setVisibility(View.VISIBLE);
			content_list = (ListView) window.findViewById(R.id.content_list);
			pbDownload = (ProgressBar) window.findViewById(R.id.pbDownload);
			tvProcess = (TextView) window.findViewById(R.id.tvProcess);
			progress_bar = (LinearLayout) window
					.findViewById(R.id.progress_bar);

			// The change list is only shown when getServerVerCode parsed a non-empty memo.
			if (data != null && data.size() != 0) {
				content_list.setVisibility(View.VISIBLE);
				adapter = new SimpleAdapter(LeadActivity.this, data,
						R.layout.version_item, new String[] { "sponsor_name" },
						new int[] { R.id.sponsor_name });
				content_list.setAdapter(adapter);
			}
			message.setText("发现新版本:" + newVerName + ",是否更新?");

			final TextView positiveButton = (TextView) window
					.findViewById(R.id.positiveButton);
			if (important) {
				positiveButton.setVisibility(View.GONE);
			} else {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton
						.setBackgroundResource(R.drawable.account_btn_gray);
				positiveButton.setText("暂不更新");
				positiveButton.setTextColor(0xff555555);
				// 为暂不更新按钮添加事件,wifi下后台下载新版本，然后显示创建快捷方式对话框
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The reflection targets the activity's dialog field, not dlg_update; any
						// failure is only printed and the click continues.
						Field field = null;
						try {
							field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing变量设为true，使对话框可以关闭
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Starts a silent Wi-Fi-only download unless an earlier one already
						// completed, then continues to the shortcut prompt or routing.
						if (!sharedPreferences.getBoolean("isDownLoadDone",
								false)) {
							downFileInBackGroundWhenWifi(apkUrl);
						}
						dlg_update.dismiss();
						showShortCutDialog();
						// Also stops a foreground download loop if one is running.
						cancelUpdate = true;
					}
				});
			}
			// 为马上更新按钮添加事件,下载新版本并显示进度
			final TextView negativeButton = (TextView) window
					.findViewById(R.id.negativeButton);
			negativeButton.setBackgroundResource(R.drawable.account_btn_editinfo);
			negativeButton.setText("马上更新");
			negativeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Field field = null;
					try {
						field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					cancelUpdate = false;
					Log.i("55666", "" + apkUrl);
					// Reveals the progress row before the download thread begins posting
					// percentages.
					progress_bar.setVisibility(View.VISIBLE);
					downFile(apkUrl);

				}
			});
		}
		// Cancelling the dialog leaves the app instead of continuing to routing.
		dlg_update.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});

	}
	/**
	 * Alternate update prompt built with the standard dialog buttons; it shares the progress
	 * views, handler and download path with doNewVersionUpdate2_CYS.
	 */
	public void doNewVersionUpdate() {
		if (dialog == null || !dialog.isShowing()) {
			handler = new MyTHandler(Looper.myLooper());
			StringBuffer sb = new StringBuffer();
			sb.append("发现新版本:");
			sb.append(newVerName);
			sb.append(", 是否更新?");
			View view = LayoutInflater.from(this).inflate(
					R.layout.m_update_view, null);
			title = (TextView) view.findViewById(R.id.title);
			title.setText(sb.toString());
			content_list = (ListView) view.findViewById(R.id.content_list);
			pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
			tvProcess = (TextView) view.findViewById(R.id.tvProcess);
			progress_bar = (LinearLayout) view
					.findViewById(R.id.progress_bar);

			if (data != null && data.size() != 0) {
				content_list.setVisibility(View.VISIBLE);
				adapter = new SimpleAdapter(LeadActivity.this, data,
						R.layout.version_item, new String[] { "sponsor_name" },
						new int[] { R.id.sponsor_name });
				content_list.setAdapter(adapter);
			}
			dialog = new AlertDialog.Builder(this)
					.setCancelable(true)
					.setTitle("发现新版本")
					.setView(view)
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Here dialog is the callback's own parameter, so the
									// reflection acts on the dialog that was clicked.
									Field field = null;
									try {
										field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为false，表示对话框已关闭
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									cancelUpdate = false;
									Log.i("55666", "" + apkUrl);
									progress_bar.setVisibility(View.VISIBLE);
									downFile(apkUrl);
								}
							})
					.setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Field field = null;
									try {
										field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，使对话框可以关闭
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Declining moves on to the shortcut prompt or routing without
									// any background download.
									showShortCutDialog();
									cancelUpdate = true;
									dialog.dismiss();
								}
							}).create();// 创建
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
	/**
	 * Foreground download into the app's private woqu.apk, reporting progress through handler. On
	 * completion message 2 installs the file, on cancel the partial file is deleted, and any
	 * exception posts message 4 with an error text.
	 */
	private void downFile(final String url) {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				BufferedInputStream bis = null;
				try {
					URL m_url = new URL(url);
					conn = (HttpURLConnection) m_url
							.openConnection();
					conn.setConnectTimeout(5 * 1000);
					// 获取文件大小
					int size = conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					// 创建写出流
					fos = openFileOutput("woqu.apk",MODE_WORLD_READABLE);
					bis = new BufferedInputStream(is);
					long count = 0;
					byte[] buffer = new byte[1024];
					int len;
					while ((len = bis.read(buffer)) != -1
							&& cancelUpdate == false) {
						fos.write(buffer, 0, len);
						count += len;
						// Percentage of the Content-Length read so far. With size 2048000, after
						// 20480 bytes this is 1, one point above the initial 0, so one progress
						// message is posted.
						int precent = (int) ((count / (double) size) * 100);
						// 更新进度 precent的更新频率决定了进度条的平稳度，应划分合适的频率
						if ((precent - download_precent) >= 1) {// 每1%刷新一次进度
							download_precent = precent;
							Message msg = handler.obtainMessage(3,
									precent);
							handler.sendMessage(msg);
						}
					}
					fos.flush();
					fos.close();
					is.close();
					bis.close();
					// The loop ends either at end of stream or because cancelUpdate became true;
					// only the former triggers installation.
					if (!cancelUpdate) {
						Message msg = handler.obtainMessage(2, tempFile);
						handler.sendMessage(msg);
					} else {
						deleteFile("woqu.apk");
					}

				} catch (ClientProtocolException e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} finally {
					// Repeated closes are harmless because closeQuietly swallows errors, and the
					// connection is released on every path.
					closeQuietly(bis);
					closeQuietly(is);
					closeQuietly(fos);
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}.start();

	}
	/**
	 * Downloads the new APK silently, and only when Wi-Fi is available, into woqu plus newVerCode
	 * plus .apk in the files directory; for version 12 that is woqu12.apk, the name CheckVersion
	 * later looks for. Synchronized only guards starting the thread.
	 */
	synchronized private void downFileInBackGroundWhenWifi(final String url) {
		// 获取网络连接,当wifi情况下后台更新
		if (Utility.checkWifi(LeadActivity.this)) {

			new Thread() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					BufferedInputStream bis = null;
					try {
						URL m_url = new URL(url);

						conn = (HttpURLConnection) m_url
								.openConnection();
						conn.setConnectTimeout(5 * 1000);

						// 获取文件大小
						conn.getContentLength();
						// 创建输入流
						is = conn.getInputStream();
						// 创建写出流
						fos = LeadActivity.this.openFileOutput(
								"woqu" + newVerCode + ".apk",
								MODE_WORLD_READABLE);
						bis = new BufferedInputStream(is);
						new File(LeadActivity.this.getApplicationContext().getFilesDir().getAbsolutePath()+"/woqu"+newVerCode+".apk");
						int len;
						byte[] buffer = new byte[1024];
							
						while ((len = bis.read(buffer)) != -1 ) {
							fos.write(buffer, 0, len);
						}
						// The done flag is committed only after the whole stream was copied;
						// CheckVersion still confirms completeness by comparing the file length
						// with the server size.
						sharedPreferences.edit()
								.putBoolean("isDownLoadDone", true).commit();
						fos.flush();
						fos.close();
						is.close();
						bis.close();
					} catch (ClientProtocolException e) {
						// A failure clears the flag so the next launch offers the update dialog
						// again, and posts message 4 to the handler created by the update dialog.
						sharedPreferences.edit()
								.putBoolean("isDownLoadDone", false).commit();
						Message msg = handler.obtainMessage(4, "下载更新文件失败");
						handler.sendMessage(msg);
					} catch (Exception e) {
						sharedPreferences.edit()
								.putBoolean("isDownLoadDone", false).commit();
						Message msg = handler.obtainMessage(4, "下载更新文件失败");
						handler.sendMessage(msg);
					} finally {
						closeQuietly(bis);
						closeQuietly(is);
						closeQuietly(fos);
						if (conn != null) {
							conn.disconnect();
						}
					}

				}
			}.start();

		}
	}
	/**
	 * Opens the system package installer on a file in the app's files directory; the name must
	 * match one written by the download methods.
	 */
	public void installApkFromLocalPath(String apkname) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://"+LeadActivity.this.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+apkname),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Main-thread handler for downloads: what 0 or 4 toasts the text in obj, 2 installs woqu.apk
	 * and closes the update dialog, and 3 refreshes the progress bar.
	 */
	class MyTHandler extends Handler {

		public MyTHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
				case 4:
					Toast.makeText(LeadActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					download_precent=0;
					installApkFromLocalPath("woqu.apk");
					Field field = null;
					try {
						field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以关闭
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (dlg_update !=null)
						dlg_update.dismiss();
					break;
				case 3:
					// msg.obj记录当前进度
					tvProcess.setText(download_precent+"%");
					pbDownload.setProgress(download_precent);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Created in onCreate, so it runs on the main thread; drives the launch sequence from
	 * worker-thread results.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Message 0 means the user query finished, so the version check starts next.
				new CheckVersion().execute(new Object[] { null });
			} else if (msg.what == 1) {
				use_info_pre = getSharedPreferences(
						"user_msg",
						Context.MODE_PRIVATE);
				boolean isok = use_info_pre.getBoolean(
						"isok", false);
				// Routing combines the first user entry's isfresh with the stored role and isok
				// flags. The branches are tested in order, so a fresh user whose role is g goes to
				// the complete-info screen even if isok is true.
				String role = use_info_pre.getString("role", "g");
				if (Products != null && !Products.isEmpty()){
				if (Products.get(0).isIsfresh() && role.equals("g")) {
					Intent complete = new Intent(LeadActivity.this,
							LoginByCompleteInfoActivity.class);
					startActivity(complete);
					LeadActivity.this.finish();

				} else if (Products.get(0).isIsfresh() && isok) {
					Intent login = new Intent(LeadActivity.this,
							DrawerLayoutActivity.class);
					login.putExtra("first_view", true);
					login.putExtra("openTask",getIntent().getBooleanExtra("openTask",
							false));
					startActivity(login);
					LeadActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					LeadActivity.this.finish();

				} else if (!Products.get(0).isIsfresh() && !isok) {
					Intent dashboard = new Intent(LeadActivity.this,
							LoginActivity.class);
					dashboard.putExtra("first_view", true);
					dashboard.putExtra("image_url", Products.get(0).getImage());
					dashboard.putExtra("phone_num", Products.get(0).getPhone());

					startActivity(dashboard);
					LeadActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					LeadActivity.this.finish();

				} else if (!Products.get(0).isIsfresh() && isok) {
					Intent dashboard = new Intent(LeadActivity.this,
							DrawerLayoutActivity.class);
					dashboard.putExtra("first_view", true);
					startActivity(dashboard);
					LeadActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					LeadActivity.this.finish();
				} else if (Products.get(0).isIsfresh() && !isok) {
					// Remaining case: a fresh user without isok goes to the onboarding screen.
					startActivity(new Intent(LeadActivity.this,
							NewUserLead_One.class));
					LeadActivity.this.finish();
				}}else{
					// A null or empty user list offers a retry, which restarts from onPostResume,
					// or a leave option, which finishes the activity.
					JDDialog jd=new JDDialog();
					jd.showTwoAlertDialog(LeadActivity.this, "提示", "亲,未知错误,是否重试?", "离开","重试",
					new InterfaceOffer.TwoAlertDialogInterface(){

						@Override
						public void positiveButton() {
						onPostResume();
						}

						@Override
						public void negitiveButton() {
						finish();
						}
						
					});
				}
			} else if (msg.what == 2) {
				// Message 2 comes from any failed server lookup.
				JDDialog jd=new JDDialog();
				jd.showTwoAlertDialog(LeadActivity.this, "提示", "亲,服务器没反应,是否重试?", "离开",
						"重试", new InterfaceOffer.TwoAlertDialogInterface() {

							@Override
							public void positiveButton() {
								onPostResume();
							}

							@Override
							public void negitiveButton() {
								finish();
							}

						});
			}

		}
	}
	/**
	 * Runs getServerVerCode off the main thread, then on the main thread decides between
	 * installing a cached APK, showing the update dialog, or continuing to the shortcut prompt.
	 */
	public  class CheckVersion extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// getServerVerCode usually sets newVerCode itself; this assignment also stores -1 when
			// its outer request failed.
			newVerCode = getServerVerCode();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			boolean b;
			// A code of zero or below means the check failed, so the flow continues as if no
			// update exists.
			if (newVerCode > 0) {
				int vercode = Config.getVerCode(LeadActivity.this);
				String strVerName = Config.getVerName(LeadActivity.this);
				if (newVerCode > vercode) {// 服务器版本大于当前版本
					File apkfile = new File(LeadActivity.this
							.getApplicationContext().getFilesDir()
							.getAbsolutePath()
							+ "/woqu" + newVerCode + ".apk");
					if (!apkfile.exists()) {
						sharedPreferences.edit()
								.putBoolean("isDownLoadDone", false).commit();
					} else {
						// A cached file counts as complete only if its length equals the server's
						// datasize; otherwise the flag is cleared so a partial file from an
						// earlier attempt is not installed.
						if (apkfile.length() == tatolSize) {
							sharedPreferences.edit()
									.putBoolean("isDownLoadDone", true).commit();
						} else {
							sharedPreferences
									.edit()
									.putBoolean("isDownLoadDone", false)
									.commit();
						}
					}

					b = sharedPreferences.getBoolean("isDownLoadDone", false);
					if (b) {
						installApkFromLocalPath("woqu" + newVerCode + ".apk");
					} else {
						// 弹出对话框，显示下载信息，点击事件
						doNewVersionUpdate2_CYS();
					}

				} else {
					showShortCutDialog();
				}
			} else {
				showShortCutDialog();
			}
		}

	}
	/**
	 * Waits 1.5 seconds off the main thread, then sends message 1 to start routing; an interrupt
	 * skips routing.
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				Thread.sleep(1500l);
				myHandler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a throwaway WebView only to read the platform user-agent, and stores its shortened
	 * form under UA. It must run on the main thread and after sharedPreferences is set.
	 */
	public void getUA() {

		WebView webview = new WebView(this);

		webview.layout(0, 0, 0, 0);

		WebSettings settings = webview.getSettings();

		String ua = settings.getUserAgentString();
		Log.i(UA, ua);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(UA, getValue(ua));
		Log.i(UA, getValue(ua));
		editor.commit();

	}

	/**
	 * Keeps the last semicolon-separated part before the first closing parenthesis and replaces
	 * runs of spaces with underscores. For Mozilla/5.0 (Linux; Android 4.4; Model X Build/ABC)
	 * AppleWebKit the result is Model_X_Build/ABC. A null input is returned as null.
	 */
	private String getValue(String userAgent) {
		if (userAgent != null) {
			// The check requires a position above zero, so a string that starts with ) or has none
			// is only trimmed and underscored.
			if (userAgent.indexOf(")") > 0) {
				userAgent = userAgent.substring(0, userAgent.indexOf(")"));
				if (userAgent.indexOf(";") > 0) {
					String[] arrs = userAgent.split(";");
					userAgent = arrs[arrs.length - 1];
				}
			}
			userAgent = userAgent.trim().replaceAll(" +", "_");
		}
		return userAgent;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the visible interval to the statistics library together with the matching call
		// in onPause.
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

}
