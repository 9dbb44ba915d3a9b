package com.wellano.carfriend.drivingexam.ad;

/** 被观察者 */
public interface AdviewObservable {
	/**
	 * 增加观察者
	 * @param observer
	 */
	public void addObserver(AdObserver observer);
	
	/**
	 * 删除观察者
	 * @param observer
	 */
	public void deleteObserver(AdObserver observer);
	/**
	 * 通知所有的观察者
	 * @param newAdState 最后的状态
	 */
	public void notifyObservers(String des,boolean newAdState);

    /**
     * Drops every registered observer at once. deleteObserver removes only one.
     */
    public void removeAllObservers();
}
