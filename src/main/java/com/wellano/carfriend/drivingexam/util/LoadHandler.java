/*
 * Ends a loading dialog no sooner than 1.5 seconds after a start time carried in msg.obj. For what
 * 1, onSuccess runs on a worker thread; for what 2, onSuccessSync runs on the handler's thread.
 * Both then wait out the rest, post onStart back and dismiss the dialog through AdLoadDialogTools.
 */
package com.wellano.carfriend.drivingexam.util;

import android.os.Handler;
import android.os.Message;

/**
 * 隐藏加载Dialog的Handler类 
 */
public class LoadHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		// This is parsed before the switch, so every message, whatever its what, needs an obj
		// whose text is a long millisecond time, or this throws.
		final long stime = Long.parseLong(msg.obj.toString());
		switch (msg.what) {
		case 1:
			new Thread() {
				public void run() {
					onSuccess(stime);
					long etime = System.currentTimeMillis();
					// Example: started 400 ms ago, so it sleeps 1100 ms; at 1500 ms or more it
					// does not wait.
					if (etime - stime < 1500) {
						try {
							Thread.sleep(1500 - (etime - stime));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Posted, so onStart runs on the handler's thread once the wait ends.
					post(new Runnable() {
						public void run() {
							onStart(stime);
						}
					});
					AdLoadDialogTools.dismisProDialog();
				}
			}.start();
			break;
		case 2:
			onSuccessSync(stime);
			new Thread() {
				public void run() {
					long etime = System.currentTimeMillis();
					if (etime - stime < 1500) {
						try {
							Thread.sleep(1500 - (etime - stime));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					post(new Runnable() {
						public void run() {
							onStart(stime);
						}
					});
					AdLoadDialogTools.dismisProDialog();
				}
			}.start();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	public void onSuccessSync(long stime) {

	}

	public void onSuccess(long stime) {
	}

	public void onStart(long stime) {

	}
}
