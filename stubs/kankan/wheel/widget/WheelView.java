// Stand-in for android-wheel's picker (kankan.wheel.widget.WheelView): a column showing the current
// item of its adapter in the middle with its neighbours above and below. Dragging or flinging it
// vertically, or tapping a neighbour, changes the current item and tells the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	/** Rows shown: the current item in the middle, two neighbours each side. */
	private static final int VISIBLE_ITEMS = 5;
	/** Time between two items of a fling, in ms. */
	private static final int FLING_STEP_MS = 40;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private int mTouchSlop;
	private int mMinFling;
	private VelocityTracker mVelocity;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	/** How far the rows are moved by a drag not yet worth a whole item. */
	private float mOffset;
	private int mFlingSteps;
	private int mItemHeight;

	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			int d = mFlingSteps > 0 ? 1 : -1;
			int next = mCurrentItem + d;
			if (next < 0 || next >= count()) {
				mFlingSteps = 0;
			} else {
				setCurrentItem(next);
				mFlingSteps -= d;
			}
			if (mFlingSteps == 0) {
				fireScrollingFinished();
			} else {
				postDelayed(this, FLING_STEP_MS);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
	}

	/** Shows the new adapter's items; the current item stays as it is. */
	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Moves to index (kept inside the items); a move tells the changing listeners. */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped here, unlike android-wheel, which ignores them on a
		// wheel that is not cyclic and keeps the current item.
		index = Math.max(0, Math.min(count - 1, index));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	/** The row shown for item index, or a new view of it when it is not on screen. */
	public View getItem(int index) {
		int row = index - mCurrentItem + VISIBLE_ITEMS / 2;
		if (row >= 0 && row < getChildCount() && getChildAt(row).getVisibility() == VISIBLE) {
			return getChildAt(row);
		}
		return mAdapter == null ? null : mAdapter.getItem(index, null, this);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** One row per visible place; places before the first or after the last item stay blank. */
	private void rebuild() {
		removeAllViews();
		int count = count();
		if (count == 0) {
			return;
		}
		for (int i = mCurrentItem - VISIBLE_ITEMS / 2; i <= mCurrentItem + VISIBLE_ITEMS / 2; i++) {
			boolean real = i >= 0 && i < count;
			View row = mAdapter.getItem(real ? i : 0, null, this);
			row.setVisibility(real ? VISIBLE : INVISIBLE);
			row.setAlpha(i == mCurrentItem ? 1f : 0.4f);
			row.setTranslationY(mOffset);
			addView(row);
		}
	}

	/** Rows built since the last layout have no height yet; the last known one is used then. */
	private int itemHeight() {
		int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		if (h > 0) {
			mItemHeight = h;
		}
		return mItemHeight > 0 ? mItemHeight : Math.max(getHeight() / VISIBLE_ITEMS, 1);
	}

	private void setOffset(float offset) {
		mOffset = offset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
	}

	private void fireScrollingStarted() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			l.onScrollingStarted(this);
		}
	}

	private void fireScrollingFinished() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
			l.onScrollingFinished(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (count() == 0) {
			return false;
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (mFlingSteps != 0) {
					removeCallbacks(mFlingStep);
					mFlingSteps = 0;
					fireScrollingFinished();
				}
				mDownY = mLastY = y;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
					mDragging = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					fireScrollingStarted();
				}
				if (mDragging) {
					// Rows follow the finger; past half a row the previous (down) or next (up)
					// item becomes current.
					float offset = mOffset + y - mLastY;
					mLastY = y;
					int h = itemHeight();
					while (offset > h / 2f && mCurrentItem > 0) {
						offset -= h;
						setCurrentItem(mCurrentItem - 1);
					}
					while (offset < -h / 2f && mCurrentItem < count() - 1) {
						offset += h;
						setCurrentItem(mCurrentItem + 1);
					}
					setOffset(Math.max(-h / 2f, Math.min(h / 2f, offset)));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mVelocity.computeCurrentVelocity(1000);
					float vy = mVelocity.getYVelocity();
					setOffset(0);
					// A fling goes on for as many items as it would cover in a quarter second.
					mFlingSteps = Math.abs(vy) > mMinFling ? -(int) (vy / 4 / itemHeight()) : 0;
					if (mFlingSteps == 0) {
						fireScrollingFinished();
					} else {
						postDelayed(mFlingStep, FLING_STEP_MS);
					}
				} else {
					tapAt(y);
				}
				mVelocity.recycle();
				mVelocity = null;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					setOffset(0);
					fireScrollingFinished();
				}
				mVelocity.recycle();
				mVelocity = null;
				break;
		}
		return true;
	}

	/** A tap on a neighbour row moves the wheel to that item. */
	private void tapAt(float y) {
		for (int row = 0; row < getChildCount(); row++) {
			View v = getChildAt(row);
			if (y >= v.getTop() && y < v.getBottom()) {
				int target = mCurrentItem + row - VISIBLE_ITEMS / 2;
				if (v.getVisibility() == VISIBLE && target != mCurrentItem) {
					fireScrollingStarted();
					setCurrentItem(target);
					fireScrollingFinished();
				}
				return;
			}
		}
	}
}
