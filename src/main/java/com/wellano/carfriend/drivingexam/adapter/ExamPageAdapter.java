/*
 * Pager adapter that shows pages from a list of RelativeLayout views and reuses them in a cycle.
 * Each page index is reduced modulo the list size to pick the view to add or remove.
 */
package com.wellano.carfriend.drivingexam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ExamPageAdapter extends PagerAdapter implements OnClickListener {

	private static final String TAG = "ExamPageAdapter";
	private static final int STOP_SCORLL = 0;
	private static final int LEFT_SCROLL = 1;
	private static final int RIGTH_SCROLL = 2;
	private int mCacheMidIndex = 0; //当前缓存中间项的下标
	private int mTotalPages = 20; //总共有多少页
	private int mMaxCacheSize = 10; //最多缓存多少页
	private int mCacheMidPs = 6; //缓存中间项的位置
	ArrayList<RelativeLayout> mRelays;
	private Context mContext;
	
	/**
	 * 初始化
	 */
	public ExamPageAdapter(ArrayList<RelativeLayout> mRelays, Context mContext) {
		this.mRelays = mRelays;
	}
	
	@Override
	public int getCount() {
		return 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing by identity
		// matches a page to its view.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup pager, int index) {
		// With 3 layouts, page 7 maps to 7 % 3 = 1 and reuses layout 1. An empty list throws
		// ArithmeticException from the modulo.
		pager.addView(mRelays.get(index % mRelays.size()));
		return mRelays.get(index % mRelays.size());
	}

	@Override
	public void destroyItem(ViewGroup pager, int index, Object object) {
		// The same modulo mapping removes the view that instantiateItem added for this index.
		pager.removeView(mRelays.get(index % mRelays.size()));
	}
	
	@Override
	public void onClick(View v) {

	}

}
