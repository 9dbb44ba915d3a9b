/*
 * AsyncHttpClient whose post adds common fields to each POST: an app key, the IMEI, SDK level, OS
 * release, app version and local IP, read through DeviceUtils with the constructor's context.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步http请求处理集中类，添加常规的参数 
 */
public class MyAsyncHttpClient extends AsyncHttpClient {

	private static final String TAG = "MyAsyncHttpClient";
	private Context context;
	public MyAsyncHttpClient(Context context){
		this.context=context;
	}
	@Override
	public void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// A null params is replaced so the common fields are still sent; caller fields with the
		// same names are overwritten by the puts below.
		if (params == null) {
			params = new RequestParams();
		}
		params.put("appkey",
				"YOUR_APP_KEY");
		params.put("imei", DeviceUtils.getImei(context));
		params.put("ossdk", "" + Build.VERSION.SDK_INT);
		params.put("osversion",
				Build.VERSION.RELEASE);
		params.put("appversion", DeviceUtils.getAppVersion(context));
		params.put("ipaddress", DeviceUtils.getLocalIpAddress());

		super.post(url, params, responseHandler);
	}
}
