/*
 * A linked list capped at a fixed size (5 by default) that acts as a sliding window. Adding at one
 * end evicts from the opposite end once the cap is exceeded. Each add and each get logs the
 * affected elements by casting them to QuestionBean, so any other element type makes those calls
 * throw ClassCastException.
 */
package com.wellano.carfriend.drivingexam.adapter;

import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.util.LinkedList;

public class FixLinkedList<E> extends LinkedList<E> {
	private static final String TAG = "FixLinkedList";
	private static final long serialVersionUID = 1L;
	/**
	 * setMaxSize does not trim a list that is already larger. Each later add evicts only one
	 * element, so the size stays above the new cap.
	 */
	private int mFixSize = 5;

	public FixLinkedList() {

	}

	public FixLinkedList(int size) {
		this.mFixSize = size;
	}

	public void setMaxSize(int size) {
		this.mFixSize = size;
	}

	@Override
	public void addFirst(E obj) {
		// Locks on the class object, so the insert and the eviction run as one step across all
		// instances. The logging after the block runs without the lock.
		synchronized (FixLinkedList.class) {
			super.addFirst(obj);
			// With cap 5 and 5 elements, adding a sixth at the front drops the last one and leaves
			// 5.
			if (size() > mFixSize) {
				QuestionBean item = (QuestionBean) removeLast();
				Logger.i("li2nk222", "移除最后一个id:" + (item.getId() - 1));
			}
		}
		Logger.i(TAG, "addFirst-------------------");
		// With the default cap of 5, index 2 is the middle slot of the window.
		if (size() > 2) {
			Logger.i(TAG, "当前中间2-------------------id " + get(2));
			QuestionBean item = (QuestionBean) get(2);
			Logger.i("li2nk222", "当前中间2-------------------id " + (item.getId() - 1));
		}
		QuestionBean item = (QuestionBean) obj;
		Logger.i("li2nk222", "在最前添加--------上一个------------:" + (item.getId() - 1));
		Logger.i(TAG, "在最前添加:" + obj.toString());
		Logger.i(TAG, "添加后大小:" + size());
	}

	@Override
	public void addLast(E obj) {
		synchronized (FixLinkedList.class) {
			super.addLast(obj);
			// This mirrors addFirst: appending at the back evicts from the front.
			if (size() > mFixSize) {
				QuestionBean item = (QuestionBean) removeFirst();
				Logger.i("li2nk222", "移除最前一个id:" + (item.getId() - 1));
			}
		}
		Logger.i(TAG, "addLast-------------------");
		if (size() > 2) {
			Logger.i(TAG, "当前中间2-------------------id " + get(2));
			QuestionBean item = (QuestionBean) get(2);
			Logger.i("li2nk222", "当前中间2-------------------id " + (item.getId() - 1));
		}
		Logger.i(TAG, "在最后添加:" + obj.toString());
		QuestionBean item = (QuestionBean) obj;
		Logger.i("li2nk222", "在最后添加----------下一个----------:" + (item.getId() - 1));
		Logger.i(TAG, "添加后大小:" + size());
	}

	@Override
	public E get(int index) {
		// Reads the element twice, once to log its id and once to return it.
		QuestionBean item = (QuestionBean) super.get(index);
		Logger.i("li2nk222", "当前被获取的=====location:" + index + "===id" + (item.getId() - 1));
		return super.get(index);
	}
}
