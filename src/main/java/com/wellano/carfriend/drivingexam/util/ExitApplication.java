/*
 * Keeps one shared list of registered activities and finishes them all on exit. Every change to
 * the list holds the instance lock.
 */
package com.wellano.carfriend.drivingexam.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开过的Activity，退出时全部关闭
 */
public class ExitApplication {
	private static ExitApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// contains keeps each activity in the list only once, however often it registers.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 关闭所有Activity。No screen removes itself, so entries that are already finished are
	 * skipped, and the list is emptied afterwards.
	 */
	public synchronized void exit() {
		for (Activity activity : activityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing lets registration start over and drops the references held since addActivity.
		activityList.clear();
	}
}
