/*
 * Callback that ad views implement to receive ad on/off changes with a description.
 */
package com.wellano.carfriend.drivingexam.ad;

public interface AdObserver {
	/**观察者的方法*/
	public void onChangeAdState(String des, boolean open);
}
