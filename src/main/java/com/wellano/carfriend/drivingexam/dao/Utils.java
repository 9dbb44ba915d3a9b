/*
 * Turns stored image bytes into a Bitmap. It returns null for null or empty input and, as
 * BitmapFactory does, for bytes it cannot decode.
 */
package com.wellano.carfriend.drivingexam.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {

	/** 把题库里的图片字节转成Bitmap，没有数据时返回null */
	public static Bitmap byteArr2BitMap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
