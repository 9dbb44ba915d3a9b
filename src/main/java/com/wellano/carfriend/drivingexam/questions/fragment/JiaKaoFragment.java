/*
 * Drives the question-bank home screen. It loads the current subject's questions for the chosen
 * vehicle class from the local database, merges in the user's answer records and counts the
 * progress tiles. It also fetches a ranking list from the server, shows at most ten entries and
 * caches the reply in SharedPreferences. onCreateView runs initView and initData, which show the
 * cached ranking; after a 100 ms pause on a worker thread they post message 3, so handler calls
 * select, selectNum and downloadTOP in that order. The subject toggles and EventBus messages from
 * the practice screens re-enter through the same handler. dataQuestions and its wrong, favourite
 * and unanswered sublists reach the practice screens through static setters; cuoti pauses the
 * rebuild while a wrong or favourite list is open, and canSwitch blocks the toggles until a
 * recount ends.
 */
package com.wellano.carfriend.drivingexam.questions.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ad.CpuAdActivity;
import com.wellano.carfriend.drivingexam.base.StatedFragment;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.constant.GlobalParameter;
import com.wellano.carfriend.drivingexam.questions.CarTypeActivity;
import com.wellano.carfriend.drivingexam.questions.CollectionActivity;
import com.wellano.carfriend.drivingexam.questions.MockTestActivity;
import com.wellano.carfriend.drivingexam.questions.PracticeAcitvity;
import com.wellano.carfriend.drivingexam.questions.ZhuanXiangActivity;
import com.wellano.carfriend.drivingexam.questions.adapter.TopAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.bean.TopBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.view.SwipeRefreshView;
import com.wellano.http.okhttp.OkHttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener, so the tiles, the ranking entry and the update prompt all
 * share the single onClick switch below; the two subject toggles and the vehicle-class label get
 * their own anonymous listeners in setListener.
 */
public class JiaKaoFragment extends StatedFragment implements View.OnClickListener {

    private TextView tv_shunxu_nums;
    private TextView tv_suiji_nums;
    private TextView tv_zhuanxiang_nums;
    private TextView tv_weizuo_nums;
    private TextView tv_num_cuoti;
    private TextView tv_num_collection;
    private ListView mListView;
    /**
     * Full ranking list from the last parsed reply; the adapter is given at most its first ten
     * entries.
     */
    private List<TopBean.DataBean.ResultBean> dataTOP;
    private TopAdapter mTopAdapter;//排行榜
    private ScrollView mScrollView;
    private TextView tv_kemu_tiku;
    private ImageView iv_jiantou_tiku;
    private TextView tvTiShiXiazai;//题库不为最新 提示
    private TextView tv_chexing_tiku;
    /**
     * Slash-separated licence codes of the chosen vehicle class. It is read from preferences in
     * initData and replaced by EventBus messages that contain a slash, and select maps the four
     * known values to table and to the SQL filter.
     */
    private String chexing = "C1/C2/C3";
    private ImageView iv_jiantou2_tiku;
    private LinearLayout ll_kaoti;
    private String message;//返回信息提示
    private List<String> dataChexing;//车类型
    private Intent intent;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Name of the per-class answer-record table queried in select; it also decides practicetype in
     * downloadTOP. Only select reassigns it, and only after at least one question is found, so an
     * empty result keeps the previous class's table.
     */
    private String table = "xiaoche";  //数据表
    /**
     * Questions of the current subject and class, rebuilt in place by select and read by selectNum
     * and by the practice tiles; null until the first select runs.
     */
    private ArrayList<Questions> dataQuestions;//所有题目
    private List<Questions> dataWeiZuo;//未作答
    private List<Questions> dataCuoTi;//错题
    private List<Questions> dataShouCang;//收藏
    private List<Questions> dataForChoose;
    /**
     * Set to false when a subject toggle starts a reload and back to true at the end of selectNum,
     * so a second tap cannot start another reload meanwhile.
     */
    private boolean canSwitch = true;
    private SwipeRefreshView srl_refresh;
    private PersonDAO3 dao;//数据库
    /**
     * Tile counters recomputed from dataQuestions by selectNum; WEIZUO is also lowered directly by
     * the EventBus handler after an unanswered-mode session.
     */
    private int SHUNXU;
    private int SUIJI;
    private int ZHUANXIANG;
    private Bundle bundle;
    private int WEIZUO;
    private int CUOTI;
    private int SHOUCANG;
    /**
     * Number of rows the last full select returned, passed to the sequential, random and topic
     * screens as KeMuNums.
     */
    private int KeMuNums;
    private ImageView iv_no_topmessage;
    private int type;

