/*
 * Keeps the application context in a static field so the getters and the setter can reach
 * SharedPreferences from anywhere. init must run before any of them; until then mContext is null.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 无需Context的SharedPreferences工具；Context由 App.onCreate 通过 init 传入
 */
public class PreferenceUtils {
	private static Context mContext;

	public static void init(Context context) {
		// The application context is stored rather than the caller's, so the static field keeps no
		// activity alive.
		mContext = context.getApplicationContext();
	}

	private static SharedPreferences getSp() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/** 未保存时为false */
	public static boolean getBoolean(String key) {
		return getSp().getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		// commit writes synchronously, on the calling thread.
		getSp().edit().putBoolean(key, value).commit();
	}

	public static String getUserName() {
		return getSp().getString("username", "");
	}

	public static String getUserId() {
		return getSp().getString("userid", "");
	}

	/** 设置页保存的昵称(userconfig/nickname)，未设置时为"" */
	public static String getNickName() {
		// Reads its own preference file, userconfig, not the default one used by the other
		// methods.
		SharedPreferences sp = mContext.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		return sp.getString("nickname", "");
	}
}
