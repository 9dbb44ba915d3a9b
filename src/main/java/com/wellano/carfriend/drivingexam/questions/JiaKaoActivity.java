/*
 * Runs the question-bank home screen of a driving-exam app. It loads the current subject's
 * questions for the chosen licence group from SQLite, adds per-question progress flags from a
 * vehicle-specific table, counts them into the tile badges, and fetches a ranking list over HTTP.
 * init reads the saved subject and licence group, shows the cached ranking, then posts message 3
 * to the main-thread handler, which runs select, selectNum and downloadTOP in that order;
 * selectNum counts from the dataQuestions that select builds. Tile taps start practice screens and
 * pass lists through their static setDataQuestions methods, and EventBus messages from those
 * screens adjust the badges or trigger a reload.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseBookFragmentActivity;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.constant.GlobalParameter;
import com.wellano.carfriend.drivingexam.questions.adapter.TopAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.bean.TopBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.view.SwipeRefreshView;
import com.wellano.http.okhttp.OkHttpUtils;
import com.wellano.http.okhttp.callback.Callback;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so one onClick can dispatch every tile tap by view id.
 */
public class JiaKaoActivity extends BaseBookFragmentActivity implements View.OnClickListener {
    private ListView mListView;
    private TopAdapter mTopAdapter;
    private PersonDAO3 dao;
    private ScrollView mScrollView;
    /**
     * Full ranking list from the last parsed response, cached or live; only its first ten entries
     * are handed to the adapter.
     */
    private List<TopBean.DataBean.ResultBean> dataTOP;
    private String message;
    private TextView tv_kemu_tiku, tv_chexing_tiku, tv_shunxu_nums, tv_suiji_nums, tv_zhuanxiang_nums, tv_weizuo_nums;
    private TextView tv_num_cuoti, tv_num_collection;
    /**
     * Licence codes split from chexing, e.g. "A2/B2" gives ["A2", "B2"]; select matches only the
     * first code.
     */
    private List<String> dataChexing;
    private List<Questions> dataForChoose;
    /**
     * chexing is the slash-separated licence group saved in preferences; table names the progress
     * table that select picks from it and that downloadTOP turns into practicetype.
     */
    private String chexing = "C1/C2/C3", table = "xiaoche";
    private Intent intent;
    /**
     * KeMuNums is the number of rows select loaded; the other counts are recomputed by selectNum
     * from dataQuestions, and WEIZUO is also lowered by EventBus results.
     */
    private int KeMuNums, SHUNXU, SUIJI, ZHUANXIANG, WEIZUO, CUOTI, SHOUCANG;
    /**
     * Subsets of dataQuestions rebuilt by selectNum and handed to the practice and collection
     * screens.
     */
    private List<Questions> dataWeiZuo;
    private List<Questions> dataCuoTi;
    private List<Questions> dataShouCang;
    /**
     * Reused for every launch and cleared at the start of each onClick, so extras from an earlier
     * tile do not carry into the next one.
     */
    private Bundle bundle;
    private String[] selectionArgs;
    /**
     * Preferences file "CarType" holding kemu, chexing and the cached ranking JSON under
     * "responseTop".
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LinearLayout ll_kaoti;
    private ImageView iv_jiantou2_tiku, iv_jiantou_tiku, iv_no_topmessage;
    private PopupWindow popupWindow;

    /**
     * False while a subject switch is loading; only the end of selectNum sets it back to true, so
     * the title buttons ignore taps until the counts are rebuilt.
     */
    private boolean canSwitch = true;

