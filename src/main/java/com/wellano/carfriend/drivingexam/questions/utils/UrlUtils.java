/*
 * String helpers that pull a file name or a server path out of a URL.
 */
package com.wellano.carfriend.drivingexam.questions.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {
	public static String getImgNameFromUrl(String url) {
		// With no '/', sep is -1 and the whole string is returned; "a/b/c.png" gives "c.png".
		int sep = url.lastIndexOf('/');
		return url.substring(sep + 1, url.length());
	}

	private String getVideoName(String urlPath){
		int startIndex = urlPath.indexOf('_');
		return urlPath.substring(startIndex,urlPath.length());
	}

	/**
	 * 过滤出该资源在服务器的路径
	 * @param url 完整地址
	 * @return 该资源名在资源库的路径
	 */
	public static String getPathFromURL(String url) {
		String file = null;
		try {
			URL parsed = new URL(url);
			// getPath drops the host and any query, so path /a/b.png with ?x=1 gives /a/b.png; a
			// malformed URL yields null.
			file = parsed.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return file;
	}
}
