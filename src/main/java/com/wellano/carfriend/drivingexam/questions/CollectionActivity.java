/*
 * Groups a question list, handed in through the static setDataQuestions, by chapter, and lets the
 * user practise one chapter or the whole list. The caller sets dataCuoti before launching. init
 * copies it into dataQuestions, and selectChapter counts, per chapter, the questions whose STRTPPE
 * equals the chapter MID. A tap passes the matching questions to PracticeAcitvity through its
 * static setter. On return, onResume drops questions whose wrong-answer or favorite flag became 0
 * and recounts. Outside mock mode it also posts an EventBus message. Behaviour depends on type (5,
 * 6 or 3) and on the static mockType.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.questions.adapter.CollectionAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.bean.ZhangJieBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView lv_collection;
    private CollectionAdapter collectionAdapter;
    private PersonDAO3 dao;
    private Intent intent;
    private Bundle bundle;
    /**
     * Chapter rows shown by the adapter. They are loaded once, and their COUNTS are rewritten on
     * every recount.
     */
    private List<ZhangJieBean.DataBean.ResultBean> data;
    /**
     * Questions of the last tapped chapter. onResume checks them again after practice.
     */
    private List<Questions> dataItem;
    /**
     * Static fields are shared by every instance and outlive the activity. dataCuoti is the list
     * set by the caller, and dataQuestions is this screen's working copy of it.
     */
    private static List<Questions> dataQuestions;
    private static List<Questions> dataCuoti;
    private ImageView iv_collection_jiakao;
    private TextView tv_allcollection;
    private RelativeLayout rl_allcollection;
    private static String[] tempArgs;
    private String title, moshi, table;
    private int type, KeMuNums, kemu, practicetype;
    private static TextView tv_num_allcollection;
    private int right = 0, wrong = 0;
    /**
     * A non-empty value switches to mock mode. In that mode setDataQuestions is ignored and
     * removals apply to dataQuestions instead of dataCuoti. onDestroy resets it to "".
     */
    private static String mockType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void findViews() {
        lv_collection = (ListView) findViewById(R.id.lv_collection);
        iv_collection_jiakao = (ImageView) findViewById(R.id.iv_collection_jiakao);
        tv_allcollection = (TextView) findViewById(R.id.tv_allcollection);
        rl_allcollection = (RelativeLayout) findViewById(R.id.rl_allcollection);
        tv_num_allcollection = (TextView) findViewById(R.id.tv_num_allcollection);

        rl_allcollection.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // getExtras must not be null. A missing "table" would throw later in selectChapter.
        title = getIntent().getExtras().getString("title");
        type = getIntent().getExtras().getInt("type");
        KeMuNums = getIntent().getExtras().getInt("KeMuNums");
        kemu = getIntent().getExtras().getInt("KeMu");
        moshi = getIntent().getExtras().getString("moshi");
        table = getIntent().getExtras().getString("table");
        // Only a supplied mockType replaces the static value. Otherwise whatever value is left in
        // the static field is kept.
        if (getIntent().getExtras().getString("mockType") != null) {
            mockType = getIntent().getExtras().getString("mockType");
        }

        setTitle(title);
        // Cleared because the static list may still hold a previous screen's questions. It is
        // recreated below.
        dataQuestions = null;

        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }

        // Replaces the static reference with a fresh list holding the same Question objects, so
        // this screen no longer holds the caller's list object.
        if (!mockType.equals("")) {
            List<Questions> list = new ArrayList<Questions>();
            for (int i = 0; i < dataCuoti.size(); i++) {
                list.add(dataCuoti.get(i));
            }
            dataCuoti = list;
        }
        // Type 6 shows favorites and type 5 wrong answers, each with an "all" row. Type 3 hides
        // that row. Both visible branches read dataCuoti.size(), so dataCuoti must already be set.
        if (type == 6) {
            tv_num_allcollection.setText(dataCuoti.size() + "题");
            tv_allcollection.setText("查看所有收藏");
            iv_collection_jiakao.setImageResource(R.drawable.icon_tiku_shoucang);
            initViewAll();
        } else if (type == 5) {
            tv_num_allcollection.setText(dataCuoti.size() + "题");
            tv_allcollection.setText("查看所有错题");
            iv_collection_jiakao.setImageResource(R.drawable.icon_tiku_cuoti);
            initViewAll();
        } else if (type == 3) {
            hideViewAll();
        }
        if (data == null) {
            data = new ArrayList<ZhangJieBean.DataBean.ResultBean>();
        }
        data.clear();

        // Created once and bound to the data list. Later recounts refresh it through setData.
        if (collectionAdapter == null) {
            collectionAdapter = new CollectionAdapter(this, data, type);
        }

        lv_collection.setAdapter(collectionAdapter);

        if (dao == null) {
            dao = new PersonDAO3(this);
        }
        if (dataQuestions == null) {
            dataQuestions = new ArrayList<Questions>();
        }
        // In mock mode every question is marked with CUOTI 1. Because the objects are shared,
        // practice can clear the flag to 0, and onResume then removes those questions.
        if (!mockType.equals("")) {
            dataQuestions.clear();
            for (int i = 0; i < dataCuoti.size(); i++) {
                dataQuestions.add(dataCuoti.get(i));
                dataQuestions.get(i).setCUOTI(1);
            }
        } else {
            dataQuestions.clear();
            for (int i = 0; i < dataCuoti.size(); i++) {
                dataQuestions.add(dataCuoti.get(i));
            }
        }
        selectChapter();

        lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds dataItem from the questions whose STRTPPE equals the tapped chapter's
                // MID. It uses dataQuestions in mock mode and dataCuoti otherwise.
                if (dataItem == null) {
                    dataItem = new ArrayList<Questions>();
                }
                dataItem.clear();
                if (!mockType.equals("")) {
                    for (int i = 0; i < dataQuestions.size(); i++) {
                        if (dataQuestions.get(i).getSTRTPPE() == data.get(position).getMID()) {
                            dataItem.add(dataQuestions.get(i));
                        }
                    }
                } else {
                    for (int i = 0; i < dataCuoti.size(); i++) {
                        if (dataCuoti.get(i).getSTRTPPE() == data.get(position).getMID()) {
                            dataItem.add(dataCuoti.get(i));
                        }
                    }
                }

                if (dataItem.size() > 0) {
                    right = 0;
                    wrong = 0;
                    // The bundle is reused across taps. typeName is added only for type 3, and
                    // type is fixed for this screen.
                    intent = new Intent(CollectionActivity.this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", dataItem.size());
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", moshi);
                    bundle.putInt("type", type);
                    if (type == 3) {
                        bundle.putString("typeName", data.get(position).getSTR());
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The list is handed over after startActivity, which only queues the launch.
                    PracticeAcitvity.setDataQuestions(dataItem);
                } else {
                    // An empty chapter shows a toast chosen by type: no wrong answers (5), no
                    // favorites (6), or no practice items (any other type).
                    if (type == 5){
                        Toast.makeText(CollectionActivity.this, "暂无错题！", Toast.LENGTH_SHORT).show();
                    } else if (type == 6){
                        Toast.makeText(CollectionActivity.this, "暂无收藏！", Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(CollectionActivity.this, "暂无练习！", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }


    /**
     * Replaces the empty onClick listener set in findViews with one that practises the whole list.
     */
    private void initViewAll() {
        rl_allcollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataQuestions == null) {
                    dataQuestions = new ArrayList<Questions>();
                }
                // Outside mock mode the list is rebuilt from dataCuoti, so removals made in
                // onResume are reflected. In mock mode dataQuestions already holds the filtered
                // questions.
                if (mockType.equals("")) {
                    dataQuestions.clear();
                    for (int i = 0; i < dataCuoti.size(); i++) {
                        dataQuestions.add(dataCuoti.get(i));
                    }
                }
                if (dataQuestions.size() > 0) {
                    right = 0;
                    wrong = 0;
                    intent = new Intent(CollectionActivity.this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", dataQuestions.size());
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", moshi);
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataQuestions);
                } else {
                    if (type == 5) {
                        Toast.makeText(CollectionActivity.this, "暂无错题！", Toast.LENGTH_SHORT).show();
                    } else if (type == 6) {
                        Toast.makeText(CollectionActivity.this, "暂无收藏！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Used for type 3, where there is no "all" entry.
     */
    private void hideViewAll() {
        rl_allcollection.setVisibility(View.GONE);
    }

    /**
     * Has no effect while mockType is set. Callers must therefore set the list before mock mode is
     * entered, or after onDestroy has reset it.
     */
    public static void setDataQuestions(List<Questions> data) {
        if (mockType.equals("")) {
            dataCuoti = data;
        }
    }

    /**
     * Also serves as rl_allcollection's listener from findViews, and does nothing. initViewAll
     * replaces it for types 5 and 6.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onEventMainThread(EventBusMsg event) {

    }

    /**
     * Queries chapters only when data is empty, then recounts. For example, a chapter with MID 3
     * and questions with STRTPPE [3,1,3] gets COUNTS 2.
     */
    public void selectChapter() {
        if (data != null) {
            if (data.size() == 0) {
                String sql = "";
                data.clear();
                // Maps the table name to a digit: xiaoche 1, huoche 2, keche 3, motuoche 4. An
                // unknown name leaves practicetype unchanged, at 0 on first use.
                if (table.equals("xiaoche")) {
                    practicetype = 1;
                } else if (table.equals("huoche")) {
                    practicetype = 2;
                } else if (table.equals("keche")) {
                    practicetype = 3;
                } else if (table.equals("motuoche")) {
                    practicetype = 4;
                }

                // LIKE '%2%' matches any PRACTICETYPE text containing that digit. A chapter is
                // therefore listed for every vehicle type whose digit appears in that field.
                sql = "select * from chapter where KEMU = ? and PRACTICETYPE like ? ";
                Cursor cursor = dao.select(sql, new String[]{kemu + "", "%" + practicetype + "%"});

                while (cursor.moveToNext()) {
                    ZhangJieBean.DataBean.ResultBean bean = new ZhangJieBean.DataBean.ResultBean();
                    bean.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                    bean.setMID(cursor.getInt(cursor.getColumnIndex("MID")));
                    bean.setSTR(cursor.getString(cursor.getColumnIndex("STR")));
                    bean.setFID(cursor.getInt(cursor.getColumnIndex("FID")));
                    bean.setKEMU(cursor.getInt(cursor.getColumnIndex("KEMU")));
                    bean.setCOUNTS(cursor.getInt(cursor.getColumnIndex("COUNTS")));
                    bean.setPRACTICETYPE(cursor.getString(cursor.getColumnIndex("PRACTICETYPE")));
                    data.add(bean);
                }
                cursor.close();
            }
            for (int i = 0; i < data.size(); i++) {
                int num = 0;
                for (int j = 0; j < dataCuoti.size(); j++) {
                    if (!mockType.equals("")) {
                        if (data.get(i).getMID() == dataQuestions.get(j).getSTRTPPE()) {
                            num++;
                        }
                    } else {
                        if (data.get(i).getMID() == dataCuoti.get(j).getSTRTPPE()) {
                            num++;
                        }
                    }
                }
                data.get(i).setCOUNTS(num);
            }
            collectionAdapter.setData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static mode, so the next screen starts out of mock mode unless its
        // intent sets mockType.
        mockType = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // n counts removals in one pass. Each pass removes the first question with CUOTI 0 and
        // starts over. The loop ends after a pass that removes nothing, which avoids skipping
        // elements shifted by a removal.
        int n = 0;
        boolean flag = true;

        if (!mockType.equals("")) {
            if (dataQuestions != null) {
                while (flag) {
                    n = 0;
                    for (int i = 0; i < dataQuestions.size(); i++) {
                        if (dataQuestions.get(i).getCUOTI() == 0) {
                            dataQuestions.remove(i);
                            n++;
                            break;
                        }
                    }
                    if (n == 0) {
                        flag = false;
                    }
                }
            }
            // Also removes, by ID, any tapped-chapter question whose CUOTI was cleared.
            if (dataItem != null) {
                for (int i = 0; i < dataItem.size(); i++) {
                    if (dataItem.get(i).getCUOTI() == 0) {
                        for (int j = 0; j < dataQuestions.size(); j++) {
                            if (dataItem.get(i).getID() == dataQuestions.get(j).getID()) {
                                dataQuestions.remove(j);
                            }
                        }
                    }
                }
            }

            // Mock mode recounts from dataQuestions and shows its size, without posting the
            // EventBus message.
            select();
            tv_num_allcollection.setText(dataQuestions.size() + "题");
        } else {
            // Type 5 drops from dataCuoti every question whose wrong-answer flag CUOTI is now 0.
            // The lookup is by ID and uses both dataQuestions and dataItem.
            if (type == 5) {
                if (dataQuestions != null) {
                    for (int i = 0; i < dataQuestions.size(); i++) {
                        if (dataQuestions.get(i).getCUOTI() == 0) {
                            for (int j = 0; j < dataCuoti.size(); j++) {
                                if (dataQuestions.get(i).getID() == dataCuoti.get(j).getID()) {
                                    dataCuoti.remove(j);
                                }
                            }
                        }
                    }
                }
                if (dataItem != null) {
                    for (int i = 0; i < dataItem.size(); i++) {
                        if (dataItem.get(i).getCUOTI() == 0) {
                            for (int j = 0; j < dataCuoti.size(); j++) {
                                if (dataItem.get(i).getID() == dataCuoti.get(j).getID()) {
                                    dataCuoti.remove(j);
                                }
                            }
                        }
                    }
                }

            } else if (type == 6) {
                if (dataQuestions != null) {
                    for (int i = 0; i < dataQuestions.size(); i++) {
                        if (dataQuestions.get(i).getSHOUCANG() == 0) {
                            for (int j = 0; j < dataCuoti.size(); j++) {
                                if (dataQuestions.get(i).getID() == dataCuoti.get(j).getID()) {
                                    dataCuoti.remove(j);
                                }
                            }
                        }
                    }
                }
                if (dataItem != null) {
                    for (int i = 0; i < dataItem.size(); i++) {
                        if (dataItem.get(i).getSHOUCANG() == 0) {
                            for (int j = 0; j < dataCuoti.size(); j++) {
                                if (dataItem.get(i).getID() == dataCuoti.get(j).getID()) {
                                    dataCuoti.remove(j);
                                }
                            }
                        }
                    }
                }
            }
            // Type 3 skips the recount and the message.
            if (type != 3) {
                selectChapter();
                tv_num_allcollection.setText(dataCuoti.size() + "题");

                // Posts "0,0," plus moshi from a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusMsg busMsg = new EventBusMsg();
                        busMsg.setMsg("0,0," + moshi);
                        EventBus.getDefault().post(busMsg);
                    }
                }).start();
            }

        }
    }

    /**
     * Recounts chapters from the current lists without querying the database. It expects data and
     * collectionAdapter to have been set up by init.
     */
    public void select() {
        for (int i = 0; i < data.size(); i++) {
            int num = 0;
            for (int j = 0; j < dataQuestions.size(); j++) {
                if (!mockType.equals("")) {
                    if (data.get(i).getMID() == dataQuestions.get(j).getSTRTPPE()) {
                        num++;
                    }
                } else {
                    if (data.get(i).getMID() == dataCuoti.get(j).getSTRTPPE()) {
                        num++;
                    }
                }
            }
            data.get(i).setCOUNTS(num);
        }
        collectionAdapter.setData(data);
    }

}
