/*
 * Gives exercise screens a page picker that moves mViewPager to a chosen question, using a SeekBar
 * shown either in a bottom dialog or in a view the caller supplies. Subclasses must set
 * mViewPager, mPageSize and primaryIndex before calling showProgressDialog or showProgressBar.
 * Each of those calls rebinds selectBar and select_item and resets selectedIndex and mCurrentIndex
 * to primaryIndex. SeekBarListener then writes each new progress into selectedIndex and the "n/N"
 * label, and jumps the pager when a drag ends. The current GlobalParams.exerciseIds list is saved
 * into the instance state under "exerciseIds".
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.util.ArrayList;

public abstract class ExerciseBaseActivity extends BaseActivity {


    /**
     * Each answer flag sits in its own 4-bit group (1, 16, 256, 4096), so OR-ing them keeps
     * choices apart; for example ANSWER_A | ANSWER_C = 257.
     */
    public static final int ANSWER_A = 1;
    public static final int ANSWER_B = 1<<4;
    public static final int ANSWER_C = 1<<8;
    public static final int ANSWER_D = 1<<12;

    /**
     * Android's URL prefix for files bundled in the app's assets folder.
     */
    public static final String ASSETPATH = "file:///android_asset";

    protected Dialog selectDialog;
    protected Button bt_ok, bt_cancel;
    protected SeekBar selectBar;
    protected TextView select_item;

    protected ViewPager mViewPager;

    /**
     * The page the picker points at; every SeekBar progress change overwrites it, and the OK
     * button and the end of a drag read it.
     */
    protected int selectedIndex = 0;
    /**
     * The page shown when the picker opens; while it stays at -1 the label reads "0/N".
     */
    protected int primaryIndex = -1;

    protected int mPageSize = 0;

    /**
     * The page that was current when the picker opened, so cancel can return there after drags
     * have already moved the pager.
     */
    private int mCurrentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs exerciseIds to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        outState.putIntegerArrayList("exerciseIds", (ArrayList<Integer>) GlobalParams.exerciseIds);
    }

    protected void showProgressDialog() {

        // Each call builds a new dialog and new view bindings.
        selectDialog = new Dialog(this, R.style.dialog);
        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View suView = View.inflate(this, R.layout.select_progress_dialog, null);
        selectDialog.setContentView(suView);

        bt_ok = (Button) suView.findViewById(R.id.bt_ok);
        bt_cancel = (Button) suView.findViewById(R.id.bt_cancel);
        selectBar = (SeekBar) suView.findViewById(R.id.select_item_bar);
        select_item = (TextView) suView.findViewById(R.id.select_item);
        // Progress runs 0..mPageSize-1 while labels show 1..mPageSize; with 50 pages the last
        // position is progress 49 with label "50/50".
        selectBar.setMax(mPageSize - 1);
        selectBar.setOnSeekBarChangeListener(new SeekBarListener(mPageSize));
        select_item.setText((primaryIndex + 1 ) + "/" + mPageSize);
        selectedIndex = primaryIndex;
        mCurrentIndex = primaryIndex;
        // The listener is attached first, so this call can fire onProgressChanged, which refreshes
        // the label and selectedIndex.
        selectBar.setProgress(primaryIndex);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDialog.dismiss();
                Logger.i("selectedIndex", "selectedIndex:" + selectedIndex);
                // Jumps straight to the chosen page without the scroll animation.
                mViewPager.setCurrentItem(selectedIndex, false);
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectDialog.dismiss();
                // Restores the page from before the picker opened, undoing jumps that
                // onStopTrackingTouch made during drags.
                mViewPager.setCurrentItem(mCurrentIndex);
            }
        });
        selectDialog.show();
    }

    protected void showProgressBar(View progress_bar) {

        // A null view makes this a no-op; otherwise each call flips visibility and rebinds the
        // SeekBar, even when the view is being hidden.
        if (null != progress_bar) {
            if (progress_bar.isShown()) {
                progress_bar.setVisibility(View.GONE);
            } else {
                progress_bar.setVisibility(View.VISIBLE);
            }
            selectBar = (SeekBar) progress_bar.findViewById(R.id.progress_seebar);
            select_item = (TextView) progress_bar.findViewById(R.id.select_item);
            selectBar.setMax(mPageSize - 1);
            selectBar.setOnSeekBarChangeListener(new SeekBarListener(mPageSize));
            select_item.setText((primaryIndex + 1) + "/" + mPageSize);
            selectedIndex = primaryIndex;
            mCurrentIndex = primaryIndex;
            selectBar.setProgress(primaryIndex);
        }

    }

    protected class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
        /**
         * The page count used in the label, not the SeekBar's own max; the constructor replaces
         * the 100 default.
         */
        int max = 100;

        public SeekBarListener(int max) {
            this.max = max;
        }

        /**
         * 拖动条停止拖动的时候调用
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Moves the pager as soon as the finger lifts, so the dialog's OK only confirms and
            // cancel has to undo.
            mViewPager.setCurrentItem(selectedIndex, false);
        }

        /**
         * 拖动条开始拖动的时候调用
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            Log.d("test", "myThread stop");
        }
        /**
         * 拖动条进度改变的时候调用
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                Log.d("test", progress + "");


            }
            // The label and selectedIndex change whether or not the user made the change, so
            // programmatic setProgress calls keep them in sync.
            selectedIndex = progress;
            select_item.setText( (progress + 1 )+ "/" + max);
        }
    }

}
