/*
 * Sends the request on OkHttp's threads and delivers exactly one result to the main thread.
 * onError covers a network failure, a non-2xx code or a parse exception; otherwise onResponse gets
 * what parseNetworkResponse returned.
 */
package com.wellano.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.wellano.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个已构造好的请求，execute 异步执行并在主线程回调
 */
public class RequestCall {
	private final Request request;
	private final int id;

	public RequestCall(Request request, int id) {
		this.request = request;
		this.id = id;
	}

	public <T> void execute(final Callback<T> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(mainHandler, call, e, callback);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					// A non-2xx code such as 404 becomes an IOException carrying that code. The
					// return still runs the finally block, which closes the body.
					if (!response.isSuccessful()) {
						sendError(mainHandler, call, new IOException("response code: " + response.code()), callback);
						return;
					}
					// Parsing runs here, on the network thread, so it may read the body slowly;
					// only its result moves to the main thread.
					final T result = callback.parseNetworkResponse(response, id);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
						}
					});
				} catch (Exception e) {
					sendError(mainHandler, call, e, callback);
				} finally {
					if (response.body() != null) {
						response.body().close();
					}
				}
			}
		});
	}

	private <T> void sendError(Handler mainHandler, final Call call, final Exception e, final Callback<T> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, id);
			}
		});
	}
}
