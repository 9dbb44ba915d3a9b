// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): analytics is not rebuilt,
// so sessions, pages and events are dropped. Online parameters come from a setting on this machine.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Empty here; Umeng's agent starts a session here and reports it.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	/**
	 * Online parameter "key": the Java system property "umeng.online.<key>"
	 * (e.g. -Dumeng.online.updateconfig={...}); "" when it is not set, which is the default.
	 */
	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng.online." + key, "");
	}
}
