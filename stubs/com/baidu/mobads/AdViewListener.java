// Stand-in for the Baidu Mobads banner listener (com.baidu.mobads.AdViewListener): the callbacks the
// app's ad holders override.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdSwitch();

	void onAdShow(JSONObject info);

	void onAdReady(AdView adView);

	void onAdFailed(String reason);

	void onAdClose(JSONObject info);

	void onAdClick(JSONObject info);
}
