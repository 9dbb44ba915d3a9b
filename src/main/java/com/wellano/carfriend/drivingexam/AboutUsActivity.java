/*
 * Shows the About screen: the app name from string resources and the installed version name. While
 * it is in the foreground, Umeng analytics times the page.
 */
package com.wellano.carfriend.drivingexam;

import android.widget.TextView;

import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's name and its version name.
 */
public class AboutUsActivity extends BaseActivity {
	private TextView about_name;
	private TextView about_version;

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.about_us_layout);
	}

	@Override
	protected void findViews() {
		about_name = (TextView) findViewById(R.id.about_name);
		about_version = (TextView) findViewById(R.id.about_version);
	}

	@Override
	protected void init() {
		setTitle("关于我们");
		about_name.setText(getString(R.string.app_name));
		// versionName from the PackageManager.
		about_version.setText("版本:" + DeviceUtils.getVersion(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page timing needs the calls in pairs: each onResume here is matched by the onPause
		// below, or the recorded page time is wrong.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
