// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): nothing is sent to a service; the
// agent only keeps the user info set on it, and the feedback screen is a short toast.
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private final Context mContext;
	private UserInfo mUserInfo;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	/** Fetches replies from the service in the real SDK; there is no service here. */
	public void sync() {
	}

	/** null until setUserInfo is called. */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo info) {
		mUserInfo = info;
	}

	public void startFeedbackActivity() {
		Toast.makeText(mContext, "反馈", Toast.LENGTH_SHORT).show();
	}
}
