/*
 * Runs a timed mock driving-theory exam over a question list passed in the launching Intent, with
 * one DetailFragment page per question in a ViewPager and a six-column grid in a sliding drawer
 * for jumping between questions. A CountDownTimer writes the remaining time into the title and
 * into the minute and second fields, and every submission path subtracts those from the full exam
 * length to get the time used. Submission can come from the toolbar back button, the submit bar,
 * the hardware Back key or the timer running out. Each path reads the right and wrong counts back
 * from their TextViews, scores them, calls select() to load this exam's questions, opens
 * ExamResultActivity, calls insert() to store a row in the local score table, uploads pending rows
 * when a user name is stored, and finishes. upLoad() posts every row whose UPLOAD column is 0 and,
 * on success, replaces that column with the id the server returns.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.constant.GlobalParameter;
import com.wellano.carfriend.drivingexam.questions.adapter.TabFragmentAdapter3;
import com.wellano.carfriend.drivingexam.questions.adapter.XuanXiangGridAdapter;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.bean.ScoreBean;
import com.wellano.carfriend.drivingexam.questions.bean.ScoreResultBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;
import com.wellano.carfriend.drivingexam.questions.view.MyDialog;
import com.wellano.carfriend.drivingexam.questions.view.WrappingSlidingDrawer;
import com.wellano.carfriend.drivingexam.util.GsonUtils;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;
import com.wellano.carfriend.drivingexam.view.ReaderViewPager;
import com.wellano.http.okhttp.OkHttpUtils;
import com.wellano.http.okhttp.callback.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MockTestDetail extends BaseFragmentActivity implements XuanXiangGridAdapter.OnItemClickListener, View.OnClickListener, DetailFragment.CallBackValue {
    private ReaderViewPager mViewPager;
    /**
     * One page per question, in the same order as dataMockTest; the page listener looks fragments
     * up by ViewPager position.
     */
    private List<DetailFragment> mFragments;
    private TabFragmentAdapter3 mViewPagerAdapter;
    /**
     * Page titles for the pager adapter; init sets one empty string per question.
     */
    private String[] mTitles;

    private PersonDAO3 dao;
    /**
     * The exam's questions as received from the Intent. Its size is the question count used for
     * the "n/N" counter, the loop bound in insert() and the check that decides whether init sets
     * anything up at all.
     */
    private List<Questions> dataMockTest;
    /**
     * Filled by select() with the rows matched by IDs, each marked with choose "0" and CUOTI 1,
     * and handed to ExamResultActivity through a static setter just after the result screen is
     * started.
     */
    private List<Questions> dataCuoti;
    /**
     * Parallel to dataMockTest: index i holds question i's correct answer and type plus a choose
     * value that starts at "0". insert() joins the choose values into the CHOOSE column.
     */
    private List<Questions> dataChoose;
    //本次考试题目的ID
    private List<Integer> dataID;
    /**
     * Reused buffer of not-yet-uploaded score rows; it is cleared at the start of each upLoad()
     * call.
     */
    private List<ScoreBean> scoreList;

    /**
     * Subject number from the Intent, defaulting to 1. Subject 1 gives a 45-minute exam at one
     * point per right answer and subject 4 gives two points per right answer. Any other value gets
     * 30 minutes and leaves score at whatever it held before.
     */
    private int KeMu;
    private RecyclerView grid_xuanti;
    private XuanXiangGridAdapter xuanXiangGridAdapter;

    private LinearLayout ll_jiaojuan;
    private LinearLayout ll_Booking;

    private ImageView iv_mocktest_detail;
    private TextView right_nums;
    private TextView wrong_nums;
    private TextView alltest_nums;
    private View view_zuoti;
    private ImageView iv_jiaojuan;
    private WrappingSlidingDrawer slidingDrawer;
    private ImageView shadowView;
    private int rightNums;
    private int wrongNums;
    /**
     * True only while the user is dragging the pager, as set by onPageScrollStateChanged; the
     * settled-page handling in onPageScrolled runs only while it is false.
     */
    private boolean isScrolling = false;
    /**
     * positionOffsetPixels from the previous onPageScrolled call; it starts at -1, so the first
     * call never matches it.
     */
    private int lastValue = -1;
    /**
     * Shared by the three user-triggered submission paths. Each path clears it before filling it,
     * so keys from an earlier attempt never reach the result Intent.
     */
    private Bundle bundle;
    private String time = "";
    /**
     * Zero-padded halves of a time. onTick fills them with the remaining time, and a submission
     * overwrites them with the elapsed time before joining them into time.
     */
    private String minutes;
    private String seconds;
    /**
     * Last computed score. It starts at 0 and is only reassigned for subjects 1 and 4.
     */
    private int score = 0;
    private MyDialog dialog;

    public long testTime; //考试时间
    TimeCount timer;
    /**
     * Remaining whole minutes and seconds from the latest onTick; both stay 0 until the first tick
     * arrives.
     */
    private int minute;
    private int second;
    /**
     * Exam start time formatted in init, stored in the DoTopicDate column by insert().
     */
    private String date;
    /**
     * Page index most recently settled in onPageScrolled.
     */
    private int viewPagePosition;
    /**
     * Reused list that carries the single score row to dao.insert.
     */
    private List<ContentValues> list;
    /**
     * Question bank name from the Intent. insert() maps "xiaoche", "huoche", "keche" and
     * "motuoche" to practice types 1 to 4.
     */
    private String table;
    /**
     * Keeps its previous value, initially 1, when table matches none of the four names.
     */
    private int practicetype = 1;
    private String CHOOSEs;
    /**
     * Comma-separated question IDs placed into the SQL IN clause of select(). SendIDsValue sets
     * it, and insert() overwrites it with every ID of the exam.
     */
    private String IDs = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mock_test_detail;
    }

    @Override
    protected void findViews() {
        ll_Booking = (LinearLayout) findViewById(R.id.ll_Booking);

        mViewPager = (ReaderViewPager) findViewById(R.id.score_viewPager);
        slidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.slidingDrawer);
        grid_xuanti = (RecyclerView) findViewById(R.id.grid_xuanti);
        ll_jiaojuan = (LinearLayout) findViewById(R.id.ll_jiaojuan2);

        right_nums = (TextView) findViewById(R.id.right_nums);
        wrong_nums = (TextView) findViewById(R.id.wrong_nums);
        alltest_nums = (TextView) findViewById(R.id.alltest_nums);
        view_zuoti = findViewById(R.id.view_zuoti);
        iv_jiaojuan = (ImageView) findViewById(R.id.iv_jiaojuan);

        // Registered here, before init runs, so the submit bar responds whatever init later finds
        // in the Intent.
        ll_jiaojuan.setOnClickListener(this);

        shadowView = (ImageView) findViewById(R.id.shadowView);
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                view_zuoti.setVisibility(View.VISIBLE);
            }
        });

        //当slidingDrawer关闭时的监听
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

        // Six question numbers per row in the picker grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        grid_xuanti.setHasFixedSize(true);
        grid_xuanti.setLayoutManager(gridLayoutManager);
    }

    /**
     * Reads the exam from the Intent. Only when the list holds at least one question does it start
     * the timer and build the answer list, grid, pages, pager listener, back-button dialog and ad.
     * With an empty list none of these are created.
     */
    @Override
    protected void init() {
        // The dataMockTest extra must be present, because size() is called on it immediately
        // below.
        dataMockTest = (List<Questions>) getIntent().getSerializableExtra("dataMockTest");
        KeMu = getIntent().getIntExtra("KeMu", 1);
        // dataID must hold at least as many entries as dataMockTest, because insert() reads
        // dataID.get(j) for every question index.
        dataID = getIntent().getIntegerArrayListExtra("dataID");
        table = getIntent().getStringExtra("table");
        if (dataMockTest.size() >= 1) {
            //判断考试科目并赋予相应的考试时间 科目一45分钟 科目四30分钟
            if (KeMu == 1) {
                testTime = 45 * 1000 * 60;
            } else {
                testTime = 30 * 1000 * 60;
            }

            // testTime is 2,700,000 ms for subject 1 and 1,800,000 ms otherwise, ticking once a
            // second. The timer runs until onFinish fires or onDestroy cancels it.
            timer = new TimeCount(testTime, 1000);//设置倒计时时长和每隔1秒为1个倒计时
            timer.start();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            date = sdf.format(new Date());//日期

            if (mFragments == null) {
                mFragments = new ArrayList<>();
            }
            if (mTitles == null) {
                mTitles = new String[dataMockTest.size()];
            }
            if (dao == null) {
                dao = new PersonDAO3(this);
            }
            if (dataChoose == null) {
                dataChoose = new ArrayList<>();
            }
            // Cleared so that running init again does not append a second set of entries.
            dataChoose.clear();
            // Builds the answer list with the same length and order as the questions, so grid
            // position i, page i and dataChoose index i all refer to one question.
            for (int i = 0; i < dataMockTest.size(); i++) {
                Questions newQuestion = new Questions();
                newQuestion.setChoose("0");
                newQuestion.setANSWERTRUE(dataMockTest.get(i).getANSWERTRUE());
                newQuestion.setTYPE(dataMockTest.get(i).getTYPE());
                dataChoose.add(newQuestion);
            }
            //选择题目的grid
            if (xuanXiangGridAdapter == null) {
                // Created only once and bound to dataChoose; its item clicks come back through
                // onItemClick.
                xuanXiangGridAdapter = new XuanXiangGridAdapter(this, dataChoose, 0);
            }
            grid_xuanti.setAdapter(xuanXiangGridAdapter);
            xuanXiangGridAdapter.setListener(this);

            for (int i = 0; i < dataMockTest.size(); i++) {
                mTitles[i] = "";
                // Every page receives the same shared lists, grid adapter, counter TextViews and
                // submit views, plus the "MockTest" mode string and its own index in the "id"
                // argument.
                DetailFragment fragment = new DetailFragment(mViewPager, dao, KeMu, dataMockTest.size(), dataChoose, dataMockTest, xuanXiangGridAdapter, right_nums, wrong_nums, alltest_nums
                        , iv_jiaojuan, ll_jiaojuan, 0, "MockTest", dataID, table);
                Bundle bundle = new Bundle();
                bundle.putInt("id", i);
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }

            mViewPager.setOffscreenPageLimit(0);
            mViewPagerAdapter = new TabFragmentAdapter3(mFragments, mTitles, getSupportFragmentManager(), this);
            mViewPager.setAdapter(mViewPagerAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the shadow image with the swipe. At offset 0 it sits one pager width
                    // to the right; 300 px into a 1080 px pager it sits at 780 px.
                    shadowView.setTranslationX(mViewPager.getWidth() - positionOffsetPixels);
                    // The branches taken while dragging do nothing; only lastValue is updated
                    // below.
                    if (isScrolling) {
                        if (lastValue > positionOffsetPixels) {
                            //向右
                        } else if (lastValue < positionOffsetPixels) {
                            //向左
                        } else {
                            if (lastValue != positionOffsetPixels) {
                            }
                        }
                    } else {
                        // Once the pager has settled, the page at position becomes current. Its
                        // fragment is switched to list type 1, and the counter shows for example
                        // "3/100" for position 2. The grid moves its focus to that item.
                        if ((positionOffset == 1) || (positionOffset == 0)) {
                            //这里是当滑动翻页成功之后回调该页面 positionOffset：要显示的页面偏移百分比，value取值0~1
                            //positionOffsetPixels：要显示的页面偏移量像素，由于这里是翻页，所以转为positionOffset即可

                            mFragments.get(position).setListType(1, position);
                            viewPagePosition = position;
                            alltest_nums.setText((position + 1) + "/" + dataMockTest.size());

                            //position控制GridView的那个Item获取焦点
                            xuanXiangGridAdapter.setData(dataMockTest, position, 0);
                        }
                    }
                    // Remembered so the next call can compare offsets.
                    lastValue = positionOffsetPixels;
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Any state other than dragging, including settling, clears the flag, so the
                    // settle check can run while the page animates into place.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        //申明了当前的状态：正在被拖动，代表页面被拖动
                        isScrolling = true;
                    } else {
                        isScrolling = false;
                    }
                }
            });

            // Counters start at zero and "1/N" so the submission paths can parse them even before
            // any answer is given.
            right_nums.setText("0");
            wrong_nums.setText("0");
            alltest_nums.setText("1/" + dataMockTest.size());


            // The toolbar back button always asks for confirmation, whatever the number of
            // answered questions.
            setBackBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counts are read back from the TextViews' text, which must stay plain
                    // integers such as "7" for parseInt.
                    rightNums = Integer.parseInt((String) right_nums.getText());
                    wrongNums = Integer.parseInt((String) wrong_nums.getText());

                    if (bundle == null) {
                        bundle = new Bundle();
                    } else {
                        bundle.clear();
                    }

                    //判断考试科目并传入不同分数，科目一，一道题一分 科目四，一道题二分
                    if (KeMu == 1) {
                        score = rightNums;
                    } else if (KeMu == 4) {
                        score = rightNums * 2;
                    }
                    // The message shows answered = right + wrong; for example, 20 right and 5
                    // wrong in subject 4 give 25 answered and 40 points.
                    dialog = new MyDialog(MockTestDetail.this, R.style.AlertDialogStyle, "您已经回答了" + (rightNums + wrongNums) + "题,考试得分" + score + "分，确认交卷吗？", "交卷", "继续答题");
                    dialog.show();
                    //查询本次考试的题目
                    select();

                    // The left button only closes the dialog, so the exam and the timer carry on.
                    dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.cancel();
                        }
                    });
                    // Snapshot of score taken when the dialog opens. The result Intent carries
                    // this value, while insert() stores whatever score holds when the user
                    // confirms.
                    final int finalScore = score;
                    dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick() {
                            dialog.cancel();
                            if (KeMu == 1) {
                                // Elapsed time is the full exam length minus the remaining time
                                // from the last tick. For example, in subject 1 with 12:30 left,
                                // 2700 - 750 = 1950 s, which gives elapsedMinute = 32 and
                                // elapsedSecond = 30, shown as "32:30". Until the first tick, minute
                                // and second are 0, so the elapsed time reads as the full length.
                                elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
                                elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
                            } else {
                                elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
                                elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
                            }
                            // Pads to two digits, e.g. 5 becomes "05" and 12 stays "12".
                            if (elapsedMinute < 10) {
                                minutes = "0" + elapsedMinute;
                            } else {
                                minutes = "" + elapsedMinute;
                            }
                            if (elapsedSecond < 10) {
                                seconds = "0" + elapsedSecond;
                            } else {
                                seconds = "" + elapsedSecond;
                            }
                            time = minutes + ":" + seconds;

                            // The result screen receives the counts, score, "mm:ss" time, subject
                            // and table name.
                            Intent intent = new Intent(MockTestDetail.this, ExamResultActivity.class);
                            bundle.putInt("rightNums", rightNums);
                            bundle.putInt("wrongNums", wrongNums);
                            bundle.putInt("score", finalScore);
                            bundle.putString("time", time);
                            bundle.putInt("KeMu", KeMu);
                            bundle.putString("table", table);
                            intent.putExtras(bundle);

                            startActivity(intent);

                            // Hands over the list that select() filled when the dialog opened.
                            ExamResultActivity.setDataQuestions(dataCuoti);
                            // 保存在数据库
                            insert();

                            //判断是否上传成绩
                            if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
                                // Uploads only when a user name is stored. Otherwise the new row
                                // stays at UPLOAD 0 and is sent by a later upLoad() call.
                                upLoad();
                            }

                            // Closing the activity leads to onDestroy, which cancels the
                            // countdown.
                            finish();
                        }
                    });
                }
            });
            //广告
            String adShowEventName = "约课页面广告展示";
            String adClickEventName = "约课页面广告点击";
            // Ad view built with its show and click event names and the "book_lesson" key, then
            // placed in the booking container.
            BaiQusetionsAdview baiAdview = new BaiQusetionsAdview(this, adShowEventName, adClickEventName, "book_lesson");
            ll_Booking.addView(baiAdview);
        }
    }

    /**
     * Grid tap. It refreshes the grid with dataChoose, whereas the page listener passes
     * dataMockTest. It then jumps the pager to the tapped question, updates the counter and closes
     * the drawer.
     */
    @Override
    public void onItemClick(int position) {
        xuanXiangGridAdapter.setData(dataChoose, position, 0);
        mViewPager.setCurrentItem(position);

        alltest_nums.setText((position + 1) + "/" + dataMockTest.size());
        slidingDrawer.close();
    }

    /**
     * Elapsed exam time, recomputed from minute and second by every submission path and by
     * insert(); both are 0 before any submission.
     */
    private int elapsedMinute = 0;
    private int elapsedSecond = 0;

    /**
     * Submit bar. If the answered count differs from the question count, it asks for confirmation.
     * When every question is answered, e.g. 100 of 100, it submits at once without a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jiaojuan2:
                if (bundle == null) {
                    bundle = new Bundle();
                } else {
                    bundle.clear();
                }
                rightNums = Integer.parseInt((String) right_nums.getText());
                wrongNums = Integer.parseInt((String) wrong_nums.getText());
                //判断考试科目并传入不同分数，科目一，一道题一分 科目四，一道题二分
                if (KeMu == 1) {
                    score = rightNums;
                } else if (KeMu == 4) {
                    score = rightNums * 2;
                }

                // Runs before either branch, so dataCuoti is ready whether or not a dialog is
                // shown.
                select();
                if (rightNums + wrongNums != dataMockTest.size()) {
                    dialog = new MyDialog(MockTestDetail.this, R.style.AlertDialogStyle, "您已经回答了" + (rightNums + wrongNums) + "题,考试得分" + score + "分，确认交卷吗？", "确定", "继续答题");
                    dialog.show();

                    dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.cancel();
                        }
                    });
                    // Confirming runs the same sequence as the direct branch below, using the
                    // score field as it stands at that moment.
                    dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                        @Override
                        public void onRightClick() {
                            //点击确定之后跳转到交卷完成页面
                            dialog.cancel();
                            if (KeMu == 1) {
                                elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
                                elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
                            } else {
                                elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
                                elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
                            }
                            if (elapsedMinute < 10) {
                                minutes = "0" + elapsedMinute;
                            } else {
                                minutes = "" + elapsedMinute;
                            }
                            if (elapsedSecond < 10) {
                                seconds = "0" + elapsedSecond;
                            } else {
                                seconds = "" + elapsedSecond;
                            }
                            time = minutes + ":" + seconds;

                            Intent intent = new Intent(MockTestDetail.this, ExamResultActivity.class);
                            bundle.putInt("rightNums", rightNums);
                            bundle.putInt("wrongNums", wrongNums);
                            bundle.putInt("score", score);
                            bundle.putString("time", time);
                            bundle.putInt("KeMu", KeMu);
                            bundle.putString("table", table);
                            intent.putExtras(bundle);

                            startActivity(intent);

                            ExamResultActivity.setDataQuestions(dataCuoti);
                            // 保存在数据库
                            insert();

                            //判断是否上传成绩
                            if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
                                upLoad();
                            }

                            finish();
                        }
                    });
                } else {
                    // Elapsed time: 45 or 30 minutes in seconds minus the remaining minute and
                    // second from the last tick; e.g. 10:00 left in subject 4 gives 1800 - 600 =
                    // 1200 s, shown as "20:00".
                    if (KeMu == 1) {
                        elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
                        elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
                    } else {
                        elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
                        elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
                    }
                    if (elapsedMinute < 10) {
                        minutes = "0" + elapsedMinute;
                    } else {
                        minutes = "" + elapsedMinute;
                    }
                    if (elapsedSecond < 10) {
                        seconds = "0" + elapsedSecond;
                    } else {
                        seconds = "" + elapsedSecond;
                    }
                    time = minutes + ":" + seconds;

                    Intent intent = new Intent(MockTestDetail.this, ExamResultActivity.class);
                    bundle.putInt("rightNums", rightNums);
                    bundle.putInt("wrongNums", wrongNums);
                    bundle.putString("time", time);
                    bundle.putInt("score", score);
                    bundle.putInt("KeMu", KeMu);
                    bundle.putString("table", table);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    // Set after startActivity but before finish, in the same order as the other
                    // submission paths.
                    ExamResultActivity.setDataQuestions(dataCuoti);
                    // 保存在数据库
                    insert();

                    //判断是否上传成绩
                    if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
                        upLoad();
                    }

                    finish();
                }
                break;
        }
    }

    //按下手机back键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the submit dialog; other keys, such as volume, keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The Back key follows the toolbar button's path but puts the score field itself into the
        // result Intent, so the Intent gets whatever score holds when the user confirms.
        if (bundle == null) {
            bundle = new Bundle();
        } else {
            bundle.clear();
        }
        rightNums = Integer.parseInt((String) right_nums.getText());
        wrongNums = Integer.parseInt((String) wrong_nums.getText());
        //判断考试科目并传入不同分数，科目一，一道题一分 科目四，一道题二分
        if (KeMu == 1) {
            score = rightNums;
        } else if (KeMu == 4) {
            score = rightNums * 2;
        }

        dialog = new MyDialog(MockTestDetail.this, R.style.AlertDialogStyle, "您已经回答了" + (rightNums + wrongNums) + "题,考试得分" + score + "分，确认交卷吗？", "确定", "继续答题");
        dialog.show();
        //查询本次考试的题目
        select();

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
                if (KeMu == 1) {
                    elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
                    elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
                } else {
                    elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
                    elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
                }
                if (elapsedMinute < 10) {
                    minutes = "0" + elapsedMinute;
                } else {
                    minutes = "" + elapsedMinute;
                }
                if (elapsedSecond < 10) {
                    seconds = "0" + elapsedSecond;
                } else {
                    seconds = "" + elapsedSecond;
                }
                time = minutes + ":" + seconds;

                Intent intent = new Intent(MockTestDetail.this, ExamResultActivity.class);
                bundle.putInt("rightNums", rightNums);
                bundle.putInt("wrongNums", wrongNums);
                bundle.putInt("score", score);
                bundle.putString("time", time);
                bundle.putInt("KeMu", KeMu);
                bundle.putString("table", table);
                intent.putExtras(bundle);
                startActivity(intent);

                ExamResultActivity.setDataQuestions(dataCuoti);
                // 保存在数据库
                insert();

                //判断是否上传成绩
                if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
                    upLoad();
                }

                finish();
            }
        });
        // Returns false for Back without calling super's onKeyDown, so the default Back handling
        // is not run from here.
        return false;
    }

    /**
     * Countdown with one-second ticks. onTick records the remaining time, and onFinish submits
     * without any dialog.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When time runs out the title is switched to the end text, and the exam is submitted
            // at once through the same steps as a confirmation, using a fresh local Bundle instead
            // of the shared field.
            setTitle("考试结束");
            rightNums = Integer.parseInt((String) right_nums.getText());
            wrongNums = Integer.parseInt((String) wrong_nums.getText());

            // minute and second still hold the last tick's values. For example, if the final tick
            // showed 00:01 in subject 1, elapsed is 2700 - 1 = 2699 s, shown as "44:59".
            if (KeMu == 1) {
                elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
                elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
            } else {
                elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
                elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
            }
            if (elapsedMinute < 10) {
                minutes = "0" + elapsedMinute;
            } else {
                minutes = "" + elapsedMinute;
            }
            if (elapsedSecond < 10) {
                seconds = "0" + elapsedSecond;
            } else {
                seconds = "" + elapsedSecond;
            }
            time = minutes + ":" + seconds;

            if (KeMu == 1) {
                score = rightNums;
            } else if (KeMu == 4) {
                score = rightNums * 2;
            }
            //查询本次考试的题目
            select();

            Intent intent = new Intent(MockTestDetail.this, ExamResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("rightNums", rightNums);
            bundle.putInt("wrongNums", wrongNums);
            bundle.putString("time", time);
            bundle.putInt("KeMu", KeMu);
            bundle.putInt("score", score);
            bundle.putString("table", table);
            intent.putExtras(bundle);
            startActivity(intent);

            ExamResultActivity.setDataQuestions(dataCuoti);
            // 保存在数据库
            insert();

            //判断是否上传成绩
            if (!TextUtils.isEmpty(PreferenceUtils.getUserName())) {
                upLoad();
            }

            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Example: 750,500 ms left gives 750 whole seconds, so minute 12 and second 30.
            minute = (int) (millisUntilFinished / 1000 / 60);
            second = (int) (millisUntilFinished / 1000 % 60);
            if (minute < 10) {
                minutes = "0" + minute;
            } else {
                minutes = "" + minute;
            }
            if (second < 10) {
                seconds = "0" + second;
            } else {
                seconds = "" + second;
            }
            // The countdown is shown in the activity title, e.g. "12:30" after the prefix.
            setTitle("倒计时 " + minutes + ":" + seconds);


        }
    }


    /**
     * Cancelling stops onFinish from opening the result screen or writing a score after the
     * activity has been destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Saves one row for this exam in the score table, marked UPLOAD 0 so that upLoad() will send
     * it. It rebuilds IDs and the joined choices from dataID and dataChoose, and converts the
     * elapsed time to seconds.
     */
    private void insert() {
        IDs = "";
        CHOOSEs = "";
        // Example: IDs 12, 34 and 56 with nothing chosen give "12,34,56," and "0,0,0,", before the
        // trailing commas are cut off below.
        for (int j = 0; j < dataMockTest.size(); j++) {
            IDs += String.valueOf(dataID.get(j)) + ",";
            CHOOSEs += dataChoose.get(j).getChoose() + ",";
        }
        // Drops the trailing comma. At least one question is needed, because with none,
        // substring(0, -1) throws.
        IDs = IDs.substring(0, IDs.length() - 1);
        CHOOSEs = CHOOSEs.substring(0, CHOOSEs.length() - 1);

        //USE_TIME 用时 转化为秒
        long time;
        // The elapsed time is recomputed here from the last tick, so USE_TIME matches the time
        // sent to the result screen.
        if (KeMu == 1) {
            elapsedMinute = (45 * 60 - minute * 60 - second) / 60;
            elapsedSecond = (45 * 60 - minute * 60 - second) % 60;
        } else {
            elapsedMinute = (30 * 60 - minute * 60 - second) / 60;
            elapsedSecond = (30 * 60 - minute * 60 - second) % 60;
        }
        // Both branches use the same formula; e.g. 32 minutes 30 seconds give 32 * 60 + 30 = 1950
        // s for USE_TIME.
        if (KeMu == 1) {
            time = elapsedMinute * 60 + elapsedSecond;
        } else {
            time = elapsedMinute * 60 + elapsedSecond;
        }

        //practicetype 驾照类型
        if (table.equals("xiaoche")) {
            practicetype = 1;
        } else if (table.equals("huoche")) {
            practicetype = 2;
        } else if (table.equals("keche")) {
            practicetype = 3;
        } else if (table.equals("motuoche")) {
            practicetype = 4;
        }

        // One row per exam. RIGHT_COUNT and SCORE come from the values parsed at submission time.
        ContentValues values = new ContentValues();
        //ID
        values.put("ID", IDs);
        //CHOOSE
        values.put("CHOOSE", CHOOSEs);
        //UPLOAD 是否上传  默认是0
        values.put("UPLOAD", 0);
        //QUESTION_COUNT
        values.put("QUESTION_COUNT", dataMockTest.size());
        //SCORE 分数
        values.put("SCORE", score);
        //用时
        values.put("USE_TIME", time);
        //科目
        values.put("KEMU_TYPE", KeMu);
        //practicetype 驾照类型
        values.put("PRACTICETYPE", practicetype);
        //RIGHT_COUNT 答对题的数量
        values.put("RIGHT_COUNT", rightNums);
        //DoTopicDate 日期
        values.put("DoTopicDate", date);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        list.add(values);
        // The row is written before upLoad() runs, so the upload's query for UPLOAD 0 includes
        // this exam.
        dao.insert("score", list);
    }

    /**
     * Receives right-or-wrong notices from the pages; no action is taken here.
     */
    @Override
    public void SendMessageValue(int rightOrWrong) {
    }

    /**
     * Receives an ID string from a page. When it contains a comma, the last character is removed,
     * so "12,34," becomes "12,34"; a string without a comma leaves IDs unchanged.
     */
    @Override
    public void SendIDsValue(String strValue) {
        if (strValue.contains(",")) {
            IDs = strValue.substring(0, strValue.length() - 1);
        }
    }

    //按题目ID查询本次考试的题目
    public void select() {
        Cursor cursor;

        String sql = "select * from user where ID in (" + IDs + ")";
        cursor = dao.select(sql, null);

        if (dataCuoti == null) {
            dataCuoti = new ArrayList<>();
        }
        dataCuoti.clear();
        // Each matched row becomes one Questions object. Rows come in the order the database
        // returns them, not in exam order.
        while (cursor.moveToNext()) {
            Questions questions = new Questions();
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            int ID = cursor.getInt(cursor.getColumnIndex("ID"));
            int TYPE = cursor.getInt(cursor.getColumnIndex("TYPE"));
            String INTNUMBER = cursor.getString(cursor.getColumnIndex("INTNUMBER"));
            int STRTPPE = cursor.getInt(cursor.getColumnIndex("STRTPPE"));
            int STRTYPE_L = cursor.getInt(cursor.getColumnIndex("STRTYPE_L"));
            String LICENSETYPE = cursor.getString(cursor.getColumnIndex("LICENSETYPE"));
            String QUESTION = cursor.getString(cursor.getColumnIndex("QUESTION"));
            String ANSWER_A = cursor.getString(cursor.getColumnIndex("ANSWER_A"));
            String ANSWER_B = cursor.getString(cursor.getColumnIndex("ANSWER_B"));
            String ANSWER_C = cursor.getString(cursor.getColumnIndex("ANSWER_C"));
            String ANSWER_D = cursor.getString(cursor.getColumnIndex("ANSWER_D"));
            String ANSWER_E = cursor.getString(cursor.getColumnIndex("ANSWER_E"));
            String ANSWER_F = cursor.getString(cursor.getColumnIndex("ANSWER_F"));
            String ANSWER_G = cursor.getString(cursor.getColumnIndex("ANSWER_G"));
            String ANSWERTRUE = cursor.getString(cursor.getColumnIndex("ANSWERTRUE"));
            String EXPLAIN = cursor.getString(cursor.getColumnIndex("EXPLAIN"));
            String BESTANSWERID = cursor.getString(cursor.getColumnIndex("BESTANSWERID"));
            int KEMU = cursor.getInt(cursor.getColumnIndex("KEMU"));
            String JIESHI_FROM = cursor.getString(cursor.getColumnIndex("JIESHI_FROM"));
            int ERROR = cursor.getInt(cursor.getColumnIndex("ERROR"));
            String MORETYPES = cursor.getString(cursor.getColumnIndex("MORETYPES"));
            int CHAPTERID = cursor.getInt(cursor.getColumnIndex("CHAPTERID"));
            String SINAIMG = cursor.getString(cursor.getColumnIndex("SINAIMG"));
            String VIDEO_URL = cursor.getString(cursor.getColumnIndex("VIDEO_URL"));
            int FAVERITE = cursor.getInt(cursor.getColumnIndex("FAVERITE"));
            int DIFF_DEGREE = cursor.getInt(cursor.getColumnIndex("DIFF_DEGREE"));
            int ISSY = cursor.getInt(cursor.getColumnIndex("ISSY"));
            String IMAGE = cursor.getString(cursor.getColumnIndex("IMAGE"));
            int COUNTS = cursor.getInt(cursor.getColumnIndex("COUNTS"));
            String STR = cursor.getString(cursor.getColumnIndex("STR"));

            questions.set_id(_id);
            questions.setID(ID);
            questions.setTYPE(TYPE);
            questions.setINTNUMBER(INTNUMBER);
            questions.setSTRTPPE(STRTPPE);
            questions.setSTRTYPE_L(STRTYPE_L);
            questions.setLICENSETYPE(LICENSETYPE);
            questions.setQUESTION(QUESTION);
            questions.setANSWER_A(ANSWER_A);
            questions.setANSWER_B(ANSWER_B);
            questions.setANSWER_C(ANSWER_C);
            questions.setANSWER_D(ANSWER_D);
            questions.setANSWER_E(ANSWER_E);
            questions.setANSWER_F(ANSWER_F);
            questions.setANSWER_G(ANSWER_G);
            questions.setANSWERTRUE(ANSWERTRUE);
            questions.setEXPLAIN(EXPLAIN);
            questions.setBESTANSWERID(BESTANSWERID);
            questions.setKEMU(KEMU);
            questions.setJIESHI_FROM(JIESHI_FROM);
            questions.setERROR(ERROR);
            questions.setMORETYPES(MORETYPES);
            questions.setCHAPTERID(CHAPTERID);
            questions.setSINAIMG(SINAIMG);
            questions.setVIDEO_URL(VIDEO_URL);
            questions.setFAVERITE(FAVERITE);
            questions.setDIFF_DEGREE(DIFF_DEGREE);
            questions.setISSY(ISSY);
            questions.setIMAGE(IMAGE);
            questions.setCOUNTS(COUNTS);
            questions.setSTR(STR);
            // Every loaded question gets choose "0" and CUOTI 1, whatever was stored in the table.
            questions.setChoose("0");
            questions.setCUOTI(1);
            dataCuoti.add(questions);
        }
        cursor.close();
    }

    //上传所有未上传的成绩
    public void upLoad() {

        //查询本地数据库 上传所有未上传的成绩

        if (scoreList == null) {
            scoreList = new ArrayList<>();
        }
        scoreList.clear();
        // Selects every local score row still pending, including rows from earlier exams whose
        // upload failed or was skipped because no user name was stored.
        String sql = "select * from score where UPLOAD = ? ";

        Cursor cursor = dao.select(sql, new String[]{"0"});

        // Copies each pending row into a ScoreBean so the cursor can be closed before any request
        // is made.
        while (cursor.moveToNext()) {
            ScoreBean scoreBean = new ScoreBean();
            //得到id
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            //ID
            String ID = cursor.getString(cursor.getColumnIndex("ID"));
            //CHOOSE
            String CHOOSE = cursor.getString(cursor.getColumnIndex("CHOOSE"));
            //UPLOAD 是否上传  默认是0
            int UPLOAD = cursor.getInt(cursor.getColumnIndex("UPLOAD"));
            //QUESTION_COUNT 考试题数
            int QUESTION_COUNT = cursor.getInt(cursor.getColumnIndex("QUESTION_COUNT"));
            //SCORE 分数
            int SCORE = cursor.getInt(cursor.getColumnIndex("SCORE"));
            //用时
            int USE_TIME = cursor.getInt(cursor.getColumnIndex("USE_TIME"));
            //科目
            int KEMU_TYPE = cursor.getInt(cursor.getColumnIndex("KEMU_TYPE"));
            //practicetype 驾照类型
            int PRACTICETYPE = cursor.getInt(cursor.getColumnIndex("PRACTICETYPE"));
            //RIGHT_COUNT 答对题的数量
            int RIGHT_COUNT = cursor.getInt(cursor.getColumnIndex("RIGHT_COUNT"));
            //DoTopicDate 日期
            String DoTopicDate = cursor.getString(cursor.getColumnIndex("DoTopicDate"));

            scoreBean.set_id(_id);
            scoreBean.setID(ID);
            scoreBean.setCHOOSE(CHOOSE);
            scoreBean.setUPLOAD(UPLOAD);
            scoreBean.setQUESTION_COUNT(QUESTION_COUNT);
            scoreBean.setSCORE(SCORE);
            scoreBean.setUSE_TIME(USE_TIME);
            scoreBean.setKEMU_TYPE(KEMU_TYPE);
            scoreBean.setPRACTICETYPE(PRACTICETYPE);
            scoreBean.setRIGHT_COUNT(RIGHT_COUNT);
            scoreBean.setDoTopicDate(DoTopicDate);

            scoreList.add(scoreBean);
        }
        cursor.close();


        // Sends one POST per pending row; the requests are independent, so one failing does not
        // stop the others.
        for (int i = 0; i < scoreList.size(); i++) {
            Map<String, String> params = new HashMap<>();
            params.put("ID", scoreList.get(i).getID());
            params.put("CHOOSE", scoreList.get(i).getCHOOSE());
            params.put("UPLOAD", "" + scoreList.get(i).getUPLOAD());
            params.put("QUESTION_COUNT", "" + scoreList.get(i).getQUESTION_COUNT());
            params.put("SCORE", "" + scoreList.get(i).getSCORE());
            params.put("USE_TIME", "" + scoreList.get(i).getUSE_TIME());
            params.put("KEMU_TYPE", "" + scoreList.get(i).getKEMU_TYPE());
            params.put("PRACTICETYPE", "" + scoreList.get(i).getPRACTICETYPE());
            params.put("RIGHT_COUNT", "" + scoreList.get(i).getRIGHT_COUNT());
            params.put("DoTopicDate", scoreList.get(i).getDoTopicDate());

            // The row's local _id is captured as a final copy so each callback updates its own
            // row.
            final int rowId = scoreList.get(i).get_id();

            // Posts the row's columns as form parameters to the configured base URL plus the
            // exam-score submit path.
            OkHttpUtils.post().url(GlobalParameter.httpxcbUrl + "/JiaKaoApi/Examination/SubmitExamScore").params(params).build().execute(new Callback<String>() {

                @Override
                public String parseNetworkResponse(Response response, int id) throws Exception {
                    // The raw response body is passed on as a string to onResponse.
                    return response.body().string();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On a network failure the error is logged and a toast is shown. The row keeps
                    // UPLOAD 0, so the next upLoad() call sends it again.
                    Log.d("ErrorRequest", "onError: " + e.getMessage());
                    Toast.makeText(MockTestDetail.this, "网络异常！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    // The upload counts as successful only when the JSON parses and carries a
                    // non-null data object.
                    ScoreResultBean bean = GsonUtils.fromJson(response, ScoreResultBean.class);
                    if (bean != null && bean.getData() != null) {
                        Log.e("TAG", "onResponse: -----------上传成绩成功--" + bean.getMessage());
                        ContentValues cv = new ContentValues();
                        // UPLOAD is replaced by the server's id, so the row no longer matches
                        // UPLOAD = 0 on later calls, unless that id is itself 0.
                        cv.put("UPLOAD", bean.getData().getId());

                        String whereArgs[] = new String[]{"" + rowId};

                        // Updates only the row with the captured _id; the return value is the
                        // number of rows changed.
                        long update = dao.update("score", cv, "_id=?", whereArgs);

                        if (update > 0) {
                            Log.e("TAG", "dao.insert: -----获取考试ID成功");
                        } else {
                            Log.e("TAG", "onItemClick: -----获取考试ID失败");
                        }
                    } else {
                        // A failed or unparseable response is only logged, and the row stays
                        // pending for a later call.
                        Log.e("TAG", "onResponse: -----------上传成绩失败--" + (bean != null ? bean.getMessage() : null));
                    }
                }
            });
        }
    }
}
