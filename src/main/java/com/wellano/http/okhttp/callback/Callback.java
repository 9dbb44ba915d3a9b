/*
 * Receives one request's outcome from RequestCall: a parse step runs first, then either onResponse
 * with the parsed value or onError.
 */
package com.wellano.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在网络线程执行，onError/onResponse 在主线程执行
 */
public abstract class Callback<T> {

	/**
	 * An exception thrown here is reported through onError instead of onResponse.
	 */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
