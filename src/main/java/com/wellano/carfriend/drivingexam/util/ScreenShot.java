/*
 * Draws the window's decor view into a bitmap, writes it as a PNG under
 * DeviceUtils.getInternalDirectory, and then starts the given activity.
 */
package com.wellano.carfriend.drivingexam.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截取当前界面保存为 share.png (ShareActivity 读取的位置)，然后打开分享界面
 */
public class ScreenShot {
	private static final String TAG = "ScreenShot";

	public static void shoot(Activity activity, Class<?> cls) {
		savePic(takeScreenShot(activity), DeviceUtils.getInternalDirectory(activity) + "/share.png");
		// The activity starts even when nothing was saved, so the share screen may find no file,
		// or the picture from an earlier shot.
		activity.startActivity(new Intent(activity, cls));
	}

	/** 把窗口的根View画到Bitmap上，尚未布局时返回null */
	private static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before the first layout the decor view is 0 × 0, and createBitmap would throw for a zero
		// size.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			Logger.e(TAG, "decor view not laid out");
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void savePic(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			// mkdirs creates the directory on the first shot, and an existing share.png is
			// overwritten.
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			Logger.i(TAG, "saved:" + path);
		} catch (Exception e) {
			Logger.e(TAG, "savePic:" + e.toString());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
