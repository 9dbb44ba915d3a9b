/*
 * Shows one tab of the server ranking list and fetches it in pages of 20 rows. Nothing is
 * requested until the view exists, the page is visible and no load has yet succeeded. lazyLoad
 * then starts the spinner and, after 500 ms on the UI thread, calls downloadTOP. Each successful
 * response appends its rows to dataTOP, updates the adapter, and then has a worker thread send
 * message 1 to the handler to stop the spinner. A pull-to-refresh sends message 2 and a load-more
 * calls downloadTOP directly. Both share one pageIndex, which every request reads and then
 * advances.
 */
package com.wellano.carfriend.drivingexam.questions.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.StatedFragment;
import com.wellano.carfriend.drivingexam.constant.GlobalParameter;
import com.wellano.carfriend.drivingexam.questions.adapter.PaiHangAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.TopBean;
import com.wellano.carfriend.drivingexam.questions.view.SwipeRefreshView;
import com.wellano.http.okhttp.OkHttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class RankingItemFragment extends StatedFragment{
    private Activity mActivity;
    private SwipeRefreshView swipeRefreshView;
    private ListView mListView;
    /**
     * pageIndex is the next page to request. It starts at 1, goes up by one per request and goes
     * back down by one on a failed request.
     */
    private int pageIndex = 1;
    private View rootView;
    private boolean isLoading = true;
    /**
     * isFirst makes only the first response after view creation hold the spinner an extra 1500 ms.
     * initData sets it to true again each time the view is built.
     */
    private boolean isFirst;
    private Map<String, String> params;
    private Bundle bundle;
    private int tabIndex;
    private List<TopBean.DataBean.ResultBean> dataTOP;
    private String message;
    /**
     * mHasLoadedOnce becomes true only in onResponse, so a failed request leaves lazyLoad free to
     * try again the next time the page is shown.
     */
    private boolean mHasLoadedOnce=false;
    private boolean isPrepared;
    private PaiHangAdapter paiHangAdapter;
    private int kemu;
    private int practicetype;
    private ImageView iv_no_message;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView==null){
            rootView=inflater.inflate(R.layout.ranking_item_fragment,null);
        }
        final ViewGroup parent= (ViewGroup) rootView.getParent();
        if (parent !=null){
            parent.removeView(rootView);
        }
        initView();
        initData();
        // isPrepared is set only after the views and adapter exist. A visibility-triggered
        // lazyLoad that runs before that point returns without touching null views.
        isPrepared=true;
        lazyLoad();
        return rootView;
    }


    @Override
    protected void lazyLoad() {
        // isVisible is not declared here; the check relies on the value kept by the base class.
        if (!isPrepared|| !isVisible||mHasLoadedOnce){
            return;
        }
        // The call is posted to the view's queue so the spinner starts after the current layout
        // pass rather than during onCreateView.
        swipeRefreshView.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshView.setRefreshing(true);
            }
        });
        // TimerTask runs on the timer's own thread, so after 500 ms the request is moved onto the
        // UI thread. mActivity is used because getActivity() is null once the page has left.
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadTOP();
                    }
                });
            }
        },500);
    }

    private void initData() {
        isFirst = true;
        bundle = getArguments();
        // The arguments must be present. RankingFragment always sets id, kemu and practicetype;
        // without them getInt would be called on null.
        tabIndex = bundle.getInt("id");
        practicetype = bundle.getInt("practicetype");
        kemu = bundle.getInt("kemu");
        if (dataTOP == null) {
            dataTOP = new ArrayList<>();
        }
        if (paiHangAdapter == null) {
            paiHangAdapter = new PaiHangAdapter(mActivity, dataTOP);
        }
        mListView.setAdapter(paiHangAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        swipeRefreshView.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 20 rows per page, fewer than 20 loaded rows means the first page
                        // was not full, so no further page is asked for. For example, 12 rows
                        // means no request, while 20 rows requests page 2. setLoading(false) runs
                        // in both cases.
                        if (dataTOP.size() < 20) {
                        } else {
                            downloadTOP();
                        }
                        swipeRefreshView.setLoading(false);
                    }
                }, 1500);
            }
        });
    }

    private void initView() {
        mListView= (ListView) rootView.findViewById(R.id.lv_score_fragment);
        iv_no_message= (ImageView) rootView.findViewById(R.id.iv_no_message);
        swipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.srl_refresh);
        swipeRefreshView.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshView.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        swipeRefreshView.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshView.setDistanceToTriggerSync(50);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The worker thread only sends message 2. The handler then runs downloadTOP on its
                // own thread, which requests the current pageIndex and appends the result.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);

                    }
                }.start();
            }
        });

    }

    /*获取排行榜*/
    private void downloadTOP() {
        String urlBase= GlobalParameter.httpxcbUrl;
        String url=urlBase+"/JiaKaoApi/Examination/GetRankingList";
        Log.e("TAG"+"downloadTOP", "aKaoApi/Examination/GetRankingList?querytype=practemu");
        /*querytype查询类型
        practicetype练习模式
        km 科目
        pageSize 每页大小*/
        params=new HashMap<>();
        // querytype is the tab index plus one, and pageSize is fixed at 20, the same figure the
        // load-more check compares against.
        params.put("querytype", "" + (tabIndex+1));
        params.put("practicetype",""+practicetype);
        params.put("km", "" + kemu);
        params.put("pageSize", "20");
        params.put("pageIndex", "" + pageIndex);
        // The index is advanced as soon as the request is sent: the first call asks for page 1,
        // the next for page 2.
        pageIndex++;
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new com.wellano.http.okhttp.callback.Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // This page did not come, so the next try asks for it again.
                        pageIndex--;
                        Toast.makeText(mActivity, "网络异常！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mHasLoadedOnce=true;
                        Gson gson=new Gson();
                        // Gson returns null for empty input. The else branch then shows the server
                        // message, or nothing when there is no bean or message.
                        TopBean topBean=gson.fromJson(response,TopBean.class);
                        if (topBean!=null&&topBean.getData()!=null){
                            List<TopBean.DataBean.ResultBean> temp=topBean.getData().getResult();
                            // New rows are appended rather than replacing the list, so pages
                            // accumulate. Two full pages give 40 rows in dataTOP.
                            for (int i=0;i<temp.size();i++){
                                dataTOP.add(temp.get(i));
                            }
                            swipeRefreshView.setData(tabIndex, dataTOP.size());
                            paiHangAdapter.setData(dataTOP);
                            if (dataTOP.size()>0){
                                iv_no_message.setVisibility(View.GONE);
                            }else {
                                iv_no_message.setVisibility(View.VISIBLE);
                            }
                        }else {
                            message = topBean != null ? topBean.getMessage() : null;
                            if (message != null) {
                                Toast.makeText(mActivity,message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The spinner is stopped through the handler rather than directly. On the
                        // first response the thread sleeps 1500 ms first; on later responses
                        // message 1 is sent at once.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                if (isFirst) {
                                    try {
                                        isFirst = false;
                                        Thread.sleep(1500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }.start();
                    }
                });
    }
    /*下拉刷新监听*/
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // What 0 is accepted and ignored, 1 stops the refresh spinner if it is running,
                // and 2 starts another download.
                case 0:
                    break;
                case 1:
                    if (swipeRefreshView.isRefreshing()) {
                        swipeRefreshView.setRefreshing(false);
                    }
                    break;
                case 2:
                    downloadTOP();
                    break;
            }
        }
    };
}
