/*
 * Lets the user pick one gallery picture, previews it, and posts it as JPEG bytes for the guess
 * named by the issue_id extra. pickPicture starts the gallery, and onActivityResult hands the
 * reply to readPicture, which fills imageBytes. The submit button then uploads on a worker thread,
 * and mHandler shows the server's message on the main thread, closing the screen on success. The
 * static helpers are package-visible so IdentifyNoActivity can reuse the same pick, decode and
 * upload steps.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.ToastShow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GuessList state "2" 猜中未上传图片: the user picks one picture for the guess of "issue_id" and
 * uploads it for review (Guess?act=examine, multipart "file1"); the guess then reads
 * "图片上传等待审核".
 */
public class GuessExamine extends SherlockActivity implements View.OnClickListener {

	/**
	 * Shared with IdentifyNoActivity through pickPicture and readPicture, so both screens use this
	 * code to recognise the gallery reply.
	 */
	static final int IMAGE_REQUEST_CODE = 10;
	private static final String IMAGE_FILE_NAME = "guess.jpg";

	private ImageView examine_image;
	private Button examine_submit;
	private ProgressDialog progressDialog;
	private ToastShow toastShow;
	private String uid, issue_id;
	private RandBean resultBean;
	/**
	 * Null until a picture has been decoded; submit refuses to run while it is null.
	 */
	private byte[] imageBytes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		getSupportActionBar().setTitle("上传图片");
		setContentView(R.layout.guess_examine);
		toastShow = new ToastShow(this);
		uid = new WoquSharePreferences(this).getUid();
		issue_id = getIntent().getStringExtra("issue_id");
		examine_image = (ImageView) findViewById(R.id.examine_image);
		examine_submit = (Button) findViewById(R.id.examine_submit);
		examine_image.setOnClickListener(this);
		examine_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.examine_image:
			pickPicture(this);
			break;
		case R.id.examine_submit:
			if (imageBytes == null) {
				toastShow.toastShow("亲，您还没上传图片呢!");
				break;
			}
			// Not cancelable, so the dialog stays until mHandler dismisses it after the upload
			// thread reports.
			progressDialog = ProgressDialog.show(GuessExamine.this, null,
					"正在上传，请稍后....", true, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// resultBean is written on this worker thread and read in mHandler after the
					// message below is posted.
					resultBean = new StringGetJson().parseJsonforRand(uploadFile(Constants.JP_URL
							+ "Guess?act=examine&uid=" + uid + "&issue_id=" + issue_id,
							IMAGE_FILE_NAME, imageBytes));
					mHandler.sendEmptyMessage(0);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. A null resultBean is treated as a failed upload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (resultBean != null) {
				toastShow.toastShow(resultBean.resultMsg);
				if (resultBean.resultFlag) {
					finish();
				}
			} else {
				toastShow.toastShow("上传失败");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imageBytes = readPicture(this, requestCode, resultCode, data, examine_image, imageBytes);
	}

	/** Opens the gallery for one picture (also used by IdentifyNoActivity). */
	static void pickPicture(Activity activity) {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * Shows a picture picked by pickPicture in image and returns it as JPEG bytes; returns
	 * imageBytes unchanged if nothing was picked or it cannot be read.
	 */
	static byte[] readPicture(Activity activity, int requestCode, int resultCode, Intent data,
			ImageView image, byte[] imageBytes) {
		// Cancelled picks, other request codes and empty replies fall through to return the
		// previous bytes, so an earlier pick survives a cancelled second one.
		if (requestCode == IMAGE_REQUEST_CODE && resultCode != RESULT_CANCELED
				&& data != null && data.getData() != null) {
			try {
				InputStream in = activity.getContentResolver().openInputStream(data.getData());
				Bitmap photo = BitmapFactory.decodeStream(in);
				in.close();
				if (photo != null) {
					image.setImageBitmap(photo);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// Recompressed at quality 80, so the upload is JPEG whatever format the
					// gallery file had.
					photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
					return out.toByteArray();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageBytes;
	}

	/**
	 * Posts imageBytes to actionUrl as multipart "file1" named fileName (also used by
	 * IdentifyNoActivity). Returns the reply, or null on failure.
	 */
	static String uploadFile(String actionUrl, String fileName, byte[] imageBytes) {
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		InputStream is = null;
		try {
			// The body is one part: the line --*****, the disposition header, a blank line, the
			// raw bytes, then the closing line --*****--, each ended by CRLF.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			con = (HttpURLConnection) new URL(actionUrl).openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\""
					+ fileName + "\"" + end);
			ds.writeBytes(end);
			ds.write(imageBytes);
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();

			is = con.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// The reply is collected in 1024-byte reads until end of stream and decoded as UTF-8.
			while ((length = is.read(buffer)) != -1) {
				response.write(buffer, 0, length);
			}
			is.close();
			ds.close();
			return response.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, including an HTTP error status raised by getInputStream, yields null.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (ds != null) ds.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) con.disconnect();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
