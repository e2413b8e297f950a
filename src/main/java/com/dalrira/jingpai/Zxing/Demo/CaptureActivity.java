/*
 * Gets a picture from the gallery or the camera, reads a barcode from it with ZXing and passes the
 * text on. onCreate reads the two extras and shows a chooser. The picker answers in
 * onActivityResult, which loads the picture at a reduced size, runs decode on it and gives any
 * text to handleText. Backing out of the chooser or the picker, or finding no code, just finishes
 * the activity, which sets no layout of its own.
 */
package com.dalrira.jingpai.Zxing.Demo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalrira.jingpai.SuperMemory;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.PictureUtil;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.ToastShow;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * 扫一扫: the picture comes from the camera (ACTION_IMAGE_CAPTURE) or the gallery and is decoded
 * with ZXing. Extras: "isSuperMemory" true sends the text as the entry code of
 * SuperMemory?act=join (as JDDialog.showSuperMemoryDialog does) and opens SuperMemory;
 * "wuliuNum" true returns the text as the logistics number to the caller (NewLogisticsActivity).
 * The decoded text is always set as the result under "result".
 */
public class CaptureActivity extends SherlockActivity {

	/**
	 * getImageFile builds the camera's output path from this name at the external storage root,
	 * both when the capture starts and when its result is read.
	 */
	private static final String IMAGE_FILE_NAME = "scanImage.jpg";
	/**
	 * The two request codes tell onActivityResult which picker answered.
	 */
	private static final int IMAGE_REQUEST_CODE = 10;
	private static final int CAMERA_REQUEST_CODE = 11;

	/**
	 * Both are read once in onCreate; when both are false the text is only toasted and returned.
	 */
	private boolean wuliuNum, isSuperMemory;
	/**
	 * Index 0 must stay the gallery and 1 the camera, to match the cases in showDialog.
	 */
	private String[] items = new String[] { "从图片库中选择", "拍摄照片" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("扫一扫");
		wuliuNum = getIntent().getBooleanExtra("wuliuNum", false);
		isSuperMemory = getIntent().getBooleanExtra("isSuperMemory", false);
		// A recreated activity skips the chooser, so a picker result can arrive without a second
		// dialog opening.
		if (savedInstanceState == null) {
			showDialog();
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("扫一扫")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*");
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera is asked to write its full-size picture into
							// getImageFile(), and onActivityResult looks for that file first.
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(getImageFile()));
							startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
							break;
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The activity shows nothing else, so dismissing the chooser ends it.
						finish();
					}
				}).show();
	}

	private File getImageFile() {
		return new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker finishes without setResult, so the caller sees RESULT_CANCELED.
		if (resultCode == RESULT_CANCELED) {
			finish();
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only the picture's size. It consumes the stream, so the
					// stream is closed and opened again for the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(in, null, options);
					in.close();
					// Halves the picture until the next halving would bring its longer side under
					// the screen's longer side. A 4000-pixel side on a 1920-pixel screen tests
					// 4000/2=2000 and goes to size 2, then 4000/4=1000 and stops, so inSampleSize
					// is 2.
					int max = Math.max(getResources().getDisplayMetrics().widthPixels,
							getResources().getDisplayMetrics().heightPixels);
					options.inSampleSize = 1;
					while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= max) {
						options.inSampleSize *= 2;
					}
					options.inJustDecodeBounds = false;
					in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					// Any failure here leaves bitmap null, which ends in the "no code" toast.
					e.printStackTrace();
				}
			}
			break;
		case CAMERA_REQUEST_CODE:
			File file = getImageFile();
			if (file.exists()) {
				// The photo is deleted after reading, so a later run finds the file only if the
				// camera writes it again.
				bitmap = PictureUtil.getSmallBitmap(file.getPath());
				file.delete();
			} else if (data != null && data.getExtras() != null) {
				// A camera that ignores EXTRA_OUTPUT returns a small picture under "data".
				bitmap = data.getExtras().getParcelable("data");
			}
			break;
		}
		String text = bitmap != null ? decode(bitmap) : null;
		if (text == null) {
			new ToastShow(this).toastShow("未扫描到二维码");
			finish();
			return;
		}
		handleText(text);
	}

	/**
	 * Returns the text of the first QR (or other) code found in the picture, or null.
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Takes one int per pixel: a 2000×1500 picture needs 3,000,000 ints, about 12 MB, which is
		// why pictures are loaded reduced.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// TRY_HARDER trades speed for finding harder codes. CHARACTER_SET makes ZXing read byte
		// content as UTF-8 when the code names no charset.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (NotFoundException e) {
			// No code found is reported as null, which onActivityResult turns into the toast.
			return null;
		}
	}

	private void handleText(final String text) {
		Intent resultIntent = new Intent();
		// The result is set before branching, so every finish below returns RESULT_OK with the
		// text.
		resultIntent.putExtra("result", text);
		setResult(RESULT_OK, resultIntent);
		if (isSuperMemory) {
			String uid = new WoquSharePreferences(this).getUid();
			// Uri.encode keeps characters such as & or = in the scanned text from breaking the
			// query.
			String url = Constants.JP_URL + "/SuperMemory?act=join&uid=" + uid + "&code=" + Uri.encode(text);
			CysHttpRequest.doRequest(this, url, "正在处理，请稍后....",
					new CysHttpRequest.OnNetCallBack() {

						@Override
						public void fail(String error) {
							// A failed request just closes the scanner; the caller still gets the
							// text already set.
							finish();
						}

						@Override
						public void onRequest(String data) {
							if (data != null) {
								RandBean superMemoryRandBean = new StringGetJson().parseJsonforRand(data);
								// On success resultMsg carries the issue id for SuperMemory.
								if (superMemoryRandBean == null) {
									new ToastShow(CaptureActivity.this).toastShow("当前网络不给力，请检查网络是否连接");
								} else if (superMemoryRandBean.isResultFlag()) {
									Intent intent = new Intent(CaptureActivity.this, SuperMemory.class);
									intent.putExtra("issue_id", superMemoryRandBean.resultMsg);
									startActivity(intent);
								} else {
									new ToastShow(CaptureActivity.this).toastShow(superMemoryRandBean.resultMsg);
								}
							}
							// finish runs after startActivity in every case, so SuperMemory opens
							// and the scanner closes beneath it.
							finish();
						}
					});
		} else {
			if (!wuliuNum) {
				new ToastShow(this).toastShow(text);
			}
			finish();
		}
	}
}