    private com.wellano.carfriend.drivingexam.questions.view.SwipeRefreshView srl_refresh;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. what 1 recounts
     * from the current list, 2 re-queries without recounting, 3 does both; all three then reload
     * the ranking, and other values do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                selectNum();
                downloadTOP();
            } else if (msg.what == 2) {
                select();
                downloadTOP();
            } else if (msg.what == 3) {
                select();
                selectNum();
                downloadTOP();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jia_kao;
    }

    @Override
    protected void findViews() {
        srl_refresh = (com.wellano.carfriend.drivingexam.questions.view.SwipeRefreshView) findViewById(R.id.srl_refresh);
        mListView = (ListView) findViewById(R.id.lv_tiku);
        mScrollView = (ScrollView) findViewById(R.id.scrollView_top);
        iv_jiantou_tiku = (ImageView) findViewById(R.id.iv_jiantou_tiku);
        tv_kemu_tiku = (TextView) findViewById(R.id.tv_kemu_tiku);
        ll_kaoti = (LinearLayout) findViewById(R.id.ll_kaoti);
        tv_chexing_tiku = (TextView) findViewById(R.id.tv_chexing_tiku);
        iv_jiantou2_tiku = (ImageView) findViewById(R.id.iv_jiantou2_tiku);
        tv_shunxu_nums = (TextView) findViewById(R.id.tv_shunxu_nums);
        tv_suiji_nums = (TextView) findViewById(R.id.tv_suiji_nums);
        tv_zhuanxiang_nums = (TextView) findViewById(R.id.tv_zhuanxiang_nums);
        tv_weizuo_nums = (TextView) findViewById(R.id.tv_weizuo_nums);
        tv_num_cuoti = (TextView) findViewById(R.id.tv_num_cuoti);
        tv_num_collection = (TextView) findViewById(R.id.tv_num_collection);
        iv_no_topmessage = (ImageView) findViewById(R.id.iv_no_topmessage);
        srl_refresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        srl_refresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        srl_refresh.setSize(SwipeRefreshLayout.DEFAULT);
        // A trigger distance of 50 means a short pull is enough to start a refresh.
        srl_refresh.setDistanceToTriggerSync(50);
        // A pull only reloads the ranking; question counts are not rebuilt here. The spinner is
        // stopped in downloadTOP's onResponse.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The worker thread only waits 100 ms and then hops back to the UI
                            // thread, because downloadTOP updates views and the adapter.
                            Thread.sleep(100);
                            JiaKaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadTOP();
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps during a load only show a wait toast; canSwitch is cleared here and
                // restored by selectNum once message 3 has finished.
                if (!canSwitch) {
                    Toast.makeText(JiaKaoActivity.this, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    canSwitch = false;
                    srl_refresh.setRefreshing(true);
                    // Subject 1; cuoti is reset so select queries the database again instead of
                    // reusing the collection list.
                    kemu = 1;
                    cuoti = "";
                setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
                // Message 3 reloads the questions, recounts and refreshes the ranking on the
                // main thread, so the lists are not rebuilt while a tile tap reads them.
                handler.sendEmptyMessage(3);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSwitch) {
                    Toast.makeText(JiaKaoActivity.this, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    canSwitch = false;
                    srl_refresh.setRefreshing(true);
                    // Same steps as the left button but for subject 4, so the ranking is also
                    // reloaded with km set to 4.
                    kemu = 4;
                    cuoti = "";
                setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
                handler.sendEmptyMessage(3);
                }

            }
        });
        setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the vehicle picker with the current group and finishes this screen, so
                // onDestroy saves kemu and chexing, which any later instance reads back in init.
                Intent intent = new Intent(JiaKaoActivity.this, CarTypeActivity.class);
                // An empty group falls back to the small-car codes so the picker always receives a
                // value.
                if (chexing.equals("")) {
                    chexing = "C1/C2/C3";
                }
                intent.putExtra("chexing", chexing);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void init() {
        // kemu and chexing come from the same file onDestroy writes; the defaults are subject 1
        // and the small-car group.
        sp = getSharedPreferences("CarType", Context.MODE_APPEND);
        chexing = sp.getString("chexing", "C1/C2/C3");
        kemu = sp.getInt("kemu", 1);

        setTitle("科目一", "科目四");
        // An empty chexing is labelled as small car, like the default; a group outside the four
        // known ones leaves the right text unchanged.
        if (chexing.equals("C1/C2/C3") || chexing.equals("")) {
            setRightText("小车");
        } else if (chexing.equals("A2/B2")) {
            setRightText("货车");
        } else if (chexing.equals("A1/A3/B1")) {
            setRightText("客车");
        } else if (chexing.equals("D/E/F")) {
            setRightText("摩托车");
        }
        if (kemu == 1) {
            setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
            setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
        } else {
            setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
            setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
        }


        if (dataTOP == null) {
            dataTOP = new ArrayList<>();
        }

        if (dataChexing == null) {
            dataChexing = new ArrayList<>();
        }
        // Rebuilt from scratch so a changed chexing never keeps old codes.
        dataChexing.clear();
        String[] codes = chexing.split("/");
        for (int i = 0; i < codes.length; i++) {
            dataChexing.add(codes[i]);
        }

        mScrollView.smoothScrollTo(0, 0);

        mListView.setFocusable(false);
        // The adapter must exist before showCachedTop, which pushes data into it.
        mTopAdapter = new TopAdapter(this, dataTOP);
        mListView.setAdapter(mTopAdapter);
        if (dao == null) {
            dao = new PersonDAO3(JiaKaoActivity.this);
        }

        // The cached ranking is shown at once; the delayed load below later replaces it with live
        // data.
        showCachedTop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // After a 100 ms pause, message 3 runs select, selectNum and downloadTOP on
                    // the main thread.
                    Thread.sleep(100);
                    Message msg = new Message();
                    msg.what = 3;

                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Requests the ranking for the current vehicle table and subject. practicetype comes from
     * table, e.g. "huoche" gives 2, so select must have set table first; an unknown table keeps
     * the previous value. A response with data is stored as raw JSON before it is shown, so
     * showCachedTop can replay it.
     */
    private void downloadTOP() {
        String url = GlobalParameter.httpxcbUrl;
        if (table.equals("xiaoche")) {
            practicetype = 1;
        } else if (table.equals("huoche")) {
            practicetype = 2;
        } else if (table.equals("keche")) {
            practicetype = 3;
        } else if (table.equals("motuoche")) {
            practicetype = 4;
        }
        Map<String, String> params = new HashMap<>();
        params.put("querytype", "1");
        params.put("practicetype", "" + practicetype);
        params.put("km", "" + kemu);

        // querytype is always 1; km carries the subject number, 1 or 4.
        OkHttpUtils.get().url(url + "/JiaKaoApi/Examination/GetRankingList").params(params).build().execute(new Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {

                // The raw body string is returned so onResponse can both parse it and store it
                // unchanged.
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged; the screen keeps whatever ranking it already shows.
                Log.d("ErrorRequest", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                TopBean bean = gson.fromJson(response, TopBean.class);
                // A response without data is treated as a server message and nothing is cached.
                if (bean ==null||bean.getData() == null) {
                    // An empty body parses to no bean, and then there is no message to show.
                    message = bean != null ? bean.getMessage() : null;
                    if (message != null) {
                        Toast.makeText(JiaKaoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    editor = sp.edit();
                    editor.putString("responseTop", response);
                    editor.commit();
                    dataTOP = bean.getData().getResult();
                    // Only the first ten entries are shown: with 25 results the loop copies
                    // indices 0 to 9, with 7 the whole list goes to the adapter, and an empty list
                    // shows the no-data image instead.
                    if (dataTOP.size() > 0) {
                        iv_no_topmessage.setVisibility(View.GONE);
                        List<TopBean.DataBean.ResultBean> data = new ArrayList<>();
                        if (dataTOP.size() >= 10) {
                            for (int i = 0; i < 10; i++) {
                                data.add(dataTOP.get(i));
                            }
                            mTopAdapter.setData(data);
                        } else {
                            mTopAdapter.setData(dataTOP);
                        }
                    } else {
                        mTopAdapter.setData(dataTOP);
                        iv_no_topmessage.setVisibility(View.VISIBLE);
                    }
                }
                // Stops the pull-to-refresh spinner once a response has been handled, whether or
                // not it held data.
                if (srl_refresh.isRefreshing()) {
                    srl_refresh.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Replays the last stored ranking response with the same ten-entry cut as downloadTOP; with
     * nothing stored it leaves the adapter unchanged. Needs sp and mTopAdapter set first.
     */
    public void showCachedTop() {
        if (!sp.getString("responseTop","").equals("")) {
            Gson gson = new Gson();
            String response = sp.getString("responseTop","");
            TopBean bean = gson.fromJson(response, TopBean.class);
            dataTOP = bean.getData().getResult();
            if (dataTOP.size() > 0) {
                iv_no_topmessage.setVisibility(View.GONE);
                List<TopBean.DataBean.ResultBean> data = new ArrayList<>();
                if (dataTOP.size() >= 10) {
                    for (int i = 0; i < 10; i++) {
                        data.add(dataTOP.get(i));
                    }
                    mTopAdapter.setData(data);
                } else {
                    mTopAdapter.setData(dataTOP);
                }
            } else {
                mTopAdapter.setData(dataTOP);
                iv_no_topmessage.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Both default to 1; init overwrites kemu from preferences and each downloadTOP call resets
     * practicetype.
     */
    private int practicetype = 1, kemu = 1;

    @Override
    public void onClick(View v) {
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }
        // Each tap launches its screen and then passes the list through the target's static
        // setter; startActivity only queues the launch, so the setter still runs before that
        // screen is created.
        switch (v.getId()) {
            case R.id.ll_shunxu:
                MobclickAgent.onEvent(this, "jiakao_order_onclick");
                // Ordered practice needs at least one loaded question; KeMuNums passes the total
                // and type 1 marks ordered mode.
                if (dataQuestions.size() > 0) {
                    type = 1;
                    intent = new Intent(this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "SHUNXU");
                    bundle.putString("typeName", "顺序");
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataQuestions);

                } else {
                    Toast.makeText(this, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_suiji:
                MobclickAgent.onEvent(this, "jiakao_random_onclick");
                // Random practice uses the same full list; only moshi and type 2 differ from
                // ordered mode.
                if (dataQuestions.size() > 0) {
                    type = 2;
                    intent = new Intent(this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "SUIJI");
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataQuestions);
                } else {
                    Toast.makeText(this, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.ll_zhuangxiang:
                MobclickAgent.onEvent(this, "jiakao_special_onclick");
                // Topic practice goes to its own screen with the full list and a title.
                if (dataQuestions.size() > 0) {
                    type = 3;
                    intent = new Intent(this, ZhuanXiangActivity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "ZHUANXIANG");
                    bundle.putInt("type", type);
                    bundle.putString("title", "专项练习");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ZhuanXiangActivity.setDataQuestions(dataQuestions);
                } else {
                    Toast.makeText(this, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_weizuo:
                // Unanswered practice passes only the questions selectNum found with no progress,
                // with WEIZUO as their count.
                if (dataWeiZuo.size() > 0) {
                    type = 4;
                    intent = new Intent(this, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", WEIZUO);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "WEIZUO");
                    bundle.putInt("type", type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataWeiZuo);
                } else {
                    Toast.makeText(this, "暂无未做题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_error_jiakao:
                MobclickAgent.onEvent(this, "jiakao_myrong_onclick");
                // The wrong-answer and collection screens open even with empty lists; KeMuNums
                // carries CUOTI or SHOUCANG instead of the total.
                type = 5;
                intent = new Intent(this, CollectionActivity.class);
                bundle.putInt("KeMuNums", CUOTI);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                bundle.putString("moshi", "CUOTI");
                bundle.putInt("type", type);
                bundle.putString("title", "我的错题");
                intent.putExtras(bundle);
                startActivity(intent);
                CollectionActivity.setDataQuestions(dataCuoTi);
                break;
            case R.id.rl_monikaoshi_tiku:
                MobclickAgent.onEvent(this, "jiakao_simulation_onclick");
                // The mock exam gets the whole subject list with no count and no mode string.
                type = 0;
                intent = new Intent(this, MockTestActivity.class);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                intent.putExtras(bundle);
                startActivity(intent);
                MockTestActivity.setDataQuestions(dataQuestions);
                break;
            case R.id.rl_collection_jiakao:
                MobclickAgent.onEvent(this, "jiakao_mystore_onclick");
                type = 6;
                intent = new Intent(this, CollectionActivity.class);
                bundle.putInt("KeMuNums", SHOUCANG);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                bundle.putString("moshi", "SHOUCANG");
                bundle.putInt("type", type);
                bundle.putString("title", "我的收藏");
                intent.putExtras(bundle);
                startActivity(intent);
                CollectionActivity.setDataQuestions(dataShouCang);
                break;
            case R.id.rl_ranking_tiku:
                MobclickAgent.onEvent(this, "jiakao_seniority _onclick");
                // The ranking screen gets only practicetype and kemu, with no question list.
                type = 7;
                intent = new Intent(this, RankingActivity.class);
                bundle.putInt("practicetype", practicetype);
                bundle.putInt("kemu", kemu);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Empty in normal mode; "CUOTI" or "SHOUCANG" after an EventBus result from a collection
     * screen, which makes select reuse the current list and selectNum hand the rebuilt subset back
     * to CollectionActivity. onResume and the subject buttons reset it.
     */
    private String cuoti = "";

    private ArrayList<Questions> dataQuestions;//传递到练习界面的列表，包括SQLITE按条件查询后的列表

    /**
     * Mode code put into the bundle: 0 mock exam, 1 ordered, 2 random, 3 topic, 4 unanswered, 5
     * wrong, 6 collection, 7 ranking.
     */
    private int type;

    /**
     * Loads the subject's questions in two passes. In normal mode it queries the user table by
     * KEMU and licence, ordered by STRTPPE then id, rebuilds dataQuestions and the quoted ID list,
     * and picks the progress table from chexing. In CUOTI or SHOUCANG mode that pass is skipped
     * and only the progress columns of the existing list are refreshed, using the IDs from the
     * last normal query.
     */
    public void select() {
        if (cuoti.equals("CUOTI") || cuoti.equals("SHOUCANG")) {

        } else {
            KeMuNums = 0;
            if (dataQuestions == null) {
                dataQuestions = new ArrayList<>();
            }
            dataQuestions.clear();
            // the ID list must match only the questions loaded by this query
            IDs = "";
            dataChexing.clear();
            String[] codes = chexing.split("/");
            for (int i = 0; i < codes.length; i++) {
                dataChexing.add(codes[i]);
            }
            String sql = "select * from user where KEMU = ? ";
            // The motorcycle group is matched exactly as "DEF"; other groups use LIKE on the first
            // code, e.g. "A2/B2" in subject 4 gives arguments ["4", "%A2%"].
            if (chexing.equals("D/E/F")) {
                sql = sql + " and LICENSETYPE = ?";
                selectionArgs = new String[]{"" + kemu, "DEF"};
            } else {
                if (dataChexing.size() > 0) {
                    sql = sql + " and  ";
                }
                sql = sql + "LICENSETYPE like ? ";
                selectionArgs = new String[2];
                selectionArgs[0] = "" + kemu;
                selectionArgs[1] = "%" + dataChexing.get(0) + "%";
            }
            sql = sql + " order by STRTPPE ,id ";
            Cursor cursor = dao.select(sql, selectionArgs);
            while (cursor.moveToNext()) {
                // KeMuNums counts rows as they are read, so it ends equal to the number of
                // questions added.
                KeMuNums++;
                Questions questions = new Questions();
                questions.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                questions.setID(cursor.getInt(cursor.getColumnIndex("ID")));
                questions.setTYPE(cursor.getInt(cursor.getColumnIndex("TYPE")));
                questions.setINTNUMBER(cursor.getString(cursor.getColumnIndex("INTNUMBER")));
                questions.setSTRTPPE(cursor.getInt(cursor.getColumnIndex("STRTPPE")));
                questions.setSTRTYPE_L(cursor.getInt(cursor.getColumnIndex("STRTYPE_L")));
                questions.setLICENSETYPE(cursor.getString(cursor.getColumnIndex("LICENSETYPE")));
                questions.setQUESTION(cursor.getString(cursor.getColumnIndex("QUESTION")));
                questions.setANSWER_A(cursor.getString(cursor.getColumnIndex("ANSWER_A")));
                questions.setANSWER_B(cursor.getString(cursor.getColumnIndex("ANSWER_B")));
                questions.setANSWER_C(cursor.getString(cursor.getColumnIndex("ANSWER_C")));
                questions.setANSWER_D(cursor.getString(cursor.getColumnIndex("ANSWER_D")));
                questions.setANSWER_E(cursor.getString(cursor.getColumnIndex("ANSWER_E")));
                questions.setANSWER_F(cursor.getString(cursor.getColumnIndex("ANSWER_F")));
                questions.setANSWER_G(cursor.getString(cursor.getColumnIndex("ANSWER_G")));
                questions.setANSWERTRUE(cursor.getString(cursor.getColumnIndex("ANSWERTRUE")));
                questions.setEXPLAIN(cursor.getString(cursor.getColumnIndex("EXPLAIN")));
                questions.setBESTANSWERID(cursor.getString(cursor.getColumnIndex("BESTANSWERID")));
                questions.setKEMU(cursor.getInt(cursor.getColumnIndex("KEMU")));
                questions.setJIESHI_FROM(cursor.getString(cursor.getColumnIndex("JIESHI_FROM")));
                questions.setERROR(cursor.getInt(cursor.getColumnIndex("ERROR")));
                questions.setMORETYPES(cursor.getString(cursor.getColumnIndex("MORETYPES")));
                questions.setCHAPTERID(cursor.getInt(cursor.getColumnIndex("CHAPTERID")));
                questions.setSINAIMG(cursor.getString(cursor.getColumnIndex("SINAIMG")));
                questions.setVIDEO_URL(cursor.getString(cursor.getColumnIndex("VIDEO_URL")));
                questions.setFAVERITE(cursor.getInt(cursor.getColumnIndex("FAVERITE")));
                questions.setDIFF_DEGREE(cursor.getInt(cursor.getColumnIndex("DIFF_DEGREE")));
                questions.setISSY(cursor.getInt(cursor.getColumnIndex("ISSY")));
                questions.setIMAGE(cursor.getString(cursor.getColumnIndex("IMAGE")));
                questions.setCOUNTS(cursor.getInt(cursor.getColumnIndex("COUNTS")));
                questions.setSTR(cursor.getString(cursor.getColumnIndex("STR")));
                questions.setChoose("0");
                dataQuestions.add(questions);
                // Builds a quoted, comma-separated list: IDs 12 and 15 give "'12','15',", and the
                // trailing comma is cut below.
                IDs += "'" + cursor.getInt(cursor.getColumnIndex("ID")) + "',";
            }
            // No rows leaves IDs empty, so the method returns before touching table or running the
            // progress query, with dataQuestions empty.
            if (IDs.length() < 2) {
                return;
            }
            IDs = IDs.substring(0, IDs.length() - 1);

            // The progress table follows the licence group; an unknown group keeps the previous
            // table.
            if (chexing.equals("C1/C2/C3"))
                table = "xiaoche";
            else if (chexing.equals("A2/B2"))
                table = "huoche";
            else if (chexing.equals("A1/A3/B1"))
                table = "keche";
            else if (chexing.equals("D/E/F"))
                table = "motuoche";
        }
        // For each progress row, the first question with the same ID takes its SHUNXU, SUIJI,
        // ZHUANXIANG and WEIZUO strings and CUOTI and SHOUCANG flags; questions without a matching
        // row get none of these set.
        String sql = "select * from " + table + " where ID in (" + IDs + ")";
        Cursor cursor = dao.select(sql, null);
        while (cursor.moveToNext()) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getID() == cursor.getInt(cursor.getColumnIndex("ID"))) {
                    dataQuestions.get(i).setSHUNXU(cursor.getString(cursor.getColumnIndex("SHUNXU")));
                    dataQuestions.get(i).setSUIJI(cursor.getString(cursor.getColumnIndex("SUIJI")));
                    dataQuestions.get(i).setZHUANXIANG(cursor.getString(cursor.getColumnIndex("ZHUANXIANG")));
                    dataQuestions.get(i).setWEIZUO(cursor.getString(cursor.getColumnIndex("WEIZUO")));
                    dataQuestions.get(i).setCUOTI(cursor.getInt(cursor.getColumnIndex("CUOTI")));
                    dataQuestions.get(i).setSHOUCANG(cursor.getInt(cursor.getColumnIndex("SHOUCANG")));
                    break;
                }
            }
        }

    }

    /**
     * Rebuilds the badge counts and the unanswered, wrong and collection subsets from
     * dataQuestions, so it must follow select whenever the list changes. A question counts as
     * unanswered only when all four progress strings are null, so one with SHUNXU set adds to
     * SHUNXU and not WEIZUO. CUOTI and SHOUCANG count only the value 1. It ends by stopping the
     * spinner and re-enabling subject switching.
     */
    public void selectNum() {
        if (dataWeiZuo == null) {
            dataWeiZuo = new ArrayList<>();
        }
        dataWeiZuo.clear();
        if (dataCuoTi == null) {
            dataCuoTi = new ArrayList<>();
        }
        dataCuoTi.clear();
        if (dataShouCang == null) {
            dataShouCang = new ArrayList<>();
        }
        dataShouCang.clear();
        SHUNXU = 0;
        SUIJI = 0;
        ZHUANXIANG = 0;
        WEIZUO = 0;
        CUOTI = 0;
        SHOUCANG = 0;
        dataCuoTi.clear();
        dataShouCang.clear();
        dataWeiZuo.clear();
        for (int i = 0; i < dataQuestions.size(); i++) {
            if (dataQuestions.get(i).getSHUNXU() != null) {
                SHUNXU++;
            }
            if (dataQuestions.get(i).getSUIJI() != null) {
                SUIJI++;
            }
            if (dataQuestions.get(i).getZHUANXIANG() != null) {
                ZHUANXIANG++;
            }
            if (dataQuestions.get(i).getSHUNXU() == null && dataQuestions.get(i).getSUIJI() == null && dataQuestions.get(i).getZHUANXIANG() == null && dataQuestions.get(i).getWEIZUO() == null) {
                WEIZUO++;
                dataWeiZuo.add(dataQuestions.get(i));
            }
            if (dataQuestions.get(i).getCUOTI() == 1) {
                CUOTI++;
                dataCuoTi.add(dataQuestions.get(i));
            }
            if (dataQuestions.get(i).getSHOUCANG() == 1) {
                SHOUCANG++;
                dataShouCang.add(dataQuestions.get(i));
            }
        }
        // In collection mode the rebuilt subset is passed to CollectionActivity again.
        if (cuoti.equals("CUOTI")) {
            CollectionActivity.setDataQuestions(dataCuoTi);
        } else if (cuoti.equals("SHOUCANG")) {
            CollectionActivity.setDataQuestions(dataShouCang);
        }
        tv_shunxu_nums.setText("" + SHUNXU);
        tv_suiji_nums.setText("" + SUIJI);
        tv_zhuanxiang_nums.setText("" + ZHUANXIANG);
        tv_weizuo_nums.setText("" + WEIZUO);
        tv_num_cuoti.setText("" + CUOTI);
        tv_num_collection.setText("" + SHOUCANG);
        if (srl_refresh.isRefreshing()) {
            srl_refresh.setRefreshing(false);
        }
        canSwitch = true;
    }

    /**
     * Quoted ID list from the last normal select, reused by the progress query in collection mode.
     */
    private String IDs = "";

    /**
     * Handles results posted by the other screens: "right,wrong,MODE" updates one badge, a string
     * with "/" is a new licence group that triggers select, "查看错题" re-runs select and "重新考试"
     * relaunches the mock exam. Unless collection mode is active, it then posts message 1 so the
     * counts and ranking are rebuilt.
     */
    @Subscribe
    public void onEventMainThread(EventBusMsg event) {
        String msg = event.getMsg();
        // Comma messages are checked first, so a string with both a comma and a slash is read as a
        // result. The first two fields must be integers, or parseInt throws.
        if (msg.contains(",")) {
            String[] msg_split = msg.split(",");
            int right = Integer.parseInt(msg_split[0]) ;
            int wrong = Integer.parseInt(msg_split[1]) ;
            if (msg_split[2].equals("SHUNXU")) {
                // Ordered and random badges show the answered total: "3,2,SHUNXU" shows 5.
                tv_shunxu_nums.setText("" + (right + wrong));
            } else if (msg_split[2].equals("SUIJI")) {
                tv_suiji_nums.setText("" + (right + wrong));
            } else if (msg_split[2].equals("ZHUANXIANG")) {

            } else if (msg_split[2].equals("WEIZUO")) {
                // The unanswered count drops by the answered ones and is stored: with WEIZUO 10,
                // "3,2,WEIZUO" leaves 5.
                tv_weizuo_nums.setText("" + (WEIZUO - (right + wrong)));
                WEIZUO = WEIZUO - right - wrong;
            } else if (msg_split[2].equals("CUOTI")) {
                // Switches to collection mode, so the reload below is skipped and later selects
                // keep the current list; the badge shows the present subset size.
                cuoti = msg_split[2];
                tv_num_cuoti.setText("" + dataCuoTi.size());
            } else if (msg_split[2].equals("SHOUCANG")) {
                cuoti = msg_split[2];
                tv_num_collection.setText("" + dataShouCang.size());
            } else if (msg_split[2].equals("MockTest")) {

            }
        } else if (msg.contains("/")) {
            // A licence group replaces chexing and its codes, then select queries again and picks
            // the new table.
            chexing = msg;
            dataChexing.clear();
            String[] codes = msg.split("/");
            for (int i = 0; i < codes.length; i++) {
                dataChexing.add(codes[i]);
            }
            select();
        } else if (msg.equals("查看错题")) {
            select();
        } else if (msg.equals("排行榜")) {

        } else if (msg.equals("发帖")) {

        } else if (msg.equals("重新考试")) {
            // Reuses the bundle field from the last tile tap, adding kemu and table before
            // relaunching.
            intent = new Intent(this, MockTestActivity.class);
            bundle.putInt("KeMu", kemu);
            bundle.putString("table", table);
            intent.putExtras(bundle);
            startActivity(intent);
            MockTestActivity.setDataQuestions(dataQuestions);
        }
        // Message 1 recounts and reloads the ranking without querying again; posting it from a
        // thread queues it after the current event.
        if (cuoti.equals("CUOTI") || cuoti.equals("SHOUCANG")) {

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }).start();
        }


    }

    /**
     * Saves the subject and licence group to the file init reads, so the next instance starts
     * where this one left off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editor = sp.edit();
        editor.putInt("kemu", kemu);
        editor.putString("chexing", chexing);
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cuoti = "";
    }
}
