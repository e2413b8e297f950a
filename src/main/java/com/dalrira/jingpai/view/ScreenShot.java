package com.dalrira.jingpai.view;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShot {

	/**
	 * Writes bitmap to path as a PNG, making the folders on the way; false when it cannot be
	 * written (e.g. no SD card).
	 */
	public static boolean savePic(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				return false;
			}
			fos = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
