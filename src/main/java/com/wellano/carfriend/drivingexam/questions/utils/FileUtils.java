/*
 * Returns the media folder path under the application's files directory, with no trailing slash,
 * and does not create the folder.
 */
package com.wellano.carfriend.drivingexam.questions.utils;

import android.content.Context;

public class FileUtils {

	/**
	 * The app's folder for question media (files dir + "/media"), the same as
	 * StreamUtil.getSysPath.
	 */
	public static String getMediaFolder(Context context) {
		return context.getApplicationContext().getFilesDir() + "/media";
	}
}
