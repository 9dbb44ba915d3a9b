// Stand-in for the Baidu Mobads banner (com.baidu.mobads.AdView): ads are not rebuilt. It is an empty
// view that loads nothing, so its listener is never told that an ad shows.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	private final String mPlaceId;
	private AdViewListener mListener;

	public AdView(Context context, String placeId) {
		super(context);
		mPlaceId = placeId;
	}

	/**
	 * Empty here; Baidu Mobads records the app id that its ad requests use.
	 */
	public static void setAppSid(Context context, String appSid) {
	}

	public static void setAppSec(Context context, String appSec) {
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
	}
}
