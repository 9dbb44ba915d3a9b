/*
 * Lets a caller stretch page turns. While setScrollSlow(true) is in force, every scroll lasts
 * SLOW_DURATION; otherwise the requested duration is kept.
 */
package com.wellano.carfriend.drivingexam.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 替换ViewPager的Scroller：慢速时翻页用固定的较长时间
 */
public class FixedSpeedScroller extends Scroller {
	/** 慢速翻页的时间(毫秒) */
	private static final int SLOW_DURATION = 1000;
	private boolean isSlow;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollSlow(boolean slow) {
		isSlow = slow;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, isSlow ? SLOW_DURATION : duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// A scroll given no duration takes 250 ms. It goes through the five-argument method, which
		// applies the slow rule again.
		startScroll(startX, startY, dx, dy, isSlow ? SLOW_DURATION : 250);
	}
}
