// Stand-in for the PullDownView widget (com.solo.pulldown.PullDownView): a ListView with a pull-down
// header that asks the listener to refresh, and a "more" footer that asks it for the next page when
// tapped or when the list is scrolled to its end.
package com.solo.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnPullDownListener {
		/** The header was pulled down and let go; RefreshComplete() ends it. */
		void onRefresh();

		/** The next page is wanted; notifyDidMore() ends it. */
		void onMore();
	}

	private TextView mHeader;
	private ListView mListView;
	private TextView mFooter;
	private OnPullDownListener mListener;

	private boolean mHeaderShown = true;
	private boolean mFooterShown = true;
	private boolean mAutoFetchMore;
	private int mAutoFetchIndex;

	private boolean mRefreshing;
	private boolean mLoadingMore;
	private boolean mPulling;
	private float mDownY;
	private int mScrollState = SCROLL_STATE_IDLE;
	private int mTouchSlop;
	/** Header height past which letting go refreshes. */
	private int mTriggerHeight;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mTriggerHeight = (int) (60 * density);

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mListView = new ListView(context);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The text sits in a holder row, so hiding it leaves no empty row in the list.
		LinearLayout footerRow = new LinearLayout(context);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setText("更多");
		mFooter.setMinHeight((int) (48 * density));
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		footerRow.addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView.addFooterView(footerRow, null, false);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	/**
	 * When enabled, scrolling the list until fewer than index rows remain below the screen (1: the
	 * footer shows) fetches more. Only a scroll by the user does; laying out the list does not.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	public void setHideFooter() {
		mFooterShown = false;
		mFooter.setVisibility(View.GONE);
	}

	public void setShowFooter() {
		mFooterShown = true;
		mFooter.setVisibility(View.VISIBLE);
	}

	/** Turns pull-down refreshing off. */
	public void setHideHeader() {
		mHeaderShown = false;
		if (!mRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setShowHeader() {
		mHeaderShown = true;
	}

	/** Ends a refresh: the header folds away. */
	public void RefreshComplete() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** Ends a fetch of more: the footer reads "more" again and can fetch once more. */
	public void notifyDidMore() {
		mLoadingMore = false;
		mFooter.setText("更多");
	}

	private void fetchMore() {
		if (!mFooterShown || mLoadingMore || mRefreshing || mListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooter.setText("加载中…");
		mListener.onMore();
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	private boolean isListAtTop() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeaderShown && !mRefreshing && !mLoadingMore && mListener != null
						&& ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
					mPulling = true;
				}
				break;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			return false;
		}
		int height = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				setHeaderHeight(height);
				mHeader.setText(height >= mTriggerHeight ? "松开刷新" : "下拉刷新");
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mPulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && height >= mTriggerHeight) {
					mRefreshing = true;
					setHeaderHeight(mTriggerHeight);
					mHeader.setText("正在刷新…");
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				break;
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rowsBelow = totalItemCount - (firstVisibleItem + visibleItemCount);
		if (mAutoFetchMore && mScrollState != SCROLL_STATE_IDLE && rowsBelow < mAutoFetchIndex) {
			fetchMore();
		}
	}
}
