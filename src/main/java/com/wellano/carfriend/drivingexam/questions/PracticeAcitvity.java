/*
 * Runs a question-practice screen: a static question list handed in through setDataQuestions is
 * paged one question per DetailFragment in a ViewPager. A six-column grid in a sliding drawer
 * jumps to any question, and a bar shows right, wrong and "current/total" counts. init reads the
 * intent extras, prepares the list and the per-question choice records, builds the fragments and,
 * for types 1 and 3, restores a saved position. The fragments, the grid adapter and this activity
 * share the same lists and counter views, so indexes in dataQuestions, dataChoose, dataID and the
 * pager must line up. Favourite toggles write the SHOUCANG column, title taps broadcast answer or
 * recite mode over EventBus, and onDestroy stores the current page in the record table.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ad.BaiQusetionsAdview;
import com.wellano.carfriend.drivingexam.base.BaseBookFragmentActivity;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.questions.adapter.TabFragmentAdapter2;
import com.wellano.carfriend.drivingexam.questions.adapter.XuanXiangGridAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;
import com.wellano.carfriend.drivingexam.questions.view.MyDialog;
import com.wellano.carfriend.drivingexam.questions.view.WrappingSlidingDrawer;
import com.wellano.carfriend.drivingexam.view.ReaderViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the grid, view-click and DetailFragment callbacks so that fragments and the grid
 * report back into this activity's counters and pager.
 */
