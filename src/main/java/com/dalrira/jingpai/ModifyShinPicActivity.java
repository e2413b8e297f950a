/*
 * Lets a user edit an existing photo post for one issue: the remark text and up to five pictures
 * stored on the server. On start it reads the base URL from preferences, then an act=info request
 * fills the remark and the image slots from a ';'-separated image list. Tapping a slot records its
 * number in flag and offers gallery, camera or delete. A chosen picture is cropped and shrunk into
 * temp.jpg, the slot's old picture is deleted on the server, the file is posted with act=add, and
 * the list is fetched again to redraw. Worker threads report back through handler message codes,
 * and the save button sends the remark with act=modify once five pictures exist.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.PictureUtil;
import com.dalrira.jingpai.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 修改晒图界面
 */
public class ModifyShinPicActivity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * 拍照
	 */
	private static final int CAMERA_REQUEST_CODE = 11;
	/**
	 * 选取照片
	 */
	private static final int IMAGE_REQUEST_CODE = 10;
	private EditText mContent;
	private ImageView img_1, img_2, img_3, img_4, img_5;
	private TextView mCount;
	public List<String> list;
	/**
	 * Local file the crop writes to and save() reads; onActivityResult sets it before calling
	 * startPhotoZoom, which uses it as the crop output.
	 */
	private String path;
	/**
	 * Slot number 1 to 5 of the last tapped image view, 0 before any tap; the delete requests send
	 * array[flag - 1], so slot 3 maps to the third server entry.
	 */
	private int flag = 0;
	private ProgressDialog progressDialog;
	private String actionUrl = "";
	/**
	 * Holds the raw upload reply, one char per byte read.
	 */
	private StringBuffer responseBuffer = null;
	public static final int RESULT_PAY_OK = 20;
	/**
	 * Latest act=info result, overwritten by each fetch task on its background thread and read in
	 * its onPostExecute.
	 */
	private DetailShopBean Products;
	private String issue_id, uid;
	private FinalBitmap fb;
	/**
	 * Created empty in onCreate and passed unchanged to every HttpManager request.
	 */
	private List<NameValuePair> params;
	private RelativeLayout loadLayout;
	private Button button;
	/**
	 * Server image entries split on ';', null until the first info reply arrives; entry i is shown
	 * in slot i + 1, and the length drives the save checks.
	 */
	private String array[];
	/**
	 * Result of the last act=delete call, written on a worker thread before message 3 or 6 is
	 * sent, so the handler reads it after it is set.
	 */
	private RandBean deletBean;
	/**
	 * Dialog choices; positions 0, 1 and 2 select gallery, camera or delete in showPicDialog.
	 */
	private String items[] = { "从图片库中选择", "拍摄照片", "删除照片" };
	/**
	 * Bound to the main thread that builds the activity, so worker threads post codes here instead
	 * of touching views: 1 remark saved, 2 failure, 3 old picture deleted before an upload, 5
	 * upload finished, 6 picture deleted on request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Closes the dialog opened by the save button and returns RESULT_PAY_OK to the
				// calling screen.
				progressDialog.dismiss();
				Toast.makeText(ModifyShinPicActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(RESULT_PAY_OK, intent);
				finish();
				break;
			case 2:
				progressDialog.dismiss();
				Toast.makeText(ModifyShinPicActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;

			case 3:
				// In the replace path the slot's old picture must be removed before the new one is
				// posted; a failed delete ends as an upload failure.
				if (deletBean.resultFlag) {
					uploadPic();
				} else {
					handler.sendEmptyMessage(2);
				}
				break;
			case 5:
				new refreshTask().execute((Void) null);
				break;
			case 6:
				// The slot view is cleared only when the server confirmed the delete; the toast
				// shows the server's message either way.
				if (deletBean.resultFlag) {
					switch (flag) {
					case 1:
						img_1.setImageDrawable(null);
						break;
					case 2:
						img_2.setImageDrawable(null);
						break;
					case 3:
						img_3.setImageDrawable(null);
						break;
					case 4:
						img_4.setImageDrawable(null);
						break;
					case 5:
						img_5.setImageDrawable(null);
						break;

					}
				}
				progressDialog.dismiss();
				Toast.makeText(ModifyShinPicActivity.this, deletBean.resultMsg,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The action item shows a custom view, and clicks on its button reach onClick under
		// R.id.button rather than this menu callback.
		View view = getLayoutInflater().inflate(R.layout.menu_button_style,
				null);
		button = (Button) view.findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText("保存");
		menu.add(0, 10, 0, "系统消息").setActionView(view)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow closes the screen without saving, like the back key.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		// Same checks as the save button in onClick, run only for an item whose title is submit.
		if (item.getTitle().equals("submit")) {
			if (mContent.getText().toString().equals("") && array.length >= 1) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您还没填写晒图感言呢!",
						Toast.LENGTH_SHORT).show();
			} else if (!mContent.getText().toString().equals("")
					&& array.length == 0) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您还没上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (mContent.getText().toString().equals("")
					&& array.length == 0) {
				Toast.makeText(ModifyShinPicActivity.this,
						"亲，您还没修改晒图感言和图片呢!", Toast.LENGTH_SHORT).show();
			} else if (array.length != 5) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您的晒图必须晒满5张哦!",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(ModifyShinPicActivity.this,
						null, "正在上传，请稍后....", true, true);
				new Thread(new Runnable() {
					public void run() {
						ModifyRemark();
					}
				}).start();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.modifyphotosupload);
		SharedPreferences pare = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The saved base URL is stored globally in Constants.JP_URL before any request builds its
		// URL; the literal is used when nothing is saved.
		Constants.JP_URL = pare.getString(Constants.Base_URL, "http://shop.example:9080/");
		fb = FinalBitmap.create(ModifyShinPicActivity.this);
		params = new ArrayList<NameValuePair>();
		// Both extras go into every server URL built by this screen.
		uid = getIntent().getStringExtra("uid");
		issue_id = getIntent().getStringExtra("issue_id");
		initView();
		// Started after initView because its onPostExecute writes into the views found there.
		new readTask().execute((Void) null);
	}

	private void initView() {
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		mContent = (EditText) findViewById(R.id.photosupload_content);
		img_1 = (ImageView) findViewById(R.id.photosupload_picture);
		img_2 = (ImageView) findViewById(R.id.photosupload_picture_1);
		img_3 = (ImageView) findViewById(R.id.photosupload_picture_2);
		img_4 = (ImageView) findViewById(R.id.photosupload_picture_3);
		img_5 = (ImageView) findViewById(R.id.photosupload_picture_4);
		mCount = (TextView) findViewById(R.id.photosupload_count);
		img_1.setOnClickListener(this);
		img_2.setOnClickListener(this);
		img_3.setOnClickListener(this);
		img_4.setOnClickListener(this);
		img_5.setOnClickListener(this);
		mContent.addTextChangedListener(new TextWatcher() {
			// Text as of the last change; afterTextChanged checks its length against the cap.
			private CharSequence temp;// 监听前的文本
			private int selectionStart;// 光标开始位置
			private int selectionEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the length before the cap below trims it.
				int number = s.length();
				mCount.setText(String.valueOf(number));
				selectionStart = mContent.getSelectionStart();
				selectionEnd = mContent.getSelectionEnd();
				// Caps the remark at 240 characters by removing the excess just before the cursor;
				// setText fires this watcher once more, now at 240, so it stops there.
				if (temp.length() > 240) {
					// 删除多余输入的字（不会显示出来）
					int excess = temp.length() - 240;
					// Example: pasting 5 characters at the end of 238 gives 243 with the cursor at
					// 243, so excess is 3, characters 240 to 243 are removed and the cursor
					// returns to 240.
					s.delete(selectionStart - excess, selectionEnd);
					int tempSelection = selectionStart - excess;
					mContent.setText(s);
					mContent.setSelection(tempSelection);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each image view stores its 1-based slot in flag before the dialog opens; the later tasks
		// read that field to pick the server entry to replace or delete.
		switch (v.getId()) {
		case R.id.photosupload_picture_1:
			flag = 2;
			showPicDialog(flag);
			break;
		case R.id.photosupload_picture_2:
			flag = 3;
			showPicDialog(flag);
			break;
		case R.id.photosupload_picture_3:
			flag = 4;
			showPicDialog(flag);
			break;
		case R.id.photosupload_picture:
			flag = 1;
			showPicDialog(flag);
			break;
		case R.id.button:
			// A null array means the info reply has not arrived or was not parsed, so the button
			// does nothing.
			if (array == null) {
				break;
			}
			// Checks run in order, and only a non-empty remark with exactly five pictures reaches
			// the upload; for example, a remark with 4 pictures skips the first three checks and
			// hits the five-picture message.
			if (mContent.getText().toString().equals("") && array.length >= 1) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您还没填写晒图感言呢!",
						Toast.LENGTH_SHORT).show();
			} else if (!mContent.getText().toString().equals("")
					&& array.length == 0) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您还没上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (mContent.getText().toString().equals("")
					&& array.length == 0) {
				Toast.makeText(ModifyShinPicActivity.this,
						"亲，您还没修改晒图感言和图片呢!", Toast.LENGTH_SHORT).show();
			} else if (array.length != 5) {
				Toast.makeText(ModifyShinPicActivity.this, "亲，您的晒图必须晒满5张哦!",
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(ModifyShinPicActivity.this,
						null, "正在上传，请稍后....", true, true);
				// ModifyRemark runs on its own thread and reports message 1 or 2, which closes the
				// dialog opened above.
				new Thread(new Runnable() {
					public void run() {
						ModifyRemark();
					}
				}).start();
			}
			break;
			case R.id.photosupload_picture_4:
				flag = 5;
				showPicDialog(flag);
				break;
		default:
			break;
		}
	}

	private void showPicDialog(final int flag) {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,
									IMAGE_REQUEST_CODE);
							break;
						case 1:
							// The camera writes temp.jpg in the external storage root, where the
							// CAMERA_REQUEST_CODE branch looks for it; without a card nothing is
							// started.
							if (Tools.hasSdcard()) {
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												"temp.jpg")));
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
							}
							break;
						case 2:
							// deletpicTask resolves which entry to remove from the flag field set
							// by onClick.
							progressDialog = ProgressDialog.show(ModifyShinPicActivity.this,
									null, "正在删除，请稍后....", true, true);
							new deletpicTask().execute((Void) null);
							
							break;

						default:
							break;
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						return;
					}
				}).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, camera or crop skips all handling.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				if (data != null) {
					Uri imageFilePath = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// The DATA column of the first row gives the file path behind the gallery Uri.
					Cursor cursor = managedQuery(imageFilePath, proj, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					System.out.println(path);
					File f = new File(path);
					if (f.exists()) {
						// The crop writes its output to temp.jpg, which save() reads, so the
						// gallery's picture stays as it was.
						path = Environment.getExternalStorageDirectory() + "/temp.jpg";
						startPhotoZoom(data.getData());
					}
				}
				// Gallery results stop here; compression and upload wait for the crop result.
				return;
			case CAMERA_REQUEST_CODE:
				File temp = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				if (temp.exists()) {
					// save() reads path: the camera wrote temp.jpg in the external storage root.
					path = temp.getPath();
					startPhotoZoom(Uri.fromFile(temp));
				}
				// Falls through to the data check below, like the crop result.
				break;

			// Crop result: the cropped image was written to path, so the code below compresses and
			// uploads it.
			case 12:
				break;
			default:
				return;
			}
			// 拍照和裁剪返回后，有数据时压缩并上传
			if (data != null) {
				progressDialog = ProgressDialog.show(ModifyShinPicActivity.this,
						null, "正在上传图片，请稍后....", true, true);
				save(path);
			}

		}
	}

	// 在后台线程上传 save() 压缩后的 temp.jpg
	private void uploadPic() {
		// The upload reads from the album directory, where save() wrote its compressed temp.jpg.
		if (!Tools.hasSdcard()) {
			Toast.makeText(this, "找不到您的SD卡,暂不能上传图片", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 发送图片
		new Thread(new Runnable() {
			public void run() {
				uploadOnlyOnePic(new File(PictureUtil.getAlbumDir(), "temp.jpg").getPath(), "temp.jpg");
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once; every other key gets the default handling.
		boolean isOutput = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			isOutput = super.onKeyDown(keyCode, event);
		}
		return isOutput;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the external temp.jpg used by camera and crop; deleting a missing file just
		// returns false.
		File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		f.delete();
	}

	/**
	 * Sends one file as the single part of a hand-built multipart POST, with issue_id, the encoded
	 * remark, uid and a timestamp in the query string; a completed request posts message 5, and
	 * any exception posts message 2.
	 */
	public void uploadOnlyOnePic(String imgurl, String newName) {
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		InputStream is = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// Body layout: --*****, part headers, blank line, file bytes, CRLF, then --*****-- to
			// close; the boundary must match the one in the Content-Type header.
			String boundary = "*****";
			actionUrl = Constants.JP_URL + "ShowPhotos?act=add&issue_id="
					+ this.issue_id + "&remark="
					+ URLEncoder.encode(mContent.getText().toString(), "utf-8")
					+ "&uid=" + this.uid + "&_t=" + System.currentTimeMillis();
			Log.i("555", actionUrl);
			URL url = new URL(actionUrl);
			con = (HttpURLConnection) url.openConnection();
			// 允许输入输出流
			con.setConnectTimeout(Integer.MAX_VALUE);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			// 使用POST方法
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + newName + "\"" + end);
			ds.writeBytes(end);
			fStream = new FileInputStream(imgurl);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Copies the file in 1 KB chunks until read returns -1.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			// 取得Response内容
			is = con.getInputStream();
			int ch;
			responseBuffer = new StringBuffer();
			// Each byte is cast to a char, so multibyte text is not decoded.
			while ((ch = is.read()) != -1) {
				responseBuffer.append((char) ch);
			}
			// The reply is only stored; reaching this line counts as success.
			handler.sendEmptyMessage(5);
			ds.close();
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		} finally {
			// Closes whatever the try left open when an exception cut it short.
			closeQuietly(fStream);
			closeQuietly(ds);
			closeQuietly(is);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Skips null and ignores any IOException from close.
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
	 * 提交修改后的晒图感言
	 */
	public void ModifyRemark() {
		try {
			// The modify request carries only the remark; the pictures were already changed by the
			// add and delete requests.
			actionUrl = Constants.JP_URL + "ShowPhotos?act=modify&issue_id=" + this.issue_id + "&remark=" + URLEncoder.encode(mContent.getText().toString(), "utf-8") + "&uid=" + this.uid
					+ "&_t=" + System.currentTimeMillis();
			String strResult = new HttpManager(actionUrl, ModifyShinPicActivity.this).submitRequest(params);
			RandBean isok = new StringGetJson().parseJsonforRand(strResult);
			// The parsed result flag chooses message 1 or 2.
			if (isok.resultFlag) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initial load: fetches act=info off the main thread, then fills the remark and image slots on
	 * the main thread; a null parse shows a toast and closes the screen.
	 */
	public class readTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "ShowPhotos?act=info&uid=" + uid + "&issue_id=" + issue_id;
			strResult = new HttpManager(mystrUrl, ModifyShinPicActivity.this).submitRequest(params);
			Products = new StringGetJson().parseJsonforModifyShin(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products == null) {
				Toast.makeText(ModifyShinPicActivity.this, "晒图审核成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				mContent.setText(Products.remark);
				// Only indexes 0 to 4 have a case, so entries past the fifth are not shown; "a;b"
				// fills slots 1 and 2 only.
				array = Products.image.split(";");
				for (int i = 0; i < array.length; i++) {
					switch (i) {
					case 0:
						fb.display(img_1, array[0]);
						break;
					case 1:
						fb.display(img_2, array[1]);
						break;
					case 2:
						fb.display(img_3, array[2]);
						break;
					case 3:
						fb.display(img_4, array[3]);
						break;
					case 4:
						fb.display(img_5, array[4]);
						break;

					}

				}
			}
			// The loading overlay is hidden in both branches.
			loadLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired to bound this page's visit for the
		// statistics SDK.
		StatService.onResume(ModifyShinPicActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Shrinks the picture at path into the album directory's temp.jpg, then hands over to
	 * refreshPicTask for the delete-then-upload steps.
	 */
	private void save(String path) {
		try {
			Bitmap bm = PictureUtil.getSmallBitmap(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			FileOutputStream fos = new FileOutputStream(new File(
					PictureUtil.getAlbumDir(), "temp.jpg"));
			int quality = 100;
			// Quality steps 100, 70, 40: a 300 KB first encode is redone at 100, 70 and 40, and
			// the loop stops once under 80 KB or when quality reaches 10, so the 40 result is kept
			// even if still larger.
			while (baos.toByteArray().length / 1024 > 80) {
				if (quality == 10) {
					break;
				}
				baos.reset();
				bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				quality -= 30;
			}
			fos.write(baos.toByteArray());
			fos.close();
			baos.close();
			new refreshPicTask().execute((Void) null);
		} catch (Exception e) {
			Log.e("ss", "error", e);
			// A failed decode or write ends as message 2, which closes the dialog.
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Requests a square 800 by 800 JPEG crop written to path instead of returned in the intent;
	 * the result comes back with request code 12.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, 12);
	}

	/**
	 * Runs after save(): fetches the list again so the slot check uses current server data.
	 */
	public class refreshPicTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "ShowPhotos?act=info&uid=" + uid + "&issue_id=" + issue_id;
			strResult = new HttpManager(mystrUrl, ModifyShinPicActivity.this).submitRequest(params);
			Products = new StringGetJson().parseJsonforModifyShin(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products != null) {
				array = Products.image.split(";");
				// A slot within the list holds a picture: flag 3 with 5 entries deletes index 2
				// and uploads via message 3, while flag 5 with 3 entries uploads directly.
				if (array.length >= flag) {
					new Thread(new Runnable() {
						public void run() {
							String strUrl = Constants.JP_URL + "ShowPhotos?act=delete&uid=" + uid + "&issue_id=" + issue_id + "&keys="
									+ array[flag - 1];
							String strResult = new HttpManager(strUrl, ModifyShinPicActivity.this).submitRequest(params);
							deletBean = new StringGetJson().parseJsonforRand(strResult);
							handler.sendEmptyMessage(3);
						}
					}).start();
				} else {
					uploadPic();
				}

			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Delete-only path from the dialog: fetches the list, then removes the slot's entry on the
	 * server; message 6 clears the view if the server confirms.
	 */
	public class deletpicTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0) {
			{
				String mystrUrl = Constants.JP_URL + "ShowPhotos?act=info&uid=" + uid + "&issue_id=" + issue_id;
				strResult = new HttpManager(mystrUrl, ModifyShinPicActivity.this).submitRequest(params);
				Products = new StringGetJson().parseJsonforModifyShin(strResult);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products != null) {
				array = Products.image.split(";");
				if (array.length >= flag) {
					new Thread(new Runnable() {
						public void run() {
							String strUrl = Constants.JP_URL + "ShowPhotos?act=delete&uid=" + uid + "&issue_id=" + issue_id + "&keys="
									+ array[flag - 1];
							String strResult = new HttpManager(strUrl, ModifyShinPicActivity.this).submitRequest(params);
							deletBean = new StringGetJson().parseJsonforRand(strResult);
							handler.sendEmptyMessage(6);
						}
					}).start();
				} else {
					// A slot past the list has nothing to delete, so only the dialog closes.
					progressDialog.dismiss();
				}

			} else {
				progressDialog.dismiss();
			}
		}
	}


	/**
	 * Started by message 5 after an upload: redraws the slots from the new list and closes the
	 * upload dialog.
	 */
	public class refreshTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected Void doInBackground(Object... arg0) {
			String mystrUrl = Constants.JP_URL + "ShowPhotos?act=info&uid=" + uid + "&issue_id=" + issue_id;
			strResult = new HttpManager(mystrUrl, ModifyShinPicActivity.this)
					.submitRequest(params);
			Products = new StringGetJson()
					.parseJsonforModifyShin(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (Products != null) {
				array = Products.image.split(";");

				// Slots past the new list length keep their previous image.
				for (int i = 0; i < array.length; i++) {
					switch (i) {
					case 0:
						fb.display(img_1, array[0]);
						break;
					case 1:
						fb.display(img_2, array[1]);
						break;
					case 2:
						fb.display(img_3, array[2]);
						break;
					case 3:
						fb.display(img_4, array[3]);
						break;
					case 4:
						fb.display(img_5, array[4]);
						break;

					}

				}
			}
			progressDialog.dismiss();
		}
	}

}
