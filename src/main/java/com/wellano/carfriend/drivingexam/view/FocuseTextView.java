/*
 * Forces a single-line marquee that scrolls without real focus, because isFocused always reports
 * true.
 */
package com.wellano.carfriend.drivingexam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直处于焦点状态的TextView，文字过长时跑马灯滚动
 */
public class FocuseTextView extends TextView {

	public FocuseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
