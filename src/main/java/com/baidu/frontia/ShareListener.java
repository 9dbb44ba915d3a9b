package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.wellano.carfriend.drivingexam.e.ab;
import com.wellano.carfriend.drivingexam.e.ad;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享事件监听器
 * 
 * 
 */
public class ShareListener implements FrontiaSocialShareListener {

	private Context mContext;
	private static final String TAG = "FrontaiShareListener";

	public ShareListener(Context context) {
		mContext = context;
	}

	@Override
	public void onSuccess() {
		ad.b(mContext, "分享成功");
		// The "share_ok" event is counted only on success; failures send no analytics event.
		MobclickAgent.onEvent(mContext, "share_ok");
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		ab.b(TAG, "arg0:" + errorCode);
		ab.b(TAG, "arg1:" + errorMessage.toString());
		ad.b(mContext, "分享失败");

	}

	/**
	 * A cancelled share shows no message and records no analytics event.
	 */
	@Override
	public void onCancel() {
	}

}
