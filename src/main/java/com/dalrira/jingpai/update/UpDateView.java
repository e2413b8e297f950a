/*
 * Checks a server for a newer app version, offers the update in a dialog, downloads the APK in the
 * background and hands it to the package installer. getServerVerCode fills newVerCode, newVerName,
 * apkUrl and the list of change notes. One of the two dialog methods then builds the UI and
 * creates myHandler on the calling thread's Looper. When the user accepts, downFile streams the
 * file on a worker thread and posts progress, completion or failure to myHandler. MyHandler
 * updates the progress views on that thread, or starts the install. The cancelUpdate flag is
 * shared between the dialog buttons and the download loop.
 */
package com.dalrira.jingpai.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.core.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

// 版本检测，升级
public class UpDateView {
	public final static String TAG = "Update";	
	public Context context;
	//新版App的信息
	public int newVerCode = 0;
	/**
	 * Stays empty until a version check succeeds, and is reset to empty when a field is missing
	 * from the server reply.
	 */
	public String newVerName = "";
	/**
	 * Download address of the new APK, which the accept buttons pass to downFile.
	 */
	public String apkUrl = "";
	
	public ProgressDialog pBar;
	private File  tempFile = null;
	/**
	 * Set by the decline buttons and read on each pass of the download loop, so declining also
	 * stops a running download.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last percentage reported to the handler; raised by the download thread and reset to 0 once
	 * the install starts.
	 */
	private int download_precent = 0;
	private TextView tvProcess,title;
	private LinearLayout progress_bar;
	private ProgressBar pbDownload;
	private AlertDialog dlg_update;
	private Dialog dialog;
	/**
	 * Created by either dialog method, so one of them must run before downFile posts anything.
	 */
	private MyHandler myHandler;
	/**
	 * One map per change note, keyed "sponsor_name" to match the SimpleAdapter's from-key; stays
	 * null until a reply has a non-empty memo.
	 */
	private List<HashMap<String, Object>> data;//版本更新内容
	private ListView content_list;
	private SimpleAdapter adapter;
	public UpDateView(Context c){
		context = c;
	}
	
	/**
	 * Returns the server's version code, or -1 if the request or JSON parsing fails; a reply
	 * missing a field also gives -1, through the inner catch.
	 */
	public int getServerVerCode(){
	
		try{

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// The base URL saved in preferences replaces the global Constants.JP_URL on every
			// check, with a fixed default when none is stored.
			Constants.JP_URL = sp.getString(Constants.Base_URL, "http://shop.example:9080/");	
			String content = NetworkTool.getContent(Constants.JP_URL + "App?act=checkVersion" + "&stype=1");
			JSONObject jsonObj = new JSONObject(content);
			if (jsonObj != null) {// 不为空时，获取自动升级信息
				try {
					apkUrl = jsonObj.getString("url");
					newVerCode = jsonObj.getInt("verCode");
					newVerName = jsonObj.getString("verName");
					String comtent = jsonObj.getString("memo");
					if(!comtent.equals("")){
						data = new ArrayList<HashMap<String, Object>>();
						// Each ';'-separated piece becomes one list row, so a memo of "Fix A;Add
						// B" produces two rows.
						String [] comtents = comtent.split(";");
					    for(int i=0;i<comtents.length;i++){
					    	HashMap<String, Object> item = new HashMap<String, Object>();	
							  item.put("sponsor_name", comtents[i]);
							data.add(item);
					    }
					}
				} catch (Exception e) {
					// A missing or mistyped field resets all three version fields, so callers see
					// -1 and no stale download address.
					apkUrl = "";
					newVerCode = -1;
					newVerName = "";
				}
			}
		
			return newVerCode;
		} catch (Exception e) {
			// This path leaves the version fields and data as they were.
			return -1;
		}		
	}
	

