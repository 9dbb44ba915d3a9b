/*
 * Lists the stored score rows whose KEMU_TYPE and PRACTICETYPE columns equal this fragment's kemu
 * and practicetype. onCreateView keeps one inflated view for the fragment's life and binds the
 * data list to MyScoreRankingAdapter. It then calls select(), which refills that same list from a
 * database cursor and shows or hides the empty-state image. select() is public, so it can be
 * called again to reload the list in place.
 */
package com.wellano.carfriend.drivingexam.questions.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.StatedFragment;
import com.wellano.carfriend.drivingexam.questions.adapter.MyScoreRankingAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.ScoreBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because fragments are expected to have only an empty constructor, and
 * this class also has one that takes the two filter values.
 */
@SuppressLint("ValidFragment")
public class MyRankingFragment extends StatedFragment {
    private Activity mActivity;
    private View rootView;
    private ListView lv_myGride_ranking;
    private List<ScoreBean> data;
    private PersonDAO3 dao;
    private ImageView iv_no_message;
    private int kemu;
    private int practicetype;
    private MyScoreRankingAdapter myScoreRankingAdapter;

    public MyRankingFragment(){

    }

    public MyRankingFragment(int practicetype,int kemu){
        this.practicetype=practicetype;
        this.kemu=kemu;
        // Kept as arguments too: a fragment that the system recreates comes back through the
        // no-argument constructor with its arguments.
        Bundle bundle=new Bundle();
        bundle.putInt("practicetype",practicetype);
        bundle.putInt("kemu",kemu);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
        // Arguments are null only for an instance built through the empty constructor with nothing
        // set. kemu and practicetype then keep their Java default of 0.
        if (getArguments()!=null){
            practicetype=getArguments().getInt("practicetype");
            kemu=getArguments().getInt("kemu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same view tree is reused when the view is created again. A view can have only one
        // parent, so it is detached from its old container before being returned; otherwise adding
        // it again throws IllegalStateException.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.my_ranking_layout,null);
        }
        final ViewGroup parent= (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }
        // initView must run first, because initData sets the adapter on the list view that
        // initView looks up.
        initView();
        initData();
        return rootView;
    }

    private void initData() {
        if (data==null){
            data=new ArrayList<>();
        }
        if (myScoreRankingAdapter==null){
            myScoreRankingAdapter=new MyScoreRankingAdapter(mActivity,data);
        }
        // The adapter is set again on each call because the reused list view may be handed back
        // after its view was destroyed; the adapter and list are the same objects each time.
        lv_myGride_ranking.setAdapter(myScoreRankingAdapter);
        select();
    }

    private void initView() {
        lv_myGride_ranking= (ListView) rootView.findViewById(R.id.lv_myGride_ranking);
        iv_no_message= (ImageView) rootView.findViewById(R.id.iv_no_message);
    }
    /*查询*/
    public void select() {
        if (dao==null){
            dao=new PersonDAO3(mActivity);
        }
        // The list is emptied first, so a repeated select() replaces the rows instead of appending
        // duplicates.
        data.clear();
        String sql="select * from score where KEMU_TYPE = ? and PRACTICETYPE = ?";
        // Both filter values are bound as string arguments to the two placeholders, so kemu 1 and
        // practicetype 2 become {"1", "2"}.
        Cursor cursor=dao.select(sql,new String[]{kemu+"",practicetype+""});
        Log.e("TAG", "select: ===================-----select * from score where KEMU_TYPE ="+kemu+"and PRACTICETYPE ="+practicetype);
        while (cursor.moveToNext()){
            ScoreBean scoreBean=new ScoreBean();
            // Each column is found by name, so the bean does not depend on the order of columns in
            // the table.
            scoreBean.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            scoreBean.setID(cursor.getString(cursor.getColumnIndex("ID")));
            scoreBean.setCHOOSE(cursor.getString(cursor.getColumnIndex("CHOOSE")));
            scoreBean.setUPLOAD(cursor.getInt(cursor.getColumnIndex("UPLOAD")));
            scoreBean.setQUESTION_COUNT(cursor.getInt(cursor.getColumnIndex("QUESTION_COUNT")));
            scoreBean.setSCORE(cursor.getInt(cursor.getColumnIndex("SCORE")));
            scoreBean.setUSE_TIME(cursor.getInt(cursor.getColumnIndex("USE_TIME")));
            scoreBean.setKEMU_TYPE(cursor.getInt(cursor.getColumnIndex("KEMU_TYPE")));
            scoreBean.setPRACTICETYPE(cursor.getInt(cursor.getColumnIndex("PRACTICETYPE")));
            scoreBean.setRIGHT_COUNT(cursor.getInt(cursor.getColumnIndex("RIGHT_COUNT")));
            scoreBean.setDoTopicDate(cursor.getString(cursor.getColumnIndex("DoTopicDate")));
            data.add(scoreBean);
        }
        cursor.close();
        // When at least one row came back, the adapter receives the list and the empty image is
        // hidden. With no rows, only the image is made visible.
        if (data.size()>0){
            myScoreRankingAdapter.setData(data);
            iv_no_message.setVisibility(View.GONE);
        }else {
            iv_no_message.setVisibility(View.VISIBLE);
        }
    }
}
