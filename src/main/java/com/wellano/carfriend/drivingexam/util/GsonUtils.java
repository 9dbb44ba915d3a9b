/*
 * Turns server JSON into objects with one shared Gson instance. fromJson and fromJsonList expect
 * an envelope with "code", "data" and "message", and parse "data" only when the code is "0".
 * fromOnlyJsonList takes a bare JSON array instead.
 */
package com.wellano.carfriend.drivingexam.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	public static Gson gson = new Gson();


	/**
	 * 从json字符串获取对象，并判断返回码状态
	 * @param result
	 * @param clazz
	 * @return
	 */
	public static <T> T fromJson(String result, Class<T> clazz) {
		// A missing key, non-JSON input or a Gson error is swallowed and gives null, as does any
		// code other than "0".
		T t = null;
		try {
			if (gson == null) {
				gson = new Gson();
			}
			JSONObject jsonObject = new JSONObject(result);
			// getString returns the text of "data" even when it is a nested object, and Gson then
			// parses that text. "message" is read but not used; if it is missing, the read still
			// throws and the result is null.
			String json = jsonObject.getString("data");
			String code = jsonObject.getString("code");
			jsonObject.getString("message");

			if (code.equals("0")) { // 返回成功
				t = gson.fromJson(json, clazz);
			}
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * 从json中获取一个list
	 * @param <T>
	 * @param content
	 * @param cls
	 * @return
	 */
	public static <T> ArrayList<T> fromJsonList(String content, Class<T> cls) {
		ArrayList<T> list = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			String json = jsonObject.getString("data");
			String code = jsonObject.getString("code");
			jsonObject.getString("message");

			if (code.equals("0")) { // 返回成功
				list = new ArrayList<T>();
				if (gson == null) {
					gson = new Gson();
				}
				JsonArray array = new JsonParser().parse(json).getAsJsonArray();

				for (JsonElement elem : array) {
					list.add(gson.fromJson(elem, cls));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 直接从json字符串获取list，不解析data数据
	 * @param <T>
	 * @param content
	 * @param cls
	 * @return
	 */
	public static <T> ArrayList<T> fromOnlyJsonList(String content, Class<T> cls) {
		ArrayList<T> list = null;
		try {
			// Empty or null content gives null, and so does any parse failure.
			if (!TextUtils.isEmpty(content)) {
				list = new ArrayList<T>();
				if (gson == null) {
					gson = new Gson();
				}
				JsonArray array = new JsonParser().parse(content)
						.getAsJsonArray();
				for (JsonElement elem : array) {
					list.add(gson.fromJson(elem, cls));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}


}
