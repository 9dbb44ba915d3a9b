// Stand-in for the Baidu Frontia entry point (com.baidu.frontia.Frontia): sharing is not rebuilt; it
// hands out one share object that only keeps what is set on it.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static final FrontiaSocialShare sSocialShare = new FrontiaSocialShare();

	public static FrontiaSocialShare getSocialShare() {
		return sSocialShare;
	}
}
