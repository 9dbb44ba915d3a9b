/*
 * Wraps a bitmap in a BitmapDrawable, passing null through.
 */
package com.wellano.carfriend.drivingexam.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtils {

	/** bitmap为空时返回null */
	@SuppressWarnings("deprecation")
	public static Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// This constructor takes no Resources, so the drawable is given no screen density. It is
		// the deprecated one, hence the warning suppression.
		return new BitmapDrawable(bitmap);
	}
}
