/*
 * Wraps org.json so callers get fallback values instead of exceptions, which lets a null from
 * loadJSON go straight into the getters.
 */
package com.wellano.carfriend.drivingexam.util;

import org.json.JSONObject;

/**
 * JSON读取工具，不抛出异常
 */
public class JsonHelper {
	private static final String TAG = "JsonHelper";

	/** 解析失败或为空时返回null */
	public static JSONObject loadJSON(String json) {
		// Blank input returns null without logging; only a real parse error is logged.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			Logger.e(TAG, "loadJSON:" + e.toString());
			return null;
		}
	}

	/** 对象为空或没有该key时返回false */
	public static boolean getBoolean(JSONObject obj, String key) {
		if (obj == null) {
			return false;
		}
		return obj.optBoolean(key, false);
	}

	/** 对象为空或没有该key时返回"" */
	public static String getString(JSONObject obj, String key) {
		if (obj == null) {
			return "";
		}
		return obj.optString(key, "");
	}
}
