/*
 * Collects a URL and parameters, then builds a form-encoded POST request with id 0.
 */
package com.wellano.http.okhttp.builder;

import com.wellano.http.okhttp.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * POST 表单请求
 */
public class PostFormBuilder {
	private String url;
	private Map<String, String> params;

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public RequestCall build() {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null value are left out of the form, whereas GetBuilder passes
				// every entry on.
				if (entry.getValue() != null) {
					form.add(entry.getKey(), entry.getValue());
				}
			}
		}
		// With no parameters the body is an empty form.
		return new RequestCall(new Request.Builder().url(url).post(form.build()).build(), 0);
	}
}
