package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;

import java.util.List;

/**
 * Pager of the question pages of a mock exam; page i is titled titles[i].
 */
public class TabFragmentAdapter3 extends FragmentPagerAdapter {
    private List<DetailFragment> fragments;
    private String[] titles;

    public TabFragmentAdapter3(List<DetailFragment> fragments, String[] titles, FragmentManager fm, Context context) {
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
        return titles[position];
    }
}
