/*
 * A RelativeLayout that reports touch activity to two listeners. onInterceptTouchEvent sees each
 * event before the child views. It passes every event to onLayoutTouchListener and reports a quick
 * second press to DoubleClickListener, using the shared touchTime state in isDoubleClick. Once
 * setInterceptTouch(true) is called, it takes events away from the children. onTouchEvent measures
 * horizontal swipes against a 170-pixel threshold and, when a layout listener is set, logs and
 * consumes them.
 */
package com.wellano.carfriend.drivingexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.wellano.carfriend.drivingexam.util.Logger;

public class CustomRelativeLayout extends RelativeLayout {
	private static final String TAG = "CustomRelativeLayout";
	private Context mContext;
	
	private boolean isInterceptTouchEvent;
	
	private onLayoutTouchListener mLayoutTouchListener;
	private DoubleClickListener mDoubleClickListener;
	
	private GestureDetector mGestureDetector;
	
	/*** 滑动状态 */
	private float slidStartX;
	
	/**
	 * waitTime is the window in milliseconds after a first press in which a later press counts as
	 * a double click; invaltime is the minimum gap, so presses closer together than 200 ms do not
	 * count.
	 */
	private long waitTime = 1000;
	private long invaltime = 200;
	/**
	 * Time of the press that opened the current window; starting at 0 means the first press always
	 * opens a new window.
	 */
	private long touchTime = 0;
	

	public CustomRelativeLayout(Context context) {
		super(context);
		mContext = context;
		initGesture();
	}
	
	public CustomRelativeLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initGesture();
	}
	
	public CustomRelativeLayout(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		mContext = context;
		initGesture();
	}
	
	private void initGesture(){
		mGestureDetector = new GestureDetector(mContext,new GestureDetector.SimpleOnGestureListener(){

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// Fling distance is measured in raw screen pixels and must exceed 170; a rightward
				// fling is checked first.
				if(e2.getRawX() - e1.getRawX()>170){
					if(mLayoutTouchListener!=null){
						Logger.i(TAG, "右滑");
						return true;
					}
				}else if(e1.getRawX() - e2.getRawX() > 170){
					if(mLayoutTouchListener!=null){
						Logger.i(TAG, "左滑");
						return true;
					} 
				}
				
				// A fling that is too short, or that happens with no layout listener, falls
				// through to the default handling, which does not consume it.
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if(mDoubleClickListener != null){
					mDoubleClickListener.onDoubleClick();
				}
				return super.onDoubleTap(e);
			}
			
		});
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		
		Logger.i(TAG, "onTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                slidStartX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            	// A release more than 170 px to the left of, or right of, the recorded start is
            	// consumed when a layout listener is set; otherwise the event goes to the default
            	// handling.
            	if(slidStartX - ev.getRawX()>170){
    				if(mLayoutTouchListener!=null){
    					Logger.i(TAG, "左滑");
    					return true;
    				}
    			}else if(ev.getRawX() - slidStartX > 170){
    				if(mLayoutTouchListener!=null){
    					Logger.i(TAG, "右滑");
    					return true;
    				} 
    			}
            	
            	break;
        }
        return super.onTouchEvent(ev);
    }
	
	public void setInterceptTouch(boolean flag){
		this.isInterceptTouchEvent = flag;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a press (down) counts towards a double click; the release and moves of a held
		// press do not.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && isDoubleClick() && mDoubleClickListener != null){
			mDoubleClickListener.onDoubleClick();
		}
		
		Logger.i(TAG, "onInterceptTouchEvent");
		if(mLayoutTouchListener != null){
			// Runs for every event passing through, before the intercept decision.
			mLayoutTouchListener.onInterceptTouch();
		}
		// Returning true makes the children receive a cancel, and later events in the gesture go
		// to this layout's onTouchEvent.
		return isInterceptTouchEvent?true:super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Trace: a press at 0 ms opens a window (touchTime is set). A press at 500 ms is under 1000 ms
	 * and at least 200 ms, so it returns true without resetting touchTime, and a press at 800 ms
	 * counts too. A press at 100 ms returns false but leaves the window open. A press at 1500 ms
	 * opens a new window.
	 */
	private boolean isDoubleClick() {
		boolean isClick = false;
		long now = System.currentTimeMillis();
        if (now - touchTime >= waitTime){
            touchTime = now;
        }
        else {
            if (now - touchTime >= invaltime){
                isClick = true;
            }
        }
        return isClick;
    }
	
	public void setOnLayoutTouchListener(onLayoutTouchListener touchListener){
		this.mLayoutTouchListener = touchListener;
	}

	public void setDoubleClickListener(DoubleClickListener mDoubleClickListener) {
		this.mDoubleClickListener = mDoubleClickListener;
	}

	public interface DoubleClickListener{
		public void onDoubleClick();
	}
	
	public interface onLayoutTouchListener{
		public void onInterceptTouch();
	}
}
