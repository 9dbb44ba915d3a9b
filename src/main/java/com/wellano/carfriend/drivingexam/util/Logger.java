/*
 * Passes each message to the matching android.util.Log level, with the tag unchanged.
 */
package com.wellano.carfriend.drivingexam.util;

import android.util.Log;

/**
 * 日志工具，转到 android.util.Log
 */
public class Logger {

	public static void i(String tag, String msg) {
		// Appending "" turns a null message into the text null before it reaches Log.
		Log.i(tag, msg + "");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + "");
	}
}