public class PracticeAcitvity extends BaseBookFragmentActivity implements XuanXiangGridAdapter.OnItemClickListener, View.OnClickListener, DetailFragment.CallBackValue {
    private RecyclerView grid_xuanti;
    private LinearLayout ll_jiaojuan;
    private ImageView iv_jiaojuan;
    private TextView tv_jiaojuan_kaoti;
    private ReaderViewPager mViewPager;
    private WrappingSlidingDrawer slidingDrawer;
    private TextView right_nums;
    private TextView wrong_nums;
    private TextView alltest_nums;
    private ImageView shadowView;
    private LinearLayout ll_Booking;
    private View view_zuoti;
    private XuanXiangGridAdapter xuanXiangGridAdapter;
    private TabFragmentAdapter2 mViewPagerAdapter;
    /**
     * One fragment per page, so a list index equals a pager position.
     */
    private List<DetailFragment> mFragments;
    private Fragment mFragment;
    /**
     * Read from extra "KeMu"; passed to every fragment and used as the kemu key of the record
     * table.
     */
    private int K1K4;
    private String moshi;
    private FragmentManager fragmentManager;
    private PersonDAO3 dao;
    /**
     * Replaced by the "table" extra in init; it names the table whose SHOUCANG column is updated
     * and fills the chexing column of record.
     */
    private String table = "xiaoche";
    private boolean isScrolling = false;
    private int lastValue = -1;
    /**
     * Static so that it can be set through setDataQuestions before the activity exists; types 2
     * and 4 replace the reference with a new list in init.
     */
    private static List<Questions> dataQuestions;
    /**
     * Guards the shuffle so that it runs at most once per activity instance.
     */
    private boolean flag = true;
    /**
     * Question IDs in dataQuestions order; used as the ID=? argument when favourites are written.
     */
    private List<Integer> dataID;
    /**
     * Number of pages and fragments; dataQuestions must hold at least this many entries, or the
     * get(i) calls in init throw.
     */
    private int KemuNums;
    /**
     * One record per page, whose choose value starts at "0"; select treats "0" as not answered for
     * types 5 and 6.
     */
    private List<Questions> dataChoose;
    private int type;
    private MyDialog dialog;
    private int viewPagePosition;
    private int theRightNum = 0;//答对的题的数量
    private int theWrongNum = 0;//答错的题的数量
    /**
     * Read only for types 1 and 3; otherwise the empty string goes into the record row saved in
     * onDestroy.
     */
    private String typeName = "";
    private int listType = 1;//listType = 1,答题模式； = 2,背题模式
    /**
     * Created with no Looper argument during construction, so messages are handled on the main
     * thread. The current position is taken back from the counter text, e.g. "7/100" gives 6.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = Integer.parseInt(alltest_nums.getText().toString().split("/")[0]) - 1;
            if (msg.what == 1) {
                EventBusMsg strMsg = new EventBusMsg();
                strMsg.setMsg("答题模式#" + position);
                EventBus.getDefault().post(strMsg);
            }
            if (msg.what == 2) {
                EventBusMsg strMsg = new EventBusMsg();
                strMsg.setMsg("背题模式#" + position);
                EventBus.getDefault().post(strMsg);
            }
            // Posts zero counts with the mode string, in the same "right,wrong,mode" shape that
            // onClick sends.
            if (msg.what == 3) {
                EventBusMsg strMsg = new EventBusMsg();
                strMsg.setMsg("0,0," + moshi);
                EventBus.getDefault().post(strMsg);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Logs the analytics event each time the base class asks for the layout.
        MobclickAgent.onEvent(PracticeAcitvity.this, "jiakao_order_onclick");
        return R.layout.activity_practice_acitvity;
    }

    @Override
    protected void findViews() {
        slidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.slidingDrawer);
        grid_xuanti = (RecyclerView) findViewById(R.id.grid_xuanti);

        ll_jiaojuan = (LinearLayout) findViewById(R.id.ll_jiaojuan);
        right_nums = (TextView) findViewById(R.id.right_nums);
        wrong_nums = (TextView) findViewById(R.id.wrong_nums);
        alltest_nums = (TextView) findViewById(R.id.alltest_nums);
        view_zuoti = findViewById(R.id.view_zuoti);
        iv_jiaojuan = (ImageView) findViewById(R.id.iv_jiaojuan);
        tv_jiaojuan_kaoti = (TextView) findViewById(R.id.tv_jiaojuan_kaoti);
        mViewPager = (ReaderViewPager) findViewById(R.id.dati_viewPager);
        shadowView = (ImageView) findViewById(R.id.shadowView);

        //百度联盟广告
        ll_Booking = (LinearLayout) findViewById(R.id.ll_Booking);

        // While the drawer is open, view_zuoti is shown as an overlay, and a tap on it closes the
        // drawer.
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                view_zuoti.setVisibility(View.VISIBLE);
            }
        });
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                view_zuoti.setVisibility(View.GONE);
            }
        });
        view_zuoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingDrawer.close();
            }
        });
        // Six question cells per row in the jump grid.
        GridLayoutManager layoutManager = new GridLayoutManager(PracticeAcitvity.this, 6);
        grid_xuanti.setHasFixedSize(true);
        grid_xuanti.setLayoutManager(layoutManager);
    }

    @Override
    protected void init() {
        theRightNum = 0;
        theWrongNum = 0;
        // The launching intent must carry extras; getExtras() returns null without them and these
        // calls would throw.
        KemuNums = getIntent().getExtras().getInt("KeMuNums");
        K1K4 = getIntent().getExtras().getInt("KeMu");
        type = getIntent().getExtras().getInt("type");
        moshi = getIntent().getExtras().getString("moshi");
        table = getIntent().getExtras().getString("table");
        if (dao == null) {
            dao = new PersonDAO3(this);
        }
        if (dataChoose == null) {
            dataChoose = new ArrayList<>();
        }
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        if (type == 2) {
            if (flag) {
                flag = false;
                // Shuffles a copy, once per activity instance, so the caller's list keeps its
                // order; dataChoose and dataID below are built afterwards so their indexes follow
                // the shuffled order.
                dataQuestions = new ArrayList<>(dataQuestions);
                Collections.shuffle(dataQuestions);
            }
        }
        // Replaces the static reference with a new list that holds the same Questions objects in
        // the same order, so SHOUCANG changes still reach the caller's items.
        if (type == 4) {
            List<Questions> list = dataQuestions;//保存一个副本。
            dataQuestions = null;
            dataQuestions = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                dataQuestions.add(list.get(i));
            }
        }
        // Rebuilt from scratch each time; for example, KemuNums 100 gives 100 records, all with
        // choose "0", copying TYPE and ANSWERTRUE from the matching question.
        dataChoose.clear();
        for (int i = 0; i < KemuNums; i++) {
            Questions questions = new Questions();
            questions.setChoose("0");
            questions.setTYPE(dataQuestions.get(i).getTYPE());
            questions.setANSWERTRUE(dataQuestions.get(i).getANSWERTRUE());
            dataChoose.add(questions);
        }
        // Runs after dataChoose is reset, so for types 5 and 6 both counts come out 0. For types
        // 1–4 they come from answers stored on the questions.
        select();
        if (dataID == null) {
            dataID = new ArrayList<>();
        }
        dataID.clear();
        // Covers the whole of dataQuestions, not just the first KemuNums entries.
        for (int j = 0; j < dataQuestions.size(); j++) {
            dataID.add(dataQuestions.get(j).getID());
        }

        if (xuanXiangGridAdapter == null) {
            // Types 1–4 show the question list in the grid; every other type shows the
            // per-question choices in dataChoose. The adapter is created only once, so a second
            // init keeps the first list.
            if (type > 0 && type < 5) {
                xuanXiangGridAdapter = new XuanXiangGridAdapter(PracticeAcitvity.this, dataQuestions, type);
            } else {
                xuanXiangGridAdapter = new XuanXiangGridAdapter(PracticeAcitvity.this, dataChoose, type);
            }
        }
        grid_xuanti.setAdapter(xuanXiangGridAdapter);
        // Routes grid taps to onItemClick.
        xuanXiangGridAdapter.setListener(this);

        fragmentManager = getSupportFragmentManager();
        setTitle("答题模式", "背题模式");

        // Same exit rules as onKeyDown. The counts come from SendMessageValue and cover only this
        // session.
        setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type > 0 && type < 5) {//顺序；随机；专项；未做
                    if (theWrongNum + theRightNum == 0) {

                        finish();
                    } else {
                        dialog = new MyDialog(
                                PracticeAcitvity.this,
                                R.style.AlertDialogStyle,
                                "您本次做了" + (theRightNum + theWrongNum) + "道题," + "答对" + theRightNum + "题，"
                                        + "答错" + theWrongNum + "题，" + "确认退出吗？",
                                "确定", "继续答题");
                        dialog.show();
                        // The left button only dismisses the dialog; the right one dismisses it
                        // and finishes.
                        dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.cancel();
                            }
                        });
                        dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                            @Override
                            public void onRightClick() {
                                dialog.cancel();
                                finish();
                            }
                        });
                    }
                } else if (type == 5 || type == 6) {
                    // This already runs on the main thread, so runOnUiThread runs the sleep at
                    // once and finish follows a 500 ms pause.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    finish();
                } else {
                    finish();
                }
            }
        });

        // Every fragment receives the same lists, adapter and counter views, so an answer in one
        // page updates state seen by all; the "id" argument is its page index.
        for (int x = 0; x < KemuNums; x++) {
            DetailFragment mFragment = new DetailFragment(
                    mViewPager, dao, K1K4, KemuNums, dataChoose, dataQuestions, xuanXiangGridAdapter,
                    right_nums, wrong_nums, alltest_nums, iv_jiaojuan, ll_jiaojuan, type, moshi, dataID, table);
            Bundle bundle = new Bundle();
            bundle.putInt("id", x);
            mFragment.setArguments(bundle);
            mFragments.add(mFragment);
        }
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPagerAdapter = new TabFragmentAdapter2(mFragments, getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // Only these types restore a position. For the rest, record stays 0 and the counter starts
        // at "1/KemuNums"; a saved jilu of 9 with KemuNums 100 opens page 9 and shows "10/100".
        if (type == 1 || type == 3) {
            typeName = getIntent().getExtras().getString("typeName");
            selectRecord();
        }
        // These are the stored totals from select, not this session's counts.
        right_nums.setText("" + rightNums);
        wrong_nums.setText("" + wrongNums);
        alltest_nums.setText((record + 1) + "/" + KemuNums);

        // Positive types turn the bottom button into a favourite toggle whose icon starts from
        // question 0; type 0 shows the hand-in label and icon.
        if (type > 0) {
            tv_jiaojuan_kaoti.setText("收藏");
            if (dataQuestions.get(0).getSHOUCANG() == 1) {
                iv_jiaojuan.setImageResource(R.drawable.icon_shoucang_yellow);
            } else {
                iv_jiaojuan.setImageResource(R.drawable.icon_shoucang);
            }
        } else if (type == 0) {
            tv_jiaojuan_kaoti.setText("交卷");
            iv_jiaojuan.setImageResource(R.drawable.icon_zuoti_jiaojuan);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Slides the shadow with the drag, e.g. a width of 1080 and an offset of 540 puts
                // it at 540; at offset 0 it sits a full width to the right.
                shadowView.setTranslationX(mViewPager.getWidth() - positionOffsetPixels);
                if (isScrolling) {
                    if (lastValue > positionOffsetPixels) {// 递减，向右侧滑动
                    } else if (lastValue <= positionOffsetPixels) {// 递增，向左侧滑动
                    }
                } else {
                    if (lastValue > positionOffsetPixels) {// 递减，向右侧滑动
                    } else if (lastValue < positionOffsetPixels) {// 递增，向左侧滑动
                    } else if (lastValue == positionOffsetPixels) {// 停止
                    }
                }
                // An offset of 0 or 1 means a page has settled. Only then are the position,
                // favourite icon, counter and grid highlight refreshed. Here the denominator is
                // dataQuestions.size(), whereas init and onItemClick use KemuNums.
                if (positionOffset == 1 || positionOffset == 0) {
                    viewPagePosition = position;
                    if (type > 0) {
                        if (dataQuestions.get(viewPagePosition).getSHOUCANG() == 1) {
                            iv_jiaojuan.setImageResource(R.drawable.icon_shoucang_yellow);
                        } else {
                            iv_jiaojuan.setImageResource(R.drawable.icon_shoucang);
                        }
                    }
                    alltest_nums.setText((position + 1) + "/" + dataQuestions.size());
                    xuanXiangGridAdapter.setData(dataQuestions, position, type);
                }
                lastValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // Hands the current mode to the page that has just been selected, so it shows
                // answer or recite mode.
                mFragments.get(position).setListType(listType, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // isScrolling is true only while the user is dragging.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });
        // 构造广告视图
        String adShowEventName = "约课页面广告展示";
        String adClickEventName = "约课页面广告点击";
        // Builds the ad view with its show and click event names and the "book_lesson" key, and
        // adds it to the ll_Booking container.
        BaiQusetionsAdview baiAdview = new BaiQusetionsAdview(this, adShowEventName, adClickEventName, "book_lesson");
        ll_Booking.addView(baiAdview);

    }

    @Override
    public void onItemClick(int position) {
        // Highlights the tapped cell, jumps the pager, updates the counter and closes the drawer.
        // The favourite icon is refreshed for types 1–5 only.
        xuanXiangGridAdapter.setData(dataQuestions, position, type);
        mViewPager.setCurrentItem(position);
        alltest_nums.setText((position + 1) + "/" + KemuNums);
        slidingDrawer.close();

        if (type > 0 && type < 6) {
            if (dataQuestions.get(position).getSHOUCANG() == 1) {
                iv_jiaojuan.setImageResource(R.drawable.icon_shoucang_yellow);
            } else {
                iv_jiaojuan.setImageResource(R.drawable.icon_shoucang);
            }
        }

    }

    @Override
    protected void setListener() {
        // The first listener sets answer mode (listType 1) and the second recite mode (listType
        // 2); each swaps the title highlight.
        setBothTitleOnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType = 1;
                setBothTitleBackground(R.drawable.book_title_left_shape_press, R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(getResources().getColor(R.color.base_color), getResources().getColor(R.color.white));
                // A worker thread waits 100 ms, then sends what=1 so that the handler posts the
                // mode with the current position on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType = 2;
                setBothTitleBackground(R.drawable.book_title_left_shape_nor, R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(getResources().getColor(R.color.white), getResources().getColor(R.color.base_color));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    private int rightNums = 0;
    private int wrongNums = 0;

    /**
     * Recounts rightNums and wrongNums from the field where each type stores its answer. When that
     * field equals ANSWERTRUE the question counts as right; any other non-null value counts as
     * wrong; null is skipped.
     */
    public void select() {
        rightNums = 0;
        wrongNums = 0;
        if (type == 1) {

            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getSHUNXU() != null) {
                    if (dataQuestions.get(i).getSHUNXU().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums++;
                    } else {
                        wrongNums++;
                    }
                }
            }

        } else if (type == 2) {
            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getSUIJI() != null) {
                    if (dataQuestions.get(i).getSUIJI().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums++;
                    } else {
                        wrongNums++;
                    }
                }
            }

        } else if (type == 3) {

            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getZHUANXIANG() != null) {
                    if (dataQuestions.get(i).getZHUANXIANG().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums++;
                    } else {
                        wrongNums++;
                    }
                }
            }

        } else if (type == 4) {

            for (int i = 0; i < dataQuestions.size(); i++) {
                if (dataQuestions.get(i).getWEIZUO() != null) {
                    if (dataQuestions.get(i).getWEIZUO().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums++;
                    } else {
                        wrongNums++;
                    }
                }
            }

        } else if (type == 5 || type == 6) {
            // Compares each choice with the answer of the question at the same index; records
            // still at "0" are not counted.
            for (int i = 0; i < dataChoose.size(); i++) {
                if (!dataChoose.get(i).getChoose().equals("0")) {
                    if (dataChoose.get(i).getChoose().equals(dataQuestions.get(i).getANSWERTRUE())) {
                        rightNums++;
                    } else {
                        wrongNums++;
                    }
                }
            }
        }
    }

    /**
     * Must be called before the activity starts. Because the field is static, the last call wins
     * for every instance.
     */
    public static void setDataQuestions(List<Questions> data) {
        dataQuestions = data;
    }

    private ImageView iv_mocktest_detail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jiaojuan:
                // Takes the position from the counter text and flips SHOUCANG between 0 and 1. For
                // example, "3/50" with SHOUCANG 0 sets it to 1, shows the yellow icon and updates
                // the row whose ID is dataID.get(2).
                if (type > 0) {
                    String[] counter = alltest_nums.getText().toString().split("/");
                    viewPagePosition = Integer.parseInt(counter[0]) - 1;
                    if (dataQuestions.get(viewPagePosition).getSHOUCANG() == 0) {
                        Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                        dataQuestions.get(viewPagePosition).setSHOUCANG(1);
                        iv_jiaojuan.setImageResource(R.drawable.icon_shoucang_yellow);
                        ContentValues values = new ContentValues();
                        values.put("SHOUCANG", "" + 1);
                        String[] args = {"" + String.valueOf(dataID.get(viewPagePosition))};
                        // update returns the number of rows changed; any value above 0 is logged
                        // as success.
                        long m = dao.update(table, values, "ID=?", args);
                        if (m > 0) {
                            // Reads dataChoose at the same index, which has only KemuNums
                            // entries.
                            Log.e("TAG", "dao.insert: -----收藏成功" + m + "---" + String.valueOf(dataChoose.get(viewPagePosition)));
                        } else {
                            Log.e("TAG", "onItemClick: -----收藏失败" + m);
                        }
                    } else {
                        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
                        dataQuestions.get(viewPagePosition).setSHOUCANG(0);
                        iv_jiaojuan.setImageResource(R.drawable.icon_shoucang);
                        ContentValues values = new ContentValues();
                        values.put("SHOUCANG", "" + 0);
                        String[] args = {"" + String.valueOf(dataID.get(viewPagePosition))};
                        long m = dao.update(table, values, "ID=?", args);
                        if (m > 0) {
                            Log.e("TAG", "dao.insert: -----取消收藏成功" + m + "---" + String.valueOf(dataChoose.get(viewPagePosition)));
                        } else {
                            Log.e("TAG", "onItemClick: -----取消收藏失败" + m);
                        }
                    }

                    // Sends the totals computed by select in init together with the mode string,
                    // in "right,wrong,mode" form.
                    EventBusMsg strMsg = new EventBusMsg();
                    strMsg.setMsg(rightNums + "," + wrongNums + "," + moshi);
                    EventBus.getDefault().post(strMsg);
                }
                break;
        }
    }

    @Override
    public void SendMessageValue(int rightOrWrong) {
        if (rightOrWrong == 1) {
            theRightNum++;
        } else {
            theWrongNum++;
        }
    }

    @Override
    public void SendIDsValue(String strValue) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back leaves; other keys, such as volume, keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Same rules as the title back button: types 1–4 ask first only if something was answered
        // this session.
        if (type > 0 && type < 5) {//顺序；随机；专项；未做
            if (theWrongNum + theRightNum == 0) {

                finish();
            } else {
                dialog = new MyDialog(
                        PracticeAcitvity.this,
                        R.style.AlertDialogStyle,
                        "您本次做了" + (theRightNum + theWrongNum) + "道题," + "答对" + theRightNum + "题，"
                                + "答错" + theWrongNum + "题，" + "确认退出吗？",
                        "确定", "继续答题");
                dialog.show();
                dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.cancel();
                    }
                });
                dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.cancel();
                        finish();
                    }
                });
            }
        } else if (type == 5 || type == 6) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            finish();
        } else {
            finish();
        }

        // super is not called for back, so the default back handling does not run; the branches
        // above either finish or leave the dialog open.
        return false;
    }

    /**
     * record is the saved page index (0 by default); recordFlag becomes 1 when selectRecord finds
     * a row, and _id is that row's key. Both decide between update and insert in onDestroy.
     */
    private int record = 0;
    private int recordFlag = 0;
    private int _id = 1;

    /**
     * Finds saved progress for this table, kemu and typeName. If several rows match, the loop
     * keeps the last one; then it moves the pager and grid highlight there.
     */
    public void selectRecord() {
        String sql = "select * from record where chexing = ? and kemu = ? and typeName = ?";
        Cursor cursor = this.dao.select(sql, new String[]{table, "" + K1K4, "" + typeName});
        while (cursor.moveToNext()) {
            recordFlag = 1;
            record = cursor.getInt(cursor.getColumnIndex("jilu"));
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();

        mViewPager.setCurrentItem(record);
        xuanXiangGridAdapter.setData(dataQuestions, record, type);
    }

    private List<ContentValues> list;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setContentView(R.layout.xuechebu_empty_layout);
        // A row found by selectRecord is updated in place by its _id.
        if (recordFlag == 1) {
            ContentValues values = new ContentValues();
            values.put("jilu", mViewPager.getCurrentItem());
            String[] args = {"" + _id};
            long m = dao.update("record", values, "_id=?", args);
            if (m > 0) {
                Log.e("TAG", "dao.insert: -----记录更新成功" + m);
            } else {
                Log.e("TAG", "onItemClick: -----记录更新失败" + m);
            }
        } else {
            // Otherwise a new row keyed by table, kemu and typeName is inserted through a one-item
            // list.
            ContentValues values = new ContentValues();
            values.put("chexing", table);
            values.put("kemu", K1K4);
            values.put("typeName", typeName);
            values.put("jilu", mViewPager.getCurrentItem());
            if (list == null) {
                list = new ArrayList<>();
            }
            list.clear();
            list.add(values);
            dao.insert("record", list);
        }
        dao.close();
    }


}
