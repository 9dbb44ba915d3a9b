/*
 * Both public roots start equal to SERVER and are not final, so code can reassign them at run
 * time.
 */
package com.wellano.carfriend.drivingexam.constant;

/**
 * 新版接口的服务器地址(不带结尾的'/')
 */
public class GlobalParameter {
	/** 服务器根地址，改这一处即可 */
	private static final String SERVER = "http://127.0.0.1:8089";
	public static String httpxcbUrl = SERVER;
	public static String httpBaseUrl = SERVER;
}
