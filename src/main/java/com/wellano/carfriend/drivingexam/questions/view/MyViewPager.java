/*
 * Pages here cannot be swiped: both touch hooks return false, so pages change only through code
 * such as setCurrentItem. An internal page-change listener reports each selected index. While a
 * drag is under way, it also compares the pixel offset between scroll events to tell which way the
 * pages moved. It passes both direction flags to the callback when the scroll starts settling,
 * then clears them.
 */
package com.wellano.carfriend.drivingexam.questions.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 自定义ViewPager 以实现对左右滑动的处理
 *
 */
public class MyViewPager extends ViewPager {

    private boolean left;
    private boolean right;

    private boolean isScrolling = false;

    /**
     * Starts at -1, so the first dragged frame at offset 0 counts as a left move.
     */
    private int lastValue = -1;//上次滑动的px

    private ChangeViewCallback changeViewCallback = null;

    public interface ChangeViewCallback {
        void changeView(boolean left, boolean right);//当左右滑动结束后,左右滑的判断
        void getCurrentPageIndex(int index);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {

        left = false;
        right = false;

        // listener is a field initializer, so it exists before init runs. A later
        // setOnPageChangeListener call replaces it and stops both the tracking and the callbacks.
        setOnPageChangeListener(listener);
    }

    public boolean getMoveRight() {
        return right;
    }

    public boolean getMoveLeft() {
        return left;
    }

    public void setChangeViewCallback(ChangeViewCallback changeViewCallback) {
        this.changeViewCallback = changeViewCallback;
    }

    // 不拦截触摸事件，禁止手势翻页
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    // 不处理触摸事件，禁止手势翻页
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if(changeViewCallback != null){
                changeViewCallback.getCurrentPageIndex(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(isScrolling){
                // A falling offset sets right and a rising one sets left; going from 300 px to 250
                // px gives right true.
                if((lastValue > positionOffsetPixels)){
                    right = true;
                    left = false;
                }else if(lastValue < positionOffsetPixels){
                    right = false;
                    left = true;
                }else if(lastValue == positionOffsetPixels){
                    right = left = false;
                }
            }

            Log.i("meityitianViewPager","meityitianViewPager onPageScrolled " + " last :arg2  ,"+lastValue+":"+positionOffsetPixels);
            // The offset is recorded on every event, even when not dragging, so the next
            // comparison starts from the latest offset.
            lastValue = positionOffsetPixels;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
            if(state == ViewPager.SCROLL_STATE_SETTLING){
                if(changeViewCallback != null){
                    changeViewCallback.changeView(left, right);
                }
                // The flags are cleared after reporting so that the next settle does not repeat an
                // old direction.
                right = left = false;
            }
        }
    };

}
