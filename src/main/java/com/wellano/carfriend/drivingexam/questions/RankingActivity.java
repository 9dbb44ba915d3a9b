/*
 * Shows score rankings in two tabs, the overall ranking and the user's own results, switched by
 * the left and right title buttons. Both fragments are built from the practicetype and kemu extras
 * sent by ExamResultActivity. Each is looked up by tag first, so a fragment the fragment manager
 * already holds is reused instead of rebuilt. setTabSelection opens a transaction in the shared
 * field and changletab fills and commits it, hiding the current fragment and showing the chosen
 * one, so the two must be called in that order.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseBookFragmentActivity;
import com.wellano.carfriend.drivingexam.questions.fragment.MyRankingFragment;
import com.wellano.carfriend.drivingexam.questions.fragment.RankingFragment;

/**
 * 成绩排行榜
 */

public class RankingActivity extends BaseBookFragmentActivity {
    public final String TAG = "RankingActivity";
    private FragmentManager fragmentManager;
    private RankingFragment rankingFragment;
    private MyRankingFragment myRankingFragment;
    private Fragment currentFragment;
    private int practicetype, kemu;
    /**
     * Set by setTabSelection and used by changletab; each tab switch opens and commits a new
     * transaction.
     */
    FragmentTransaction transaction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ranking;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void init() {
        practicetype = getIntent().getExtras().getInt("practicetype");
        kemu = getIntent().getExtras().getInt("kemu");
        fragmentManager = getSupportFragmentManager();
        // The first title is the overall ranking (tab 0) and the second is the user's own scores
        // (tab 1).
        setTitle("成绩排行","我的成绩");
        // Opens on the overall ranking tab. After a recreation the manager has brought back the
        // tab that was showing; taking it as the current one lets tab 0 hide it.
        currentFragment = fragmentManager.findFragmentByTag("myRankingFragment");
        setTabSelection(0);
    }

    @Override
    protected void setListener() {
        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });
    }

    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 0:
                // The pressed background and base-color text mark the left title as selected; tab
                // 1 swaps both.
                setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
                rankingFragment = (RankingFragment) fragmentManager.findFragmentByTag("rankingFragment");
                if (rankingFragment == null) {
                    rankingFragment = new RankingFragment(practicetype, kemu);
                }
                changletab(rankingFragment, "rankingFragment");
                break;
            case 1:
                setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
                myRankingFragment = (MyRankingFragment) fragmentManager.findFragmentByTag("myRankingFragment");
                if (myRankingFragment == null) {
                    myRankingFragment = new MyRankingFragment(practicetype, kemu);
                }
                changletab(myRankingFragment, "myRankingFragment");
                break;
            default:
                break;
        }
    }

    /**
     * Adds the fragment under its tag only on first use, then hides the previous fragment and
     * shows this one, all in one transaction.
     */
    private void changletab(Fragment frag, String tag) {
        // setTabSelection always passes a fragment it has found or created, so calls from there
        // take the else branch.
        if (frag == null) {
            try {
                frag = frag.getClass().newInstance();
                if (!frag.isAdded()) {
                    transaction.add(R.id.bk_content, frag, tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!frag.isAdded()) {
                transaction.add(R.id.bk_content, frag, tag);
            }
        }
        if (currentFragment != null)
            transaction.hide(currentFragment);
        transaction.show(frag);
        // Recorded so that the next switch knows which fragment to hide.
        currentFragment = frag;
        transaction.commit();
    }

}
