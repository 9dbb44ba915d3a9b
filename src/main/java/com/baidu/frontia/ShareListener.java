/*
 * Reports a social share's outcome to the user with a toast; success also records an analytics
 * event, and failure also logs the error code and message.
 */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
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
		PromptTools.showToast(mContext, "分享成功");
		// Counts successful shares under the "share_ok" event id; failures and cancels record no
		// event.
		MobclickAgent.onEvent(mContext, "share_ok");
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		Logger.i(TAG, "arg0:" + errorCode);
		Logger.i(TAG, "arg1:" + errorMessage.toString());
		PromptTools.showToast(mContext, "分享失败");

	}

	@Override
	public void onCancel() {
	}

}
