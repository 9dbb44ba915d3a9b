/*
 * Keeps one process-wide ad on/off flag and a static list of AdObserver views, and pushes flag
 * changes to them. setAdState stores the flag and then calls notifyObservers, which calls
 * onChangeAdState on each registered observer in the order they were added. setAdOpen only stores
 * the flag and tells no one. Views register themselves when built, and removeAllObservers drops
 * them all.
 */
package com.wellano.carfriend.drivingexam.ad;

import com.wellano.carfriend.drivingexam.util.Logger;

import java.util.ArrayList;

public class AdBeObserver implements AdviewObservable {
	/**
	 * Static, so every caller of getInstance shares one list. The list is iterated directly, so an
	 * observer must not add or remove entries from inside onChangeAdState.
	 */
	private static ArrayList<AdObserver> observerList = new ArrayList<AdObserver>();
	private static AdBeObserver mInstance = new AdBeObserver();
	private static final String TAG = "AdBeObserver";

	public static boolean isAdOpen() {
		return adOpen;
	}

	public static void setAdOpen(boolean adOpen) {
		AdBeObserver.adOpen = adOpen;
	}

	private static boolean adOpen = true;

	private AdBeObserver() {
		// 单例模式
	}

	/**
	 * 实例化对象
	 * 
	 * @return 返回实例对象
	 */
	public static AdBeObserver getInstance() {
		if (mInstance == null) {
			mInstance = new AdBeObserver();
		}
		return mInstance;
	}

	@Override
	public void addObserver(AdObserver observer) {
		if (observer != null && !observerList.contains(observer)) {
			Logger.i(TAG, "addObserver");
			observerList.add(observer);
		}
		Logger.i(TAG, "observer 大小:"+observerList.size());
	}

	@Override
	public void deleteObserver(AdObserver observer) {
		if (observer != null) {
			observerList.remove(observer);
		}
	}

	@Override
	public void notifyObservers(String des, boolean openAd) {
		Logger.i(TAG, "observer 大小:"+observerList.size());
		for (AdObserver observer : observerList) {
			Logger.i(TAG, "notifyObservers 广告状态:"+openAd);
			observer.onChangeAdState(des, openAd);
		}
	}

	/**
	 * 设置广告状态并通知所有观察者
	 * @param adOpen
	 */
	public void setAdState(String des, boolean adOpen) {
		AdBeObserver.adOpen = adOpen;
		notifyObservers(des, adOpen);
	}

    @Override
    public void removeAllObservers() {
        Logger.i(TAG, "清除所有观察者");
        observerList.clear();
    }
}
