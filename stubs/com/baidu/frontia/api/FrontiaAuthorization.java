// Stand-in for Baidu Frontia authorization (com.baidu.frontia.api.FrontiaAuthorization): only the
// media type the app names.
package com.baidu.frontia.api;

public class FrontiaAuthorization {

	public enum MediaType {
		WEIXIN
	}
}
