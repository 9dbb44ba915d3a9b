/*
 * A plain ViewPager subclass with only the XML constructor, so it can be named in layouts.
 */
package com.wellano.carfriend.drivingexam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 答题页的ViewPager(布局里使用)，翻页阴影由使用的界面处理
 */
public class ReaderViewPager extends ViewPager {

	public ReaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