	/**
	 * Shows the update offer in a standard AlertDialog and keeps it open during the download so
	 * the progress bar stays visible.
	 */
	public void doNewVersionUpdate(){
		// The handler is bound to the current thread's Looper, so this must be called from a
		// thread that has one, normally the UI thread.
		myHandler = new MyHandler(Looper.myLooper(),context);	
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本:");
		sb.append(newVerName); 
		sb.append(", 是否更新?");		
		View view = LayoutInflater.from(context).inflate(R.layout.m_update_view, null);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(sb.toString());
		content_list = (ListView) view.findViewById(R.id.content_list);
		pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
		tvProcess = (TextView) view.findViewById(R.id.tvProcess);
		progress_bar = (LinearLayout)view.findViewById(R.id.progress_bar);
		// The change-note list is only shown when the last check produced at least one note.
		if(data!=null&&data.size()!=0){
		    content_list.setVisibility(View.VISIBLE);
		    adapter = new SimpleAdapter(context, data, R.layout.version_item,
		    		new String[] {"sponsor_name"},
					new int[] { R.id.sponsor_name});		   
			content_list.setAdapter(adapter);	
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(context).setTitle("发现新版本").setView(view);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						      // Clearing the dialog's private mShowing field makes the automatic
						      // dismiss after a button click do nothing, so the dialog stays up to
						      // show progress.
						      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						      field.setAccessible(true);
						      //设置mShowing值，欺骗android系统
						      field.set(dialog, false);
				     } catch (Exception e) {
						      e.printStackTrace();
				     }
					cancelUpdate = false;
					progress_bar.setVisibility(View.VISIBLE);
					// The download runs on its own thread; this click returns at once.
					downFile(apkUrl);
				}
		});
			builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	                  try {
					      // Restores mShowing to true so the dismiss below actually closes the
					      // dialog after an earlier accept cleared it.
					      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					      field.setAccessible(true);
					      //设置mShowing值，欺骗android系统
					      field.set(dialog, true);
			          } catch (Exception e) {
					      e.printStackTrace();
			          }
					// Setting the flag before dismissing makes a running download loop stop at its
					// next chunk and delete the partial file.
					cancelUpdate = true;
					dialog.dismiss();
				}
		});
		// The dialog is kept in a field so the handler can reset its mShowing flag once the
		// download finishes.
		dialog = builder.create();
		dialog.show();
	}	
	
	/*****新版本更新提醒框*****/
	public void doNewVersionUpdate2_CYS(){
		// Skips building a second dialog while one is already on screen.
		if(dlg_update==null || !dlg_update.isShowing()){
			myHandler = new MyHandler(Looper.myLooper(),context);	
			dlg_update=new AlertDialog.Builder(context).create();		
			// Not cancelable, so only the two buttons can close it.
			dlg_update.setCancelable(false); 			
			dlg_update.show();
			Window window = dlg_update.getWindow();
			// The custom layout replaces the whole window content, which is why show() is called
			// first, so that the window already exists.
			window.setContentView(R.layout.two_alertdialog);			
			TextView title=(TextView)window.findViewById(R.id.title); 
			TextView message=(TextView)window.findViewById(R.id.message);
			title.setText("提示");
			LinearLayout updateinfo_layout = (LinearLayout)window.findViewById(R.id.updateinfo_layout);
			updateinfo_layout.setVisibility(View.VISIBLE);
			content_list = (ListView) window.findViewById(R.id.content_list);
			pbDownload = (ProgressBar) window.findViewById(R.id.pbDownload);
			tvProcess = (TextView) window.findViewById(R.id.tvProcess);
			progress_bar = (LinearLayout)window.findViewById(R.id.progress_bar);
			if(data!=null&&data.size()!=0){
			    content_list.setVisibility(View.VISIBLE);
			    adapter = new SimpleAdapter(context, data, R.layout.version_item,
			    		new String[] {"sponsor_name"},
						new int[] { R.id.sponsor_name});		   
				content_list.setAdapter(adapter);	
			}
			//获取新版本信息
			message.setText("发现新版本:" + newVerName +",是否更新?");
			
			// The view with id positiveButton serves as the decline button here.
			TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
			cancel.setBackgroundResource(R.drawable.account_btn_gray);
			cancel.setText("暂不更新");
			cancel.setTextColor(0xff555555);
			cancel.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try {
					      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					      field.setAccessible(true);
					      //设置mShowing值，欺骗android系统
					      field.set(dialog, true);
			          } catch (Exception e) {
					      e.printStackTrace();
			          }
					dlg_update.dismiss();
					cancelUpdate = true;
					
				}
			});
			
			// The view with id negativeButton serves as the accept button; the dialog stays open
			// and shows the progress bar while downFile runs.
			TextView ok = (TextView) window.findViewById(R.id.negativeButton);
			ok.setBackgroundResource(R.drawable.account_btn_editinfo);
			ok.setText("马上更新");
				ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					      Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					      field.setAccessible(true);
					      //设置mShowing值，欺骗android系统
					      field.set(dialog, false);
			         } catch (Exception e) {
					      e.printStackTrace();
			         }
					cancelUpdate = false;
					Log.i("55666",""+apkUrl);
					progress_bar.setVisibility(View.VISIBLE);
					downFile(apkUrl);
				}
			});
			
		}
				
	}
	
	/**
	 * Downloads the APK on a new thread into the app's private file "woqu.apk". It reports through
	 * myHandler: what=3 for progress, what=2 when complete, and what=4 with a message on any
	 * exception.
	 */
	private void downFile(final String url) {	
		new Thread() {
					
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL m_url = new URL(url);
					conn = (HttpURLConnection) m_url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					// Total size from the Content-Length header, used as the divisor for the
					// percentage.
					int size = conn.getContentLength();
					is = conn.getInputStream();
					fos = context.openFileOutput("woqu.apk", Context.MODE_WORLD_READABLE);
					BufferedInputStream  bis = new BufferedInputStream(is);
					long total = 0;					
					byte[] b = new byte[1024];
					int charb = -1;
					// The cancel flag is checked once per 1024-byte read, so a decline stops the
					// transfer within one chunk.
					while ((charb = bis.read(b)) != -1&&!cancelUpdate) {
						fos.write(b, 0, charb);
						total += charb;
						// For example, 30,000 bytes of 2,000,000 gives (int)1.5 = 1 percent.
						int precent =(int) ((double) total / size * 100);
						// A progress message is posted only when the percentage has risen by at
						// least one point, which limits UI updates to about one per percent.
						if (precent - download_precent >= 1) {
							download_precent = precent;
							Message message = myHandler.obtainMessage(3, precent);
							myHandler.sendMessage(message);
						}
					}
					fos.flush();
					fos.close();
					is.close();
					bis.close();					
					// On normal completion the handler installs the file; after a cancel the
					// partial file is removed instead.
					if (!cancelUpdate){
						Message message = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(message);
					}else {
						context.deleteFile("woqu.apk");
					}
				} catch (ClientProtocolException e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} catch (Exception e) {
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (Exception e) { }
					}
					if (is != null) {
						try { is.close(); } catch (Exception e) { }
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

			}
		}.start();
	}
	
	/**
	 * Launches the system installer on a file in the app's files directory, the same location
	 * openFileOutput writes "woqu.apk" to.
	 */
	public void installApkFromLocalPath(String apkname){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		// The MIME type of an Android package archive, so that the package installer handles the
		// intent.
		i.setDataAndType(
				Uri.parse("file://" + context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + apkname), 
				"application/vnd.android.package-archive");
			context.startActivity(i);
	}
	
	public void notNewVersionShow(){
		Toast toast=Toast.makeText(context, "您当前已经是最新版本了", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 80);
		toast.show();
	}
	
	/**
	 * Runs on the Looper given at construction, which lets the download thread's messages touch
	 * the dialog views safely.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper loop, Context c) {
			super(loop);
			this.context = c;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				switch (msg.what) {
				// Codes 0 and 4 show msg.obj as a short toast, which is how download failures
				// reach the user.
				case 0:
				case 4:
					Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				// Download complete: resets the percentage, starts the installer, then closes
				// whichever dialog is showing.
				case 2:
					download_precent = 0;
					installApkFromLocalPath("woqu.apk");
					try {
						// Restores mShowing on the standard dialog so it can be dismissed after
						// the accept click cleared the flag.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						//设置mShowing值，欺骗android系统
						field.set(dialog, true);
					} catch (Exception e) {
						 e.printStackTrace();
					}
					if (dlg_update != null) {
						dlg_update.dismiss();
					}
					break;						
				// Reads the shared download_precent field rather than msg.obj; both hold the same
				// value when the message is posted.
				case 3:
					tvProcess.setText(download_precent + "%");
					pbDownload.setProgress(download_precent);
					break;

				default:
					break;
				}
			}
		}
	}
	

}
