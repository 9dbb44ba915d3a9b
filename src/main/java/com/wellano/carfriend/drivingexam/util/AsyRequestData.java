/*
 * Posts to a URL with an 8-second timeout through MyAsyncHttpClient and reports the outcome to a
 * RequestCallback. Both overloads call processData with the body from inside the library's success
 * callback, and post onFailure onto the main looper. The first overload sends an empty
 * RequestParams. The second sends the given params as they are, and AdUtils passes null there.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyRequestData {

	private static final String TAG = "AsyRequestData";

	public static void postRequestData(String url,Context context,final RequestCallback callback){
		MyAsyncHttpClient httpclient = new MyAsyncHttpClient(context);
		httpclient.setTimeout(8000);
		RequestParams params = new RequestParams();
		httpclient.post(url, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				callback.processData(content);
			}
			
			
			// Like the overload taking RequestParams, failures reach callback.onFailure on the
			// main thread.
			@Override
			public void onFailure(Throwable error, final String content) {
				super.onFailure(error, content);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onFailure(content);
					}
				});
			}
			
		});
		
	}
	
	public static void postRequestData(String url,RequestParams params,Context context,final RequestCallback callback){
		MyAsyncHttpClient httpclient = new MyAsyncHttpClient(context);
		httpclient.setTimeout(8000);
		
		httpclient.post(url, params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				callback.processData(content);
			}
			
			
			@Override
			public void onFailure(Throwable error, final String content) {
				super.onFailure(error, content);
				// Off a Looper thread (e.g. AdUtils' refresh thread) this runs on the request
				// thread, where a toast crashes: hand the failure to the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.onFailure(content);
					}
				});
			}
			
		});
		
	}
	
	
	/**
	 * processData receives the raw response body; onFailure receives the content string that the
	 * library passes with the failure.
	 */
	public interface RequestCallback {
		public void processData(String content);
		public void onFailure(String msg);
	}
	
}
