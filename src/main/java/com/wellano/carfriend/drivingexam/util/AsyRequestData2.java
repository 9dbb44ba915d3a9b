/*
 * Runs GET requests with AsyncHttpClient and hands each response to an OnAsySuccessListener
 * together with the caller's type number, so one listener can tell requests apart. The listener
 * passed as a parameter is the one that gets called. Both success and failure call
 * afterOnAsySuccess, so a listener receives failure content the same way as a response body.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class AsyRequestData2 {
	private static OnAsySuccessListener onSuccessListener;

	/**
	 * Uses a 5-second timeout and reports failures to the listener exactly like successes.
	 */
	public static void getRequestData(String url,final int type,final OnAsySuccessListener onSuccessListener){
		AsyncHttpClient httpclient = new AsyncHttpClient();
		httpclient.setTimeout(5000);
		httpclient.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(onSuccessListener != null){
					onSuccessListener.afterOnAsySuccess(content,type);
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				if(onSuccessListener != null){
					onSuccessListener.afterOnAsySuccess(content,type);
				}
				
			}
		});
		
	}
	
	/**
	 * Uses an 8-second timeout and ignores context. A failure whose content is exactly "socket
	 * time out" is dropped with no callback, while other failures still reach the listener.
	 */
	public static void getRequestData(String url,final int type,final OnAsySuccessListener onSuccessListener,Context context){
		AsyncHttpClient httpclient = new AsyncHttpClient();
		httpclient.setTimeout(8000);
		
		httpclient.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(onSuccessListener != null){
					onSuccessListener.afterOnAsySuccess(content,type);
					
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				
				if(!"socket time out".equals(content)){
					if(onSuccessListener != null){
						onSuccessListener.afterOnAsySuccess(content,type);
						
					}
				}
				
			}
		});
	}
	
	
	/**
	 * 设置回调接口
	 * @param listener
	 */
	public static void setOnSuccessListener(OnAsySuccessListener listener) {
		
		onSuccessListener = listener;
	}
	
	/**
	 * 请求完成后调用的接口
	 *
	 */
	public interface OnAsySuccessListener {
		/**
		 * content is either the response body or the failure content; type is echoed unchanged
		 * from the request.
		 */
		public void afterOnAsySuccess(String content,int type);
	}
	
}
