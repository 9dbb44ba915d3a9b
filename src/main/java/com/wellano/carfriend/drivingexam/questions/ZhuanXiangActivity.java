/*
 * Shows a grid of question categories, each name taken from the comma-separated MORETYPES field of
 * the questions, and opens a practice screen for the questions of a tapped category. The static
 * setDataQuestions copies a question list into shared static lists and derives the category names.
 * init then reads its launch extras, sets up the grid and calls select, which counts each
 * category's questions and passes the list to ZhuanXiangAdapter. Grid taps and onClick filter the
 * shared questions into dataItemQuestions, put the launch values in a Bundle and hand the list to
 * PracticeAcitvity or CollectionActivity through their static setters. init uses relQuestion, so
 * findViews has to run first.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.questions.adapter.ZhuanXiangAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.bean.ZhuangXiangBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 本类描述 专项练习
 */
public class ZhuanXiangActivity extends BaseFragmentActivity implements View.OnClickListener {

    private GridView gridview_zhuanxiang;
    private String moshi;
    /**
     * Shared by every instance of the activity and filled only by setDataQuestions; select and the
     * click handlers iterate over it with no null check, so setDataQuestions is expected to run
     * before they do.
     */
    private static List<Questions> dataQuestions;
    private int KeMuNums;
    private int type;
    private int kemu;
    private String table;
    private String title;
    /**
     * Category list, also static: setDataQuestions fills it with names, select later stores each
     * name's match count in it, and the adapter displays it.
     */
    private static List<ZhuangXiangBean> data;
    private ZhuanXiangAdapter zhuanXiangAdapter;
    /**
     * Reused buffer of the questions picked by the last tap; it is cleared before each pick, and
     * this same list object is handed to PracticeAcitvity.
     */
    private List<Questions> dataItemQuestions;
    private RelativeLayout relQuestion;
    private Bundle bundle;
    private Intent intent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuan_xiang;
    }

    @Override
    protected void findViews() {
        gridview_zhuanxiang = (GridView) findViewById(R.id.gridview_zhuanxiang);
        relQuestion= (RelativeLayout) findViewById(R.id.rl_new_qustions);
    }

    @Override
    protected void init() {
        // Every value is read from the launching intent's extras, so the intent must carry a
        // bundle; table is compared with equals below when kemu is 4, so in that case it must be
        // non-null.
        title = getIntent().getExtras().getString("title");
        KeMuNums = getIntent().getExtras().getInt("KeMuNums");
        kemu = getIntent().getExtras().getInt("KeMu");
        table = getIntent().getExtras().getString("table");
        moshi = getIntent().getExtras().getString("moshi");
        type = getIntent().getExtras().getInt("type");
        setTitle(title);

        // The new-questions row is visible only when kemu is 4 and table is xiaoche, keche or
        // huoche; every other combination hides it.
        if(kemu==4){
            if(table.equals("xiaoche")||table.equals("keche")||table.equals("huoche")){
                relQuestion.setVisibility(View.VISIBLE);
            }else {
                relQuestion.setVisibility(View.GONE);
            }
        }else{
            relQuestion.setVisibility(View.GONE);
        }



        // data may already have been built by setDataQuestions before the activity started, so it
        // is created empty only when still null, which keeps those categories.
        if (data == null) {
            data = new ArrayList<ZhuangXiangBean>();
        }

        if (dataItemQuestions == null) {
            dataItemQuestions = new ArrayList<Questions>();
        }

        if (zhuanXiangAdapter == null) {
            zhuanXiangAdapter = new ZhuanXiangAdapter(this, data);
        }
        gridview_zhuanxiang.setAdapter(zhuanXiangAdapter);
        gridview_zhuanxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is rebuilt from scratch on each tap. A non-empty category name
                // matches by substring of MORETYPES, so name a matches a question whose MORETYPES
                // is a,b. The empty name matches only questions whose MORETYPES is exactly empty.
                dataItemQuestions.clear();
                for (int i = 0; i < dataQuestions.size(); i++) {
                    if (!data.get(position).getName().equals("")) {
                        if (dataQuestions.get(i).getMORETYPES().contains(data.get(position).getName())) {
                            dataItemQuestions.add(dataQuestions.get(i));
                        }
                    } else {
                        if(dataQuestions.get(i).getMORETYPES().equals(data.get(position).getName())){
                            dataItemQuestions.add(dataQuestions.get(i));
                        }

                    }
                }
                if (dataItemQuestions.size() > 0) {
                    // One Bundle is kept for the life of the activity and cleared before each
                    // launch, so no keys from an earlier tap remain.
                    if (bundle != null) {
                        bundle.clear();
                    } else {
                        bundle = new Bundle();
                    }
                    intent = new Intent(ZhuanXiangActivity.this, PracticeAcitvity.class);
                    // The count comes from the num that select stored for this category; it equals
                    // the size of dataItemQuestions as long as dataQuestions has not changed since
                    // select ran, because both use the same matching rule.
                    bundle.putInt("KeMuNums", data.get(position).getNum());
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", moshi);
                    bundle.putInt("type", type);
                    bundle.putString("typeName", data.get(position).getName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataItemQuestions);
                } else {
                    Toast.makeText(ZhuanXiangActivity.this, "暂无练习", Toast.LENGTH_SHORT).show();
                }
            }
        });
        select();
    }

    /**
     * Counts each category's questions with the same rule as a grid tap: substring match for
     * non-empty names, and both-empty for the empty category. Questions a,b and b plus a blank one
     * give a=1, b=2 and the empty category 1. It then hands data back to the adapter so the counts
     * show.
     */
    private void select() {
        for (int i = 0; i < data.size(); i++) {
            int num = 0;
            for (int j = 0; j < dataQuestions.size(); j++) {
                if (!dataQuestions.get(j).getMORETYPES().equals("") && !data.get(i).getName().equals("")) {
                    if (dataQuestions.get(j).getMORETYPES().contains(data.get(i).getName())) {
                        num++;
                    }
                } else {
                    if (dataQuestions.get(j).getMORETYPES().equals("") && data.get(i).getName().equals("")) {
                        num++;
                    }
                }

            }
            data.get(i).setNum(num);
        }
        zhuanXiangAdapter.setData(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens CollectionActivity over the whole question list rather than one category, with
            // a fixed title and the KeMuNums value this activity was started with.
            case R.id.rl_zhuanxiang: {
                intent = new Intent(this, CollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putString("title", "章节练习");
                bundle.putInt("KeMuNums", KeMuNums);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                bundle.putString("moshi", moshi);
                intent.putExtras(bundle);
                startActivity(intent);
                CollectionActivity.setDataQuestions(dataQuestions);
                break;
            }
            case R.id.rl_new_qustions:
                // Selects questions by ID range through seletNewData; their count becomes KeMuNums
                // for the practice screen, and an empty result shows a toast instead of launching.
                dataItemQuestions.clear();
                seletNewData();
                if(dataItemQuestions.size()>0){
                    Bundle bundle=new Bundle();
                    intent = new Intent(this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", dataItemQuestions.size());
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", moshi);
                    bundle.putInt("type", type);
                    bundle.putString("typeName", "新政新增题");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataItemQuestions);
                }else{
                    Toast.makeText(this,"查询题库失败",Toast.LENGTH_SHORT).show();
                }

                break;
            default:

                break;
        }

    }

    /**
     * Copies dataQuestion, which must not be null, into the shared list and rebuilds the
     * categories from each question's MORETYPES in first-seen order. While data is still empty,
     * every name of the current question is added, repeats included; after that only names not yet
     * present are added, so a,b then b,c gives a, b, c. A blank MORETYPES splits to one empty
     * string, which becomes a single empty-named category.
     */
    public static void setDataQuestions(List<Questions> dataQuestion) {
        if (dataQuestions != null) {
            dataQuestions.clear();
        } else {
            dataQuestions = new ArrayList<Questions>();
        }
        if (data == null) {
            data = new ArrayList<ZhuangXiangBean>();
        }
        // Old categories and their counts are dropped here, and the counts are set again only when
        // select runs in init.
        data.clear();
        for (int i = 0; i < dataQuestion.size(); i++) {
            dataQuestions.add(dataQuestion.get(i));

            String[] types = dataQuestion.get(i).getMORETYPES().split(",");
            if (data.size() <= 0) {
                for (int j = 0; j < types.length; j++) {
                    if (!types[j].equals("")) {
                        ZhuangXiangBean bean = new ZhuangXiangBean();
                        bean.setName(types[j]);
                        data.add(bean);
                    } else {
                        ZhuangXiangBean bean = new ZhuangXiangBean();
                        bean.setName("");
                        data.add(bean);
                    }

                }
            } else {
                for (int j = 0; j < types.length; j++) {
                    int num = 0;
                    for (int z = 0; z < data.size(); z++) {
                        if (types[j].equals(data.get(z).getName())) {
                            num++;
                        }
                    }
                    if (num == 0 && !types[j].equals("")) {
                        ZhuangXiangBean bean = new ZhuangXiangBean();
                        bean.setName(types[j]);
                        data.add(bean);
                    } else if (num == 0 && types[j].equals("")) {
                        ZhuangXiangBean bean = new ZhuangXiangBean();
                        bean.setName("");
                        data.add(bean);
                    }
                }
            }

        }
    }
    /**
     * Appends the questions whose ID lies in the inclusive range 8406 to 8521 to dataItemQuestions
     * without clearing it, which is why the caller clears the list first.
     */
    private void seletNewData(){
        for(int i=0;i<dataQuestions.size();i++){
            if(dataQuestions.get(i).getID()>=8406&&dataQuestions.get(i).getID()<=8521){
                dataItemQuestions.add(dataQuestions.get(i));
            }
        }
    }
}