    private Activity mActivity;
    private TextView title_content_leftTextView;
    private TextView title_content_rightTextView;
    private android.widget.ImageView mRightIcon;
    private View title_back;
    private android.widget.TextView title_other;
    private View right_btn;
    /**
     * Kept across view recreation so the inflated layout is reused instead of being inflated
     * again.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once here and used for preferences, toasts, intents and
        // the UI-thread hop in the refresh listener.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_jia_kao, null);
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Both run on every onCreateView, even with a reused rootView, so views are looked up and
        // listeners attached again each time.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        initTitle();

        srl_refresh = (SwipeRefreshView) rootView.findViewById(R.id.srl_refresh);
        mListView = (ListView) rootView.findViewById(R.id.lv_tiku);
        mScrollView = (ScrollView) rootView.findViewById(R.id.scrollView_top);
        iv_jiantou_tiku = (ImageView) rootView.findViewById(R.id.iv_jiantou_tiku);
        tv_kemu_tiku = (TextView) rootView.findViewById(R.id.tv_kemu_tiku);
        tvTiShiXiazai = (TextView) rootView.findViewById(R.id.tv_id_dakai_xuechebu);
        ll_kaoti = (LinearLayout) rootView.findViewById(R.id.ll_kaoti);
        tv_chexing_tiku = (TextView) rootView.findViewById(R.id.tv_chexing_tiku);
        iv_jiantou2_tiku = (ImageView) rootView.findViewById(R.id.iv_jiantou2_tiku);
        tv_shunxu_nums = (TextView) rootView.findViewById(R.id.tv_shunxu_nums);
        tv_suiji_nums = (TextView) rootView.findViewById(R.id.tv_suiji_nums);
        tv_zhuanxiang_nums = (TextView) rootView.findViewById(R.id.tv_zhuanxiang_nums);
        tv_weizuo_nums = (TextView) rootView.findViewById(R.id.tv_weizuo_nums);
        tv_num_cuoti = (TextView) rootView.findViewById(R.id.tv_num_cuoti);
        tv_num_collection = (TextView) rootView.findViewById(R.id.tv_num_collection);
        iv_no_topmessage = (ImageView) rootView.findViewById(R.id.iv_no_topmessage);

        //设置刷新时动画的颜色，可以设置4个
        srl_refresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        srl_refresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        srl_refresh.setSize(SwipeRefreshLayout.DEFAULT);//设置刷新圈的大小
        // Pull distance, in pixels, before a refresh fires.
        srl_refresh.setDistanceToTriggerSync(50);
        // A pull refreshes only the ranking: after 100 ms on a worker thread, downloadTOP runs
        // back on the UI thread. Tile counts are untouched, and the spinner is stopped in the
        // response handler.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(100);
                            mActivity.runOnUiThread(new Runnable() {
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

    private void initTitle() {
        // title_back is hidden; the two title text views become the subject toggles, and
        // title_other becomes the vehicle-class label.
        title_back = rootView.findViewById(R.id.title_back);
        title_back.setVisibility(View.GONE);
        title_content_leftTextView = (TextView) rootView.findViewById(R.id.title_bk_promise_tv);
        title_content_rightTextView = (TextView) rootView.findViewById(R.id.title_bk_promised_tv);
        mRightIcon = (android.widget.ImageView) rootView.findViewById(R.id.right_icon);
        title_other = (android.widget.TextView) rootView.findViewById(R.id.title_other);
        right_btn = rootView.findViewById(R.id.right_btn);
    }

    /**
     * Writes the two toggle labels; a view missing from the layout is skipped rather than
     * dereferenced.
     */
    protected void setTitle(String titleLeft, String titleRight) {
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setText(titleRight);
        }
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setText(titleLeft);
        }
    }

    /**
     * Fills title_other and makes it visible; this is the only place the label is shown.
     */
    protected void setRightText(String str) {
        if (title_other != null) {
            title_other.setText(str);
            title_other.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // onDestroyView saves kemu and chexing to this CarType file, and downloadTOP caches the
        // ranking reply in it, so the values read here are those of the last session.
        sp = mActivity.getSharedPreferences("CarType", mActivity.MODE_APPEND);
        chexing = sp.getString("chexing", "C1/C2/C3");
        kemu = sp.getInt("kemu", 1);

        setTitle("科目一", "科目四");
        // An empty class string is labelled like the default small-car class; any other unknown
        // value leaves the label as the layout defines it.
        if (chexing.equals("C1/C2/C3") || chexing.equals("")) {
            setRightText("小车");
        } else if (chexing.equals("A2/B2")) {
            setRightText("货车");
        } else if (chexing.equals("A1/A3/B1")) {
            setRightText("客车");
        } else if (chexing.equals("D/E/F")) {
            setRightText("摩托车");
        }
        // Only 1 highlights the left toggle; any other stored subject, normally 4, highlights the
        // right one.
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
        dataChexing.clear();
        // For example, "A2/B2" yields the list [A2, B2]; select rebuilds the same list before it
        // queries.
        String[] codes = chexing.split("/");
        for (int i = 0; i < codes.length; i++) {
            dataChexing.add(codes[i]);
        }

        mScrollView.smoothScrollTo(0, 0);//解决ScrollView自动滚的问题
        mListView.setFocusable(false);//解决listview自动滚的问题
        // A new adapter is bound on each initData call, pointing at the current dataTOP list.
        mTopAdapter = new TopAdapter(mActivity, dataTOP);
        mListView.setAdapter(mTopAdapter);

        if (dao == null) {
            dao = new PersonDAO3(mActivity);
        }

        //从本地查询
        showCachedTop();

        // The first full load (message 3) goes through handler after a 100 ms pause. Until then,
        // the list shows the cached ranking from showCachedTop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        setListener();

    }

    private void setListener() {
        // Every tile and the update prompt route to this fragment's onClick, which tells them
        // apart by view id.
        rootView.findViewById(R.id.rl_monikaoshi_tiku).setOnClickListener(this);
        rootView.findViewById(R.id.rl_ranking_tiku).setOnClickListener(this);
        rootView.findViewById(R.id.ll_shunxu).setOnClickListener(this);
        rootView.findViewById(R.id.ll_suiji).setOnClickListener(this);
        rootView.findViewById(R.id.ll_zhuangxiang).setOnClickListener(this);
        rootView.findViewById(R.id.ll_weizuo).setOnClickListener(this);
        rootView.findViewById(R.id.rl_error_jiakao).setOnClickListener(this);
        rootView.findViewById(R.id.rl_collection_jiakao).setOnClickListener(this);
        tvTiShiXiazai.setOnClickListener(this);

        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a reload is running, the tap only shows a toast and changes nothing.
                if (!canSwitch) {
                    Toast.makeText(mActivity, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    canSwitch = false;
                    srl_refresh.setRefreshing(true);
                    // Clearing cuoti makes select rebuild the question list for the new subject
                    // instead of only refreshing answer records.
                    kemu = 1;
                    cuoti = "";
                    setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
                    setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
                    // Message 3 reloads the questions, recounts and refreshes on the handler's
                    // thread, so the lists are not rebuilt while a tile tap reads them.
                    handler.sendEmptyMessage(3);

                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSwitch) {
                    Toast.makeText(mActivity, "正在加载数据，请稍后...", Toast.LENGTH_SHORT).show();
                } else {
                    canSwitch = false;
                    srl_refresh.setRefreshing(true);
                    // Same steps as the left toggle, for subject 4.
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
                Intent intent = new Intent(mActivity, CarTypeActivity.class);
                // An empty class string is sent to the chooser as the default small-car codes.
                if (chexing.equals("")) {
                    chexing = "C1/C2/C3";
                }
                intent.putExtra("chexing", chexing);
                startActivity(intent);
                // CarTypeActivity opens a new home with the chosen type, so this one closes now
                // rather than writing its old type back when it is destroyed later.
                mActivity.finish();
            }
        });
    }

    /**
     * Message codes: 1 recounts the tiles from the loaded list and refreshes the ranking, 2
     * reloads answer records and the ranking without a recount, and 3 does all three. In message
     * 3, select must run before selectNum, because selectNum counts whatever dataQuestions holds.
     * Created without a Looper argument, the handler binds to the thread that builds the fragment,
     * so worker threads post here to reach that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//科目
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

    private void downloadTOP() {
        // The base address comes from GlobalParameter, and the ranking endpoint path is appended
        // below.
        String url = GlobalParameter.httpxcbUrl;
        /**
         *  排行榜所需
         * practicetype :题库 1小车 2货车 3客车 4摩托车
         * km :1科目1 4科目4
         * */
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
        params.put("querytype", 1 + "");//querytype 1:排行榜
        params.put("practicetype", practicetype + "");
        // km is the current subject, 1 or 4.
        params.put("km", kemu + "");
        OkHttpUtils
                .get()
                .url(url + "/JiaKaoApi/Examination/GetRankingList")
                .params(params)
                .build()
                .execute(new com.wellano.http.okhttp.callback.Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is returned as a string and parsed in onResponse.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is only logged; the list, the cache and the spinner are
                        // left as they were.
                        Log.d("ErrorRequest", "onError: " + e.getMessage());//网络请求报错

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        TopBean bean = gson.fromJson(response, TopBean.class);
                        // The reply is cached only when it has a data block, so the string
                        // showCachedTop later reads always carries data.
                        if (bean != null && bean.getData() != null) {
                            editor = sp.edit();
                            editor.putString("responseTop", response);
                            editor.commit();

                            // dataTOP is replaced by the server's list. With 25 entries, the
                            // adapter gets a new list of the first ten; with 7, it gets dataTOP
                            // itself; with none, it gets the empty list and the no-ranking image
                            // is shown.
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
                        } else {
                            // When the data block is missing, the server's message is shown
                            // instead. An empty body parses to no bean and has no message.
                            message = bean != null ? bean.getMessage() : null;
                            if (message != null) {
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The spinner is stopped here whether or not the reply had data.
                        if (srl_refresh.isRefreshing()) {
                            srl_refresh.setRefreshing(false);
                        }
                    }
                });

    }

    /**
     * Shows the ranking from the last cached reply, with the same ten-entry cap as downloadTOP;
     * with nothing cached it changes nothing.
     */
    public void showCachedTop() {
        if (!sp.getString("responseTop", "").equals("")) {
            Gson gson = new Gson();
            String response = sp.getString("responseTop", "");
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
     * Current subject, 1 or 4, set by the toggles and restored from preferences in initData.
     */
    private int kemu = 1;
    /**
     * Ranking bank number from 1 to 4, recomputed from table on each downloadTOP.
     */
    private int practicetype = 1;

    /**
     * getKeMu and getPracticetype return the fields as they stand, so practicetype reflects the
     * last downloadTOP call.
     */
    public int getKeMu() {
        return kemu;
    }

    public int getPracticetype() {
        return practicetype;
    }

    @Override
    public void onClick(View v) {
        // One Bundle is reused across taps and cleared first, so extras from an earlier tile do
        // not carry into the next intent.
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }
        switch (v.getId()) {
            case R.id.rl_ranking_tiku:
                intent = new Intent();
                // The ranking entry opens CpuAdActivity with no extras.
                intent.setClass(getActivity(), CpuAdActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.rl_monikaoshi_tiku://模拟考试
                type = 0;
                intent = new Intent(mActivity, MockTestActivity.class);
                // Mock tests carry only the subject and table in the bundle; no size check is made
                // here, so the test opens with whatever list is loaded.
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                intent.putExtras(bundle);
                startActivity(intent);
                // As with each tile, the list is passed through a static setter on the target
                // screen rather than inside the bundle.
                MockTestActivity.setDataQuestions(dataQuestions);
                break;
            case R.id.ll_shunxu:
                // Sequential, random and topic practice need at least one loaded question;
                // otherwise a toast is shown and nothing opens.
                if (dataQuestions.size() > 0) {
                    type = 1;
                    intent = new Intent(mActivity, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "SHUNXU");
                    bundle.putString("typeName", "顺序");
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataQuestions);
                } else {
                    Toast.makeText(mActivity, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_suiji://随机
                if (dataQuestions.size() > 0) {
                    // Random mode sends no typeName, unlike sequential mode.
                    type = 2;
                    intent = new Intent(mActivity, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "SUIJI");
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataQuestions);
                } else {
                    Toast.makeText(mActivity, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_zhuangxiang:
                if (dataQuestions.size() > 0) {
                    type = 3;
                    intent = new Intent(mActivity, ZhuanXiangActivity.class);
                    bundle.putInt("KeMuNums", KeMuNums);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "ZHUANXIANG");
                    bundle.putInt("type", 3);
                    bundle.putString("title", "专项练习");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ZhuanXiangActivity.setDataQuestions(dataQuestions);
                } else {
                    Toast.makeText(mActivity, "暂无练习题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_weizuo:
                // Unanswered mode sends WEIZUO as its count and the dataWeiZuo sublist instead of
                // the full list.
                if (dataWeiZuo.size() > 0) {
                    type = 4;
                    intent = new Intent(mActivity, PracticeAcitvity.class);
                    bundle.putInt("KeMuNums", WEIZUO);
                    bundle.putInt("KeMu", kemu);
                    bundle.putString("table", table);
                    bundle.putString("moshi", "WEIZUO");
                    bundle.putInt("type", 4);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    PracticeAcitvity.setDataQuestions(dataWeiZuo);
                } else {
                    Toast.makeText(mActivity, "暂无未做题！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_error_jiakao:
                // The wrong and favourite screens open even when their lists are empty, with CUOTI
                // or SHOUCANG as the count.
                type = 5;
                intent = new Intent(mActivity, CollectionActivity.class);
                bundle.putInt("KeMuNums", CUOTI);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                bundle.putString("moshi", "CUOTI");
                bundle.putInt("type", 5);
                bundle.putString("title", "我的错题");
                intent.putExtras(bundle);
                startActivity(intent);
                CollectionActivity.setDataQuestions(dataCuoTi);
                break;
            case R.id.rl_collection_jiakao:
                type = 6;
                intent = new Intent(mActivity, CollectionActivity.class);
                bundle.putInt("KeMuNums", SHOUCANG);
                bundle.putInt("KeMu", kemu);
                bundle.putString("table", table);
                bundle.putString("moshi", "SHOUCANG");
                bundle.putInt("type", 6);
                bundle.putString("title", "我的收藏");
                intent.putExtras(bundle);
                startActivity(intent);
                CollectionActivity.setDataQuestions(dataShouCang);
                break;
            case R.id.tv_id_dakai_xuechebu://查收最新题库
                // 用浏览器打开网页
                Intent intent = new Intent();
                // Opens the fixed page with ACTION_VIEW, leaving the choice of handling app to the
                // system.
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://app.vendor.example");
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
    }

    private String[] selectionArgs;//{科目,车型}

    /**
     * Rebuilds dataQuestions from the user table for kemu and the current class, then overlays
     * answer records from table. While cuoti is CUOTI or SHOUCANG, the rebuild is skipped and only
     * the records are re-read into the existing list, reusing the previous IDs and table.
     */
    public void select() {
        if (!cuoti.equals("CUOTI") && !cuoti.equals("SHOUCANG")) {
            KeMuNums = 0;
            // KeMuNums and IDs are reset, so both describe only the rows of this query.
            IDs = "";
            if (dataQuestions == null) {
                dataQuestions = new ArrayList<>();
            }
            dataQuestions.clear();
            // dataChexing is rebuilt from chexing here because its first code feeds the filter
            // below.
            dataChexing.clear();
            String[] codes = chexing.split("/");
            for (int i = 0; i < codes.length; i++) {
                dataChexing.add(codes[i]);
            }

            //根据车型查询
            String sql = "select * from user where KEMU = ? ";
            // The motorcycle class matches LICENSETYPE exactly, with args {kemu, "DEF"}. Other
            // classes use LIKE on the first code only, so "A2/B2" with kemu 4 gives args {"4",
            // "%A2%"}. split always returns at least one element, so get(0) has a value even for
            // an empty class string.
            if (chexing.equals("D/E/F")) {
                sql += " and LICENSETYPE = ?";
                selectionArgs = new String[]{kemu + "", "DEF"};
            } else {
                if (dataChexing.size() > 0) {
                    sql += " and  ";
                }
                sql += "LICENSETYPE like ? ";
                selectionArgs = new String[]{kemu + "", "%" + dataChexing.get(0) + "%"};
            }
            // Results are ordered by STRTPPE, then id, which fixes the order the practice screens
            // receive.
            sql += " order by STRTPPE ,id ";
            Cursor cursor = dao.select(sql, selectionArgs);
            // KeMuNums ends as the row count, and every question starts with choose "0".
            while (cursor.moveToNext()) {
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
                // IDs collects quoted ids with a trailing comma, such as '12','15', and the
                // substring below trims that comma, giving '12','15' for the IN clause.
                IDs += "'" + cursor.getInt(cursor.getColumnIndex("ID")) + "',";
            }
            // With no rows, IDs stays empty and the method returns with an empty dataQuestions and
            // an unchanged table, so the record query is not run with an empty IN list.
            if (IDs.length() < 2) {
                return;
            }
            IDs = IDs.substring(0, IDs.length() - 1);
            // Maps the class to its record table; an empty or unknown class keeps the current
            // table.
            if (chexing.equals("C1/C2/C3")) {
                table = "xiaoche";
            } else if (chexing.equals("A2/B2")) {
                table = "huoche";
            } else if (chexing.equals("A1/A3/B1")) {
                table = "keche";
            } else if (chexing.equals("D/E/F")) {
                table = "motuoche";
            }
        }
        //查询用户做题记录
        String sql = "select * from " + table + " where ID in (" + IDs + ")";
        Cursor cursor = dao.select(sql, null);
        while (cursor.moveToNext()) {
            // Each record row is matched to its question by ID with a linear scan, so the cost
            // grows as rows times questions; questions without a record row are left as the first
            // query built them.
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
     * Recounts the tiles from dataQuestions and refills the unanswered, wrong and favourite
     * sublists with the same question objects, so one question can sit in several lists.
     * dataQuestions is read without a null check, so a select must have created it first; message
     * 1 depends on an earlier load.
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
        //计算专项 顺序 随机总数量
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
            // A question counts as unanswered only when none of the three practice modes, nor
            // WEIZUO itself, holds a value for it.
            if (dataQuestions.get(i).getSHUNXU() == null && dataQuestions.get(i).getSUIJI() == null &&
                    dataQuestions.get(i).getZHUANXIANG() == null && dataQuestions.get(i).getWEIZUO() == null) {
                WEIZUO++;
                dataWeiZuo.add(dataQuestions.get(i));
            }
            // Wrong and favourite are flags compared with 1; any other value leaves the question
            // out.
            if (dataQuestions.get(i).getCUOTI() == 1) {
                CUOTI++;
                dataCuoTi.add(dataQuestions.get(i));
            }
            if (dataQuestions.get(i).getSHOUCANG() == 1) {
                SHOUCANG++;
                dataShouCang.add(dataQuestions.get(i));
            }
        }

        // In error or collection mode, the refreshed sublist is handed to CollectionActivity
        // again.
        if (cuoti.equals("CUOTI")) {
            CollectionActivity.setDataQuestions(dataCuoTi);
        } else if (cuoti.equals("SHOUCANG")) {
            CollectionActivity.setDataQuestions(dataShouCang);
        }
        tv_shunxu_nums.setText(SHUNXU + "");
        tv_suiji_nums.setText(SUIJI + "");
        tv_zhuanxiang_nums.setText(ZHUANXIANG + "");
        tv_weizuo_nums.setText(WEIZUO + "");
        tv_num_cuoti.setText(CUOTI + "");
        tv_num_collection.setText(SHOUCANG + "");
        // The spinner started by a subject toggle stops here once the counts are shown.
        if (srl_refresh.isRefreshing()) {
            srl_refresh.setRefreshing(false);
        }
        // Releases the subject toggles, which refuse to start while canSwitch is false.
        canSwitch = true;
    }

    /**
     * Quoted, comma-joined question ids from the last full select, reused by later record queries.
     */
    private String IDs = "";

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMsg event) {
        String msg = event.getMsg();
        // A result reads right,wrong,mode; "8,2,SHUNXU" shows 10 on the sequential tile until the
        // recount requested at the end replaces it.
        if (msg.contains(",")) {
            String[] parts = msg.split(",");
            int rightNums = Integer.parseInt(parts[0]);
            int wrongNums = Integer.parseInt(parts[1]);
            if (parts[2].equals("SHUNXU")) {
                tv_shunxu_nums.setText((rightNums + wrongNums) + "");
            } else if (parts[2].equals("SUIJI")) {
                tv_suiji_nums.setText((rightNums + wrongNums) + "");
            } else if (parts[2].equals("ZHUANXIANG")) {
            } else if (parts[2].equals("WEIZUO")) {
                // With WEIZUO at 50, "3,2,WEIZUO" shows 45 and stores 45 as the new WEIZUO.
                tv_weizuo_nums.setText((WEIZUO - (rightNums + wrongNums)) + "");
                WEIZUO = WEIZUO - rightNums - wrongNums;

            } else if (parts[2].equals("CUOTI")) {
                // Entering error or collection mode makes later select() calls skip the rebuild,
                // and makes the final block skip the recount, while the list screen is open.
                cuoti = parts[2];
                tv_num_cuoti.setText(dataCuoTi.size() + "");
            } else if (parts[2].equals("SHOUCANG")) {
                cuoti = parts[2];
                tv_num_collection.setText(dataShouCang.size() + "");
            } else if (parts[2].equals("MockTest")) {
            }
        } else if (msg.contains("/")) {
            // A class string such as "A2/B2" replaces chexing and triggers a fresh select for it;
            // table follows inside select.
            chexing = msg;
            dataChexing.clear();
            //车类型 拆分至集合
            String[] codes = msg.split("/");
            for (int i = 0; i < codes.length; i++) {
                dataChexing.add(codes[i]);
            }
            select();
        } else if (msg.equals("查看错题")) {
            // 查看错题 re-runs select, which in error or collection mode only refreshes the answer
            // records.
            select();
        } else if (msg.equals("排行榜")) {
        } else if (msg.equals("发帖")) {
        } else if (msg.equals("重新考试")) {
            // 重新考试 reopens the mock test with the current subject, table and full list, reusing
            // the shared bundle.
            intent = new Intent(mActivity, MockTestActivity.class);
            bundle.putInt("KeMu", kemu);
            bundle.putString("table", table);
            intent.putExtras(bundle);
            startActivity(intent);
            MockTestActivity.setDataQuestions(dataQuestions);
        }
        // Outside error and collection mode, a worker thread posts message 1, so the tiles are
        // recounted and the ranking refreshed on the handler's thread after this event.
        if (!cuoti.equals("CUOTI") && !cuoti.equals("SHOUCANG")) {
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
     * Mode flag: CUOTI or SHOUCANG while a wrong or favourite list is open, empty otherwise.
     * EventBus results set it; the toggles and onResume clear it.
     */
    private String cuoti = "";

    @Override
    public void onResume() {
        super.onResume();
        // Back on the home from the wrong or favourite list, error or collection mode ends and
        // the questions and counters are reloaded from the bank (message 3).
        if (cuoti.equals("CUOTI") || cuoti.equals("SHOUCANG")) {
            cuoti = "";
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // kemu and chexing are written back to the CarType file with a synchronous commit, and
        // initData reads them on the next view creation.
        editor = sp.edit();
        editor.putInt("kemu", kemu);
        editor.putString("chexing", chexing);
        editor.commit();
    }


    /**
     * Left is the subject-1 toggle and right the subject-4 toggle; pressed and normal shapes mark
     * the active one.
     */
    protected void setBothTitleBackground(int leftBG, int rightBG) {
        title_content_leftTextView.setBackgroundResource(leftBG);
        title_content_rightTextView.setBackgroundResource(rightBG);
    }

    /**
     * Colours follow the same left/right split: the active side gets base_color and the other gets
     * white.
     */
    protected void setBothTitleTextColor(int leftColor, int rightColor) {
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setTextColor(rightColor);
        }
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setTextColor(leftColor);
        }
    }

    /**
     * The left listener goes to the subject-1 toggle and the right listener to the subject-4
     * toggle.
     */
    protected void setBothTitleOnClickLister(View.OnClickListener lefListener, View.OnClickListener rightListener) {
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setOnClickListener(lefListener);
        }
        if (title_content_rightTextView != null) {
            title_content_rightTextView.setOnClickListener(rightListener);
        }
    }

    /**
     * Attaches the listener for taps on the vehicle-class label, which setListener uses to open
     * the class chooser.
     */
    protected void setRightTextListener(View.OnClickListener listener) {
        if (title_other != null) {
            title_other.setOnClickListener(listener);
        }
    }

}
