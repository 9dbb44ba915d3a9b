/*
 * Hosts a ranking screen with four tabs, each page a RankingItemFragment for one time range. The
 * kemu and practicetype given here are passed on in the arguments of every page, along with the
 * page's tab index. onCreateView reuses a single inflated view. initData then builds the page list
 * once, wraps it in TabFragmentAdapter on the child fragment manager, and connects the TabLayout
 * to the ViewPager.
 */
package com.wellano.carfriend.drivingexam.questions.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.StatedFragment;
import com.wellano.carfriend.drivingexam.questions.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced for the same reason as in MyRankingFragment: a second constructor takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class RankingFragment extends StatedFragment {
    private Activity mActivity;
    private View rootView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private String[] mTitles;
    /**
     * There are four titles, and their order is the tab order. Position i here is both tab i's
     * label and the index sent to that page.
     */
    private String[] titles = {"今日","本周","本月","全部"};
    private Bundle bundle;
    private TabFragmentAdapter mViewPagerAdapter;
    private int kemu;
    private int practicetype;

    public RankingFragment(){

    }

    public RankingFragment(int practicetype,int kemu) {
        this.practicetype=practicetype;
        this.kemu=kemu;
        // Kept as arguments too, for the same reason as in MyRankingFragment.
        Bundle bundle=new Bundle();
        bundle.putInt("practicetype",practicetype);
        bundle.putInt("kemu",kemu);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
        if (getArguments()!=null){
            practicetype=getArguments().getInt("practicetype");
            kemu=getArguments().getInt("kemu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. It is detached from any earlier parent below so
        // that it can be attached again.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.ranking_layout,null);
        }
        final ViewGroup parent= (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        mTabLayout= (TabLayout) rootView.findViewById(R.id.score_tabLayout);
        mViewPager= (ViewPager) rootView.findViewById(R.id.score_viewPager);
    }
    /*加载数据*/
    private void initData() {
        bundle=getArguments();
        if (mFragments==null){
            mFragments=new ArrayList<Fragment>();
        }
        // mTitles is sized 4 to match titles. It is filled in the same loop that adds the pages,
        // so each title stays paired with its page index.
        if (mTitles==null){
            mTitles=new String[4];
        }
        // The tab index goes out as "id". RankingItemFragment sends id+1 as querytype, so tab 0
        // maps to 1 and tab 3 maps to 4. A view created again keeps the four tabs it has.
        for (int i=mFragments.size();i<4;i++){
            mTitles[i]=titles[i];
            RankingItemFragment rankingItemFragment=new RankingItemFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("id",i);
            bundle.putInt("kemu",kemu);
            bundle.putInt("practicetype",practicetype);
            rankingItemFragment.setArguments(bundle);
            mFragments.add(rankingItemFragment);
        }
        // ViewPager raises a limit below 1 to 1, so the page next to the visible one is still
        // created. The pages therefore rely on their own visibility check to delay loading.
        mViewPager.setOffscreenPageLimit(0);
        // The child fragment manager makes the pages children of this fragment, so they are
        // managed with it rather than with the activity.
        mViewPagerAdapter=new TabFragmentAdapter(mFragments,mTitles,getChildFragmentManager(),mActivity);
        mViewPager.setAdapter(mViewPagerAdapter);
        // The tabs are rebuilt from the adapter's pages, with labels taken from its page titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }
}
