/*
 * Hands out one lazily built OkHttpClient shared by all requests, plus fresh GET and POST
 * builders. RequestCall.execute uses getClient to send what the builders produce.
 */
package com.wellano.http.okhttp;

import com.wellano.http.okhttp.builder.GetBuilder;
import com.wellano.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * okhttp3 的简单封装：OkHttpUtils.get()/post().url(..).params(..).build().execute(callback)
 */
public class OkHttpUtils {
	private static OkHttpClient client;

	public static synchronized OkHttpClient getClient() {
		if (client == null) {
			// Because creation is synchronized, two threads cannot build two clients. Connecting
			// and reading each give up after 10 seconds.
			client = new OkHttpClient.Builder()
					.connectTimeout(10, TimeUnit.SECONDS)
					.readTimeout(10, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}
