/*
 * Shows either a two-choice dialog or a caller-supplied view, sized to a fraction of the screen
 * width. The message constructor inflates qiandao_dialog, fills in the message and both button
 * labels, and routes button taps through onClick to whichever left or right listener has been set.
 * The view constructor only sizes the given view and wires no buttons. Taps never dismiss the
 * dialog here, so dismissing is left to the listeners.
 */
package com.wellano.carfriend.drivingexam.questions.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;

public class MyDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private TextView cancel_dialog1;
	private TextView ok_dialog1;
	private TextView tv_attence;
	private Display display;
    /**
     * 左按钮点击事件
     */
	private OnLeftClickListener mLeftClickListener;
    /**
     * 右按钮点击事件
     */
    private OnRightClickListener mRightClickListener;
    
	/**
	 * The right-button text comes before the left one: rightText labels ok_dialog1 and leftText
	 * labels cancel_dialog1.
	 */
	public MyDialog(Context context,int theme,String message,String rightText,String leftText) {
		super(context, theme);
		this.context = context;
		
		// The layout is inflated without a parent, so the root's XML layout params are not
		// applied; the width set below replaces them.
		View view=getLayoutInflater().inflate(R.layout.qiandao_dialog, null);
		WindowManager windowManager = (WindowManager) getContext()
		        .getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		setContentView(view);
		
		tv_attence = (TextView) view.findViewById(R.id.tv_attence);
		cancel_dialog1 = (TextView) view.findViewById(R.id.cancel_dialog1);
		ok_dialog1 = (TextView) view.findViewById(R.id.ok_dialog1);
		
		tv_attence.setText(message);
		cancel_dialog1.setText(leftText);
		ok_dialog1.setText(rightText);
		
		cancel_dialog1.setOnClickListener(this);
		ok_dialog1.setOnClickListener(this);

        // The width is 85% of the display, so 1080 px gives 918 px, and the height wraps the
        // content. The params are set after setContentView, so they belong to the view inside its
        // content parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

	}

	public MyDialog(Context context,View view,int theme) {
		super(context, theme);
		this.context = context;
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		setContentView(view);
		// This constructor uses 80% instead, so 1080 px gives 864 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Only the two button ids dispatch a tap, and a tap whose listener is unset does nothing.
		switch (v.getId()) {
		case R.id.cancel_dialog1:
			 if (mLeftClickListener != null) {
                 mLeftClickListener.onLeftClick();
             }
			break;
		case R.id.ok_dialog1:
			 if (mRightClickListener != null) {
                 mRightClickListener.onRightClick();
             }
			break;
		default:
			break;
		}
	}
	
	/**
     * 设置左点击事件
     * 
     * @param listener
     */
    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.mLeftClickListener = listener;
    }

    /**
     * 左点击事件
     */
    public interface OnLeftClickListener {
        public abstract void onLeftClick();
    }

   

    /**
     * 设置右点击事件
     * 
     * @param listener
     */
    public void setOnRightClickListener(OnRightClickListener listener) {
        this.mRightClickListener = listener;
    }

    /**
     * 右点击事件
     */
    public interface OnRightClickListener {
        public abstract void onRightClick();
    }
}
