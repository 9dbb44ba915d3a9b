package com.wellano.carfriend.drivingexam.questions.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;

import java.util.List;

/**
 * Pager of the question pages of a practice session, one DetailFragment per question.
 */
public class TabFragmentAdapter2 extends FragmentPagerAdapter {
    private List<DetailFragment> fragments;

    public TabFragmentAdapter2(List<DetailFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
