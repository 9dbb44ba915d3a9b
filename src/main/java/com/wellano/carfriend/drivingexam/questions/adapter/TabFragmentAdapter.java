/*
 * Hands out the given fragments by index; the pager and its FragmentManager, not this class,
 * decide when they are attached or kept.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the given fragments; page i is titled titles[i] (shown by a TabLayout).
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;
    private String[] titles;

    public TabFragmentAdapter(List<? extends Fragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for each page. With the null titles that TabFragmentAdapter2
        // passes this throws, so such a pager must not be asked for page titles.
        return titles[position];
    }
}
