/*
 * Holds a handler that only logs each message it receives, and declares a generic callback
 * interface that hands back a single result.
 */
package com.wellano.carfriend.drivingexam.adapter;

import android.os.Handler;
import android.os.Message;

import com.wellano.carfriend.drivingexam.util.Logger;

public class DBadapter {
	protected final static String TAG = "DBadapter";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            Logger.i(TAG,"收到数据");
		};
	};

	public interface CallBack<T> {
		public void Result(T result);
	}
}
