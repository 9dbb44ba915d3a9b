// Stand-in for Baidu Frontia social share (com.baidu.frontia.api.FrontiaSocialShare): sharing is not
// rebuilt; it keeps the context and the client ids per media type.
package com.baidu.frontia.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FrontiaSocialShare {

	private Context mContext;
	private final Map<String, String> mClientIds = new HashMap<String, String>();

	public void setContext(Context context) {
		mContext = context;
	}

	public void setClientId(String mediaType, String clientId) {
		mClientIds.put(mediaType, clientId);
	}
}
