/*
 * Passes its fragments, titles, FragmentManager and Context unchanged to TabFragmentAdapter and
 * adds no behaviour of its own, so all paging and title logic lives in that parent class.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;

import java.util.List;

/**
 * Pager of the question pages of a mock exam; page i is titled titles[i].
 */
public class TabFragmentAdapter3 extends TabFragmentAdapter {

    public TabFragmentAdapter3(List<DetailFragment> fragments, String[] titles, FragmentManager fm, Context context) {
        super(fragments, titles, fm, context);
    }
}
