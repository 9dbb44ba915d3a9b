/*
 * Collects a URL and parameters, then builds a GET request whose query string carries each
 * parameter. The id handed to RequestCall is always 0.
 */
package com.wellano.http.okhttp.builder;

import com.wellano.http.okhttp.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求，参数拼在地址后面
 */
public class GetBuilder {
	private String url;
	private Map<String, String> params;

	public GetBuilder url(String url) {
		this.url = url;
		return this;
	}

	public GetBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public RequestCall build() {
		// HttpUrl.get throws IllegalArgumentException for a URL it cannot parse. The parameters
		// are appended after any query the URL already has, and addQueryParameter encodes them.
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		return new RequestCall(new Request.Builder().url(urlBuilder.build()).get().build(), 0);
	}
}
