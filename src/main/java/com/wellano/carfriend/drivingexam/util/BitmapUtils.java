/*
 * Resizes a bitmap by a factor times the screen density, keeping at least one pixel per side.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 按屏幕密度乘以scale缩放图片(库里的图片按像素保存)，bitmap为空时返回null
	 */
	public static Bitmap scaleBitmap(Context context, float scale, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		float ratio = scale * context.getResources().getDisplayMetrics().density;
		// Example: a 100 × 60 bitmap with scale 1 on a density 1.5 screen becomes 150 × 90.
		// Math.max keeps a tiny result at 1 pixel.
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		// With scale 0.5 on a density 2 screen the size is unchanged, so the same object comes
		// back rather than a copy.
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
