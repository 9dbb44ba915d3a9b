// Stand-in for android-smart-image-view (com.loopj.android.image.SmartImageView): an ImageView that
// can load its picture from a URL, fetched on a background thread and set on the main thread.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageView extends ImageView {

	/** The last URL asked for; an older load that finishes later is dropped. */
	private volatile String mUrl;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the current picture while loading, and when the URL cannot be read. */
	public void setImageUrl(final String url) {
		mUrl = url;
		if (url == null) {
			return;
		}
		// Here every call starts a new thread and nothing is cached, unlike the library, which
		// runs loads on a thread pool and keeps images in memory and on disk.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bm = load(url);
				if (bm == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mUrl)) {
							setImageBitmap(bm);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
