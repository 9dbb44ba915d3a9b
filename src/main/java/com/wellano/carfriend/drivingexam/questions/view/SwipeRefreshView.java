/*
 * Adds load-more to SwipeRefreshLayout by watching raw touches. ACTION_DOWN records where the
 * finger went down, and every ACTION_MOVE asks canLoadMore. That needs an upward drag past the
 * touch slop, the ListView found in onLayout showing its last row, no load running, more data
 * expected and a listener set. The caller then owns the cycle: call setLoading(false) when the
 * load ends, and call setData with the new row count.
 */
package com.wellano.carfriend.drivingexam.questions.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Pull down to refresh, plus pull up to load more: when its ListView child shows its last row and
 * the finger moves up, onLoad is called once until setLoading(false). setData tells it whether the
 * last load brought new rows; when it did not, pulling up loads no more.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;
    /**
     * Starts true so a load can fire before setData is ever called.
     */
    private boolean hasMore = true;
    /**
     * The value -1 matches no real tab, so the first setData always counts as a new tab.
     */
    private int mTab = -1;
    private int mCount;
    private float mDownY;
    private final int mScaledTouchSlop;

    public interface OnLoadListener {
        void onLoad();
    }

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children exist only after inflation, so the ListView is looked up at layout time and
        // then cached. Only the first ListView child is used.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canLoadMore(ev.getY())) {
                    // Set before onLoad so that later MOVE events of the same drag do not call it
                    // again.
                    setLoading(true);
                    mOnLoadListener.onLoad();
                }
                break;
        }
        // The event always reaches the parent, so pull-to-refresh and list scrolling keep working.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore(float y) {
        // An upward drag makes y smaller than at the press. Example: slop 24, pressed at 800, now
        // at 770, so 800 − 770 = 30 ≥ 24 counts as a pull.
        boolean pullUp = mDownY - y >= mScaledTouchSlop;
        // An empty list never loads more, because getCount must be above 0.
        boolean atLastRow = mListView != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getCount() - 1;
        return pullUp && atLastRow && !isLoading && hasMore && mOnLoadListener != null;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * @param tab   the list (tab) the rows belong to
     * @param count the number of rows now in the list; more can load while a load adds rows
     */
    public void setData(int tab, int count) {
        // Example: setData(0, 20) and then setData(0, 20) gives false. setData(0, 40) gives true
        // again, and setData(1, 10) gives true because the tab changed.
        hasMore = tab != mTab || count > mCount;
        mTab = tab;
        mCount = count;
    }
}
