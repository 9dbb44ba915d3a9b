/*
 * Runs once at process start and hands PreferenceUtils the application Context before any screen
 * can use it.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Application;

import com.wellano.carfriend.drivingexam.util.PreferenceUtils;

/**
 * 应用入口：把应用Context交给不带Context的 PreferenceUtils
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceUtils.init(this);
	}
}
