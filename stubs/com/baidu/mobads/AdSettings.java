// Stand-in for the Baidu Mobads settings (com.baidu.mobads.AdSettings): keeps the targeting keywords;
// nothing asks for ads here.
package com.baidu.mobads;

public class AdSettings {

	private static String[] sKeys;

	public static void setKey(String[] keys) {
		sKeys = keys;
	}
}
