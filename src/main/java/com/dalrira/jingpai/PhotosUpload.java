/*
 * Lets the user build a photo post of five pictures plus a remark of up to 240 characters, and
 * sends it to the server as one multipart POST. Tapping a slot opens the gallery or the camera.
 * The picture is then cropped to 800x800, recompressed into the shin_pic folder on external
 * storage and shown. The shared field flag carries the slot in progress (1 to 5) across the
 * picker, crop and save results, and the five falg_ booleans record which slots hold a saved
 * picture. A worker thread lists the shin_pic folder, posts every file in it and reports back
 * through handler; leaving the screen deletes the saved and working picture files.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.util.PictureUtil;
import com.dalrira.jingpai.util.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

 /** 
 *图文晒图上传界面
 */

public class PhotosUpload extends SherlockActivity implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * The remark is used twice by upload: URL-encoded into the query string, and as raw bytes at
	 * the start of the request body.
	 */
	private EditText mContent;
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private ImageView img_5;
	// 掌上的字数统计
	private TextView mCount;
	/**
	 * Slot in progress, 1 to 5. onClick sets it before the chooser opens, and onActivityResult and
	 * saveFromChoose read it again later, so a newer tap replaces it.
	 */
	private int flag = 0;

	// 选择照片
	private static final int IMAGE_REQUEST_CODE = 10;
	// 拍照的request
	private static final int CAMERA_REQUEST_CODE = 11;
	public static final int RESULT_PAY_OK = 20;
	// 裁剪的request
	private static final int CROP_REQUEST_CODE = 12;

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME_1 = "faceImage_1.jpg";
	/**
	 * Slot n uses faceImage_n.jpg, both for the camera and crop working file in the storage root
	 * and for the final copy in shin_pic; the gallery branch builds the same name from flag.
	 */
	private static final String IMAGE_FILE_NAME_2 = "faceImage_2.jpg";
	private static final String IMAGE_FILE_NAME_3 = "faceImage_3.jpg";
	private static final String IMAGE_FILE_NAME_4 = "faceImage_4.jpg";
	private static final String IMAGE_FILE_NAME_5 = "faceImage_5.jpg";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save button sits in a custom action view, so its taps arrive in onClick as
		// R.id.button.
		View v = getLayoutInflater().inflate(R.layout.menu_button_style, null);
		button = (Button) v.findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText("保存");
		menu.add(0, 10, 0, "系统消息").setActionView(v)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow closes the screen.
		case android.R.id.home:
			finish();
			break;
		}
		// Same checks as the save button branch in onClick, in the same order.
		if (item.getTitle().equals("submit")) {
			if (mContent.getText().toString().equals("")
					&& (falg_one || falg_two || falg_three || falg_four || falg_five)) {
				Toast.makeText(PhotosUpload.this, "亲，您还没填写晒图感言呢!",
						Toast.LENGTH_SHORT).show();
			} else if (!mContent.getText().toString().equals("") && !falg_one
					&& !falg_two && !falg_three && !falg_four && !falg_five) {
				Toast.makeText(PhotosUpload.this, "亲，您还没上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (mContent.getText().toString().equals("") && !falg_one
					&& !falg_two && !falg_three && !falg_four && !falg_five) {
				Toast.makeText(PhotosUpload.this, "亲，您还没填写晒图感言和上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (falg_one && falg_two && falg_three && falg_four
					&& falg_five) {
				progressDialog = ProgressDialog.show(PhotosUpload.this, null,
						"正在上传，请稍后....", true, true);
				new Thread(new Runnable() {
					// 采用多线程分别获取存储在本地相片的路径
					@Override
					public void run() {
						// The list is rebuilt from every file found in shin_pic, not from the slot
						// flags; if storage is not mounted or the folder is missing, it stays
						// empty and upload posts no files.
						list = new ArrayList<String>();
						list.clear();
						File file = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/");
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)
								&& file.exists() && file.isDirectory()) {
							File[] fp = file.listFiles();
							for (int i = 0; i < fp.length; i++) {
								list.add(fp[i].toString());
							}
						}
						// upload does blocking network I/O, so it runs here on the worker thread
						// and reports its result only through handler.
						upload();
					}
				}).start();
			} else {
				Toast.makeText(this, "亲，您的晒图必须晒满5张哦!", Toast.LENGTH_SHORT)
						.show();
			}
		}
		return super.onOptionsItemSelected(item);

	}

	// 标识晒图的唯一ID,即用户 ID
	private String uid;
	// 标识晒图的唯一ID,商品ID
	private String issue_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.photosupload);
		// uid and issue_id come from the launching intent and are appended to the upload URL as
		// given.
		uid = getIntent().getStringExtra("uid");
		issue_id = getIntent().getStringExtra("issue_id");
		// This is the class's own no-argument helper, not the framework lookup; it also wires
		// click and long-click listeners on all five slots and the help link.
		findViewById();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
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
		img_1.setOnLongClickListener(this);
		img_2.setOnLongClickListener(this);
		img_3.setOnLongClickListener(this);
		img_4.setOnLongClickListener(this);
		img_5.setOnLongClickListener(this);
		saitu = (TextView) findViewById(R.id.saitu);
		saitu.setOnClickListener(this);
	}

	private void setListener() {
		mContent.addTextChangedListener(new TextWatcher() {
			// Latest text, stored by onTextChanged for the length check in afterTextChanged.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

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
				int number = s.length();
				// The counter first shows the untrimmed length; the watcher pass triggered by
				// setText then sets it to 240.
				mCount.setText(String.valueOf(number));
				selectionStart = mContent.getSelectionStart();
				selectionEnd = mContent.getSelectionEnd();

				// Caps the text at 240 characters by removing the excess characters just before
				// the cursor. temp is set in onTextChanged, which always runs before afterTextChanged,
				// so it is not null here. setText fires this watcher again, but the text is then
				// within 240, so it stops there.
				if (temp.length() > 240) {
					// Example: pasting 5 characters with the cursor ending at 100 gives 245
					// characters, so excess is 5, characters 95 to 100 are removed and the cursor
					// goes back to 95.
					int excess = temp.length() - 240;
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

		switch (v.getId()) {
		// Slot mapping: photosupload_picture is slot 1, then picture_1 through picture_4 are slots
		// 2 to 5; onLongClick uses the same mapping.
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
			// The branches run in order, so an empty remark with all five pictures hits the first
			// one. Upload starts only with a non-empty remark and all five slots filled. Example:
			// the text "ok" with slots 1 and 2 filled passes the first three tests, fails the
			// all-five test and shows the must-fill-5 toast.
			if (mContent.getText().toString().equals("")
					&& (falg_one || falg_two || falg_three || falg_four || falg_five)) {
				Toast.makeText(PhotosUpload.this, "亲，您还没填写晒图感言呢!",
						Toast.LENGTH_SHORT).show();
			} else if (!mContent.getText().toString().equals("") && !falg_one
					&& !falg_two && !falg_three && !falg_four && !falg_five) {
				Toast.makeText(PhotosUpload.this, "亲，您还没上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (mContent.getText().toString().equals("") && !falg_one
					&& !falg_two && !falg_three && !falg_four && !falg_five) {
				Toast.makeText(PhotosUpload.this, "亲，您还没填写晒图感言和上传图片呢!",
						Toast.LENGTH_SHORT).show();
			} else if (falg_one && falg_two && falg_three && falg_four
					&& falg_five) {
				// The dialog is cancelable; handler dismisses it on message 1 or 2.
				progressDialog = ProgressDialog.show(PhotosUpload.this, null,
						"正在上传，请稍后....", true, true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						list = new ArrayList<String>();
						list.clear();
						File file = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/");
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)
								&& file.exists() && file.isDirectory()) {
							File[] fp = file.listFiles();
							for (int i = 0; i < fp.length; i++) {
								list.add(fp[i].toString());
							}
						}
						upload();
					}
				}).start();
			} else {
				Toast.makeText(this, "亲，您的晒图必须晒满5张哦!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.photosupload_picture_4:
			flag = 5;
			showPicDialog(flag);
			break;
		// Opens the help screen about photo posts.
		case R.id.saitu:
			Intent intent = new Intent(this, ShaituHelpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private Button button;

	private ProgressDialog progressDialog;

	/**
	 * Rebuilt on each upload call from the base URL, issue_id, the encoded remark and uid.
	 */
	private String actionUrl = "";

	/**
	 * Holds the server reply, with its lines appended without separators.
	 */
	private StringBuffer responseBuffer;

	private String line;

	// 采用handler发送信息给当前主线程
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success: close the progress dialog, confirm, open ShopOfGetActivity and finish,
			// which lets onDestroy remove the picture files.
			case 1:
				progressDialog.dismiss();
				Toast.makeText(PhotosUpload.this, "上传成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(PhotosUpload.this, ShopOfGetActivity.class);
				startActivity(intent);
				finish();
				break;
			// Failure keeps the screen and the chosen pictures, so the user can submit again.
			case 2:
				progressDialog.dismiss();
				showDialog("上传失败");
				Toast.makeText(PhotosUpload.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	/**
	 * Filled by the worker thread just before upload reads it.
	 */
	public List<String> list;// 用于存放相册路径

	/**
	 * Item 0 opens the gallery and item 1 the camera; the flag parameter picks the camera output
	 * file for that slot.
	 */
	private void showPicDialog(final int flag) {
		new AlertDialog.Builder(this)
				.setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							/* 从图库中选择 */
							Intent intentFromGallery = new Intent();
							// The gallery reply comes back under IMAGE_REQUEST_CODE with the
							// picture's content URI in data.
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery
									.setAction(Intent.ACTION_GET_CONTENT);
							PhotosUpload.this.startActivityForResult(
									intentFromGallery, IMAGE_REQUEST_CODE);
							break;
						case 1:

							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// Without an SD card the camera still starts, but with no output file,
							// and onActivityResult then only shows the no-card toast.
							if (Tools.hasSdcard()) {

								// A camera shot is written straight to the slot's file in the
								// storage root, where onActivityResult looks for it by slot.
								switch (flag) {
								case 1:
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME_1)));
									break;
								case 2:
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME_2)));
									break;
								case 3:
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME_3)));
									break;
								case 4:
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME_4)));
									// 继续执行，输出被第5张的文件覆盖
								case 5:
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													IMAGE_FILE_NAME_5)));
									break;
								}
							}
							PhotosUpload.this.startActivityForResult(
									intentFromCapture, CAMERA_REQUEST_CODE);
							break;
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The order must match the which values 0 and 1 tested in showPicDialog.
	 */
	private String[] items = new String[] { "从图片库中选择", "拍摄照片" };

	/**
	 * A flag becomes true only after saveFromChoose has written and shown that slot, and false
	 * after the slot is deleted; both submit checks read these.
	 */
	private boolean falg_one = false;
	private boolean falg_two = false;
	private boolean falg_three = false;
	private boolean falg_four = false;
	private boolean falg_five = false;
	/**
	 * Crop target: onActivityResult sets it before startPhotoZoom, the crop writes to it, and
	 * saveFromChoose reads it as its source.
	 */
	private String path;
	private TextView saitu;

	// 裁剪大小
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.putExtra("scale", true);
		// The output goes to the file named by path, which for a camera shot is the input file
		// itself. With return-data false, nothing but the file carries the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the gallery, camera or crop leaves the slot, its flag and path as they were.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Turns the gallery URI into a file path. path then names the crop output
				// that saveFromChoose reads once cropping finishes.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Only the first row is read, giving the file path of the chosen picture.
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				System.out.println(path);
				File f = new File(path);
				if (f.exists()) {
					// Example: with flag 3 the crop output becomes faceImage_3.jpg in the storage
					// root, the same name as IMAGE_FILE_NAME_3.
					path = Environment.getExternalStorageDirectory() + "/faceImage_" + flag + ".jpg";
					startPhotoZoom(data.getData());
				}
			}
			break;
		case CAMERA_REQUEST_CODE:
			if (Tools.hasSdcard()) {

				switch (flag) {
				case 1:
					File tempFile1 = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME_1);
					if (tempFile1.exists()) {
						// Here path is the shot itself, so the crop result overwrites the original
						// capture.
						path = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_1;
						startPhotoZoom(Uri.fromFile(tempFile1));
					}
					break;
				case 2:
					File tempFile2 = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME_2);
					if (tempFile2.exists()) {
						path = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_2;
						startPhotoZoom(Uri.fromFile(tempFile2));
					}
					break;
				case 3:
					File tempFile3 = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME_3);
					if (tempFile3.exists()) {
						path = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_3;
						startPhotoZoom(Uri.fromFile(tempFile3));
					}
					break;
				case 4:
					File tempFile4 = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME_5);
					if (tempFile4.exists()) {
						path = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_5;
						startPhotoZoom(Uri.fromFile(tempFile4));
					}
					break;
				case 5:
					File tempFile5 = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME_5);
					if (tempFile5.exists()) {
						path = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_5;
						startPhotoZoom(Uri.fromFile(tempFile5));
					}
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(PhotosUpload.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}
			break;
		/* 保存头像数据至本地目录 */
		case CROP_REQUEST_CODE:
			// saveFromChoose reads the crop file at path and writes a compressed copy into
			// shin_pic under the slot's name.
			if (data != null) {

				switch (flag) {
				case 1:
					saveFromChoose(path, Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/shin_pic/",
							IMAGE_FILE_NAME_1);
					break;
				case 2:
					saveFromChoose(path, Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/shin_pic/",
							IMAGE_FILE_NAME_2);
					break;
				case 3:
					saveFromChoose(path, Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/shin_pic/",
							IMAGE_FILE_NAME_3);
					break;
				case 4:
					saveFromChoose(path, Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/shin_pic/",
							IMAGE_FILE_NAME_4);
					break;
				case 5:
					saveFromChoose(path, Environment.getExternalStorageDirectory() + "/30Buy/jingpai30/shin_pic/",
							IMAGE_FILE_NAME_5);
					break;

				default:
					break;
				}
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the slot's click handler and picker do not
		// also run.
		switch (v.getId()) {
		case R.id.photosupload_picture_1:
			showDelPicDialog(2);
			break;
		case R.id.photosupload_picture_2:
			showDelPicDialog(3);
			break;
		case R.id.photosupload_picture_3:
			showDelPicDialog(4);
			break;
		case R.id.photosupload_picture:
			showDelPicDialog(1);
			break;
		case R.id.photosupload_picture_4:
			showDelPicDialog(5);
			break;
		}
		return true;
	}

	private void showDelPicDialog(final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除该图片？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Deleting a slot neither hides later slot views nor moves pictures, and the
				// removed file drops out of the next upload list.
				switch (flag) {
				case 1:
					img_1.setImageDrawable(null);
					File file1 = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/faceImage_1.jpg");
					deleteFile(file1);
					falg_one = false;
					break;
				case 2:
					img_2.setImageDrawable(null);
					File file2 = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/faceImage_2.jpg");
					deleteFile(file2);
					falg_two = false;
					break;
				case 3:
					img_3.setImageDrawable(null);
					File file3 = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/faceImage_3.jpg");
					deleteFile(file3);
					falg_three = false;
					break;
				case 4:
					img_4.setImageDrawable(null);
					File file4 = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/faceImage_4.jpg");
					deleteFile(file4);
					falg_four = false;
					break;
				case 5:
					img_5.setImageDrawable(null);
					File file5 = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/faceImage_5.jpg");
					deleteFile(file5);
					falg_five = false;
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 采用递归的方式清除内存卡里的缓存文件
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)
				&& file.exists()) {
			if (file.isFile()) {// 若为文件，则直接删除
				file.delete();
			} else if (file.isDirectory()) { // 若为文件夹，则遍历删除
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes the screen directly and returns true, so the default handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties shin_pic first, then removes the five working files in the storage root; delete
		// on a missing file just returns false.
		File file = new File(Environment.getExternalStorageDirectory(), "30Buy/jingpai30/shin_pic/");
		deleteFile(file);
		
		File tempFile1 = new File(
				Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME_1);
		tempFile1.delete();
		File tempFile2 = new File(
				Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME_2);
		tempFile2.delete();
		File tempFile3 = new File(
				Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME_3);
		tempFile3.delete();
		File tempFile4 = new File(
				Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME_4);
		tempFile4.delete();
		File tempFile5 = new File(
				Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME_5);
		tempFile5.delete();
		
	}

	/**
	 * Runs on the worker thread. It posts the remark and every file in list, then sends message 1
	 * once the response has been read, or message 2 on any exception.
	 */
	public void upload() {
		String BOUNDARY = "------------------------7dc3482080a10";

		HttpURLConnection conn = null;
		try {
			// The remark is URL-encoded as UTF-8; issue_id and uid are appended unchanged.
			actionUrl = Constants.JP_URL + "ShowPhotos?act=add&issue_id="
					+ issue_id + "&remark="
					+ URLEncoder.encode(mContent.getText().toString(), "utf-8")
					+ "&uid=" + uid;
			Log.i("222", actionUrl);
			URL url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");// Post方式提交
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Win64; x64; Trident/5.0)");
			conn.setRequestProperty("Charsert", "UTF-8");
			// 设置边界
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// 请求体
			OutputStream out = new DataOutputStream(conn.getOutputStream());
			// The remark bytes use the platform default charset and come before the first boundary
			// line, ahead of all file parts.
			out.write(mContent.getText().toString().getBytes());

			// 分割线
			String end = "\r\n--" + BOUNDARY + "--\r\n";
			byte[] end_data = end.getBytes();

			// 根据内存卡的数据构造数据类型
			int leng = list.size();
			// Each file becomes one part: a boundary line, a Content-Disposition header with the
			// field name file and the file's own name, an image/png type, a blank line, the bytes
			// in 1024-byte chunks, then CRLF.
			for (int i = 0; i < leng; i++) {
				File file = new File(list.get(i).toString());

				String string_one = "Content-Disposition: form-data;name=\"file\";";
				String save_name = "filename=\"" + file.getName() + "\"\r\n";
				String content = "Content-Type:image/png\r\n\r\n";
				String next = "--" + BOUNDARY + "\r\n";
				byte[] data = (next + string_one + save_name + content)
						.getBytes();
				out.write(data);
				// 采用DataInputStream数据流读取文件
				DataInputStream in = new DataInputStream(new FileInputStream(
						file));
				try {
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					while ((bytes = in.read(bufferOut)) != -1) {
						out.write(bufferOut, 0, bytes);
					}
					out.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
				} finally {
					in.close();
				}
			}
			// Flushing and closing the body before reading the response completes the request.
			out.write(end_data);
			out.flush();
			out.close();
			// 定义BufferedReader输入流来读取URL的响应
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			try {
				line = null;
				responseBuffer = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					System.out.println(line);
					responseBuffer.append(line);
				}
			} finally {
				reader.close();
			}
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			System.out.println("发送POST请求出现异常！" + e);
			handler.sendEmptyMessage(2);
			e.printStackTrace();
		} finally {
			// The connection is released on both paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 调试错误信息
	 */
	public void showDialog(String mess) {
		// The button has an empty listener, so tapping it only closes the dialog.
		new AlertDialog.Builder(this).setTitle("Message").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to Baidu Mobile Statistics in matching pairs.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * from is the crop output file; the parameter path is the target folder and hides the field of
	 * the same name, while the field flag chooses the slot.
	 */
	private void saveFromChoose(String from, String path, String name) {

		try {
			Bitmap bm = PictureUtil.getSmallBitmap(from);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			FileOutputStream fos = new FileOutputStream(
					new File(path, name));
			try {
				int options = 100;
				// Example of a large picture: the first extra pass compresses again at quality
				// 100, then at 70, then at 40. options then reaches 10 and the loop stops even if
				// the result is still over 80 KB, so at most three passes run.
				while (baos.toByteArray().length / 1024 > 80 && options != 10) {
					baos.reset();
					bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 30;
				}
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
			baos.close();
			// The saved copy is decoded again for display. Filling slot n also makes slot n+1
			// visible, so slots appear one at a time.
			Bitmap bmp = decodeStringAsBitmap(path + "/" + name);
			switch (flag) {
			case 1:
				img_1.setImageBitmap(bmp);
				falg_one = true;
				img_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				img_2.setImageBitmap(bmp);
				falg_two = true;
				img_3.setVisibility(View.VISIBLE);
				break;
			case 3:
				img_3.setImageBitmap(bmp);
				falg_three = true;
				img_4.setVisibility(View.VISIBLE);
				break;
			case 4:
				img_4.setImageBitmap(bmp);
				falg_four = true;
				img_5.setVisibility(View.VISIBLE);
				break;
			case 5:
				img_5.setImageBitmap(bmp);
				falg_five = true;
				break;
			}
		} catch (Exception e) {
			Log.e("ss", "error", e);
			Toast.makeText(PhotosUpload.this, "图片保存失败，请重试!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns null when the file is missing or cannot be decoded, and setImageBitmap(null) then
	 * shows an empty slot.
	 */
	private Bitmap decodeStringAsBitmap(String path) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
