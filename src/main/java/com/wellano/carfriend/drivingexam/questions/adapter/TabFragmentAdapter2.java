/*
 * Narrows the constructor to DetailFragment pages and passes null for titles and context, so page
 * titles must never be requested from it.
 */
package com.wellano.carfriend.drivingexam.questions.adapter;

import android.support.v4.app.FragmentManager;

import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;

import java.util.List;

/**
 * Pager of the question pages of a practice session, one DetailFragment per question (no titles).
 */
public class TabFragmentAdapter2 extends TabFragmentAdapter {

    public TabFragmentAdapter2(List<DetailFragment> fragments, FragmentManager fm) {
        super(fragments, null, fm, null);
    }
}
