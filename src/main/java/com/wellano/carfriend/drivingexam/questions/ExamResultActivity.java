/*
 * Shows the result of a finished mock exam from the values passed in the launching intent: the
 * score with a pass or fail icon, the time used, the wrong count and the number left unanswered.
 * findViews binds the views and init reads the extras into them, so findViews must run first. The
 * wrong-question list arrives through the static setDataQuestions before the user opens it.
 * Actions are published over EventBus as text messages ("查看错题", "排行榜", "重新考试"). The screen closes
 * itself when a "开始考试" message arrives, which MockTestActivity posts when a new exam starts.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.interfaces.IShareInfo;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 模拟考试成绩页面
 */

public class ExamResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tvFenshu, tvUsetTime, tvRongQuestion, tvDonot;
    private LinearLayout ll_push, ll_paihang, ll_seerong, ll_agin;
    private RelativeLayout llChengzhanshi;
    private Intent intent;
    private int rightNums;
    private int wrongNums;
    private String table = "", time = "";
    private int KeMu;
    private int score;
    /**
     * Ranking category sent to RankingActivity; it stays 1 when table matches none of the four
     * known names.
     */
    private int practicetype = 1;
    /**
     * Static so the previous screen can hand over the wrong questions through setDataQuestions
     * without an intent; it must be set before the wrong-question button is tapped, because its
     * size is read there.
     */
    private static List<Questions> dataCuoti;
    private Context mContext;
    private ImageView imgIconShow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected void findViews() {
        initState();
        tvFenshu = (TextView) findViewById(R.id.tv_exam_fenshu);
        tvUsetTime = (TextView) findViewById(R.id.tv_exam_time);
        tvRongQuestion = (TextView) findViewById(R.id.tv_exam_wrong);
        tvDonot = (TextView) findViewById(R.id.tv_exam_donot);
        imgIconShow = (ImageView) findViewById(R.id.img_exam_result_show);
        ll_seerong = (LinearLayout) findViewById(R.id.rel_exam_seerong);
        ll_seerong.setOnClickListener(this);
        ll_paihang = (LinearLayout) findViewById(R.id.rel_exam_paihang);
        ll_paihang.setOnClickListener(this);
        ll_push = (LinearLayout) findViewById(R.id.rel_exam_push);
        ll_push.setOnClickListener(this);
        ll_agin = (LinearLayout) findViewById(R.id.rel_exam_agan);
        ll_agin.setOnClickListener(this);
        llChengzhanshi = (RelativeLayout) findViewById(R.id.ll_tishi);
        // The prompt panel is shown only when no user id is stored, and is hidden for a signed-in
        // user.
        if (TextUtils.isEmpty(PreferenceUtils.getUserId())) {
            llChengzhanshi.setVisibility(View.VISIBLE);
        } else {
            llChengzhanshi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void init() {
        mContext = this;
        rightNums = getIntent().getExtras().getInt("rightNums");
        wrongNums = getIntent().getExtras().getInt("wrongNums");
        time = getIntent().getExtras().getString("time");
        KeMu = getIntent().getExtras().getInt("KeMu");
        score = getIntent().getExtras().getInt("score");
        table = getIntent().getExtras().getString("table");
        // Maps the question table name to the ranking category: xiaoche 1, huoche 2, keche 3,
        // motuoche 4.
        if (table.equals("xiaoche")) {
            practicetype = 1;
        } else if (table.equals("huoche")) {
            practicetype = 2;
        } else if (table.equals("keche")) {
            practicetype = 3;
        } else if (table.equals("motuoche")) {
            practicetype = 4;
        }
        // 90 is the pass mark for the icon, so a score of 89 shows the fail icon.
        if (score >= 90) {
            imgIconShow.setImageResource(R.drawable.icon_exam_pass);
        } else {
            imgIconShow.setImageResource(R.drawable.icon_exam_no_pass);
        }
        tvFenshu.setText(score + "分");
        // An empty time string is shown as 00:00.
        if (time.equals("")) {
            time = "00:00";
        }
        tvUsetTime.setText(time);
        tvRongQuestion.setText("" + wrongNums);
        // The unanswered count is the exam length minus the answered questions, using 100 for KeMu
        // 1 and 50 for any other value. For example, KeMu 4 with 38 right and 7 wrong shows 50 - 7
        // - 38 = 5.
        if (KeMu == 1) {
            tvDonot.setText("" + (100 - wrongNums - rightNums));
        } else {
            tvDonot.setText("" + (50 - wrongNums - rightNums));
        }

        setTitle("考试成绩");
        // The share link carries the score as a query parameter; it is built when the share dialog
        // asks for it, after init has set score.
        setShareInfo(new IShareInfo() {
            @Override
            public String getShareUrl() {
                return "http://m.exam-share.example/share/examresult.html?score=" + score;
            }

            @Override
            public String getShareTitle() {
                return "我的驾考成绩";
            }

            @Override
            public String getShareContent() {
                return "快来学车不和我一起做题吧！";
            }
        });

        // A background thread waits about 100 ms and then posts "查看错题"; the handler carries the
        // message back to the main thread before it goes out on EventBus.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // busMsg is one shared instance also used for "重新考试", so each post overwrites its
                // text.
                busMsg.setMsg("查看错题");
                EventBus.getDefault().post(busMsg);
            }
        }
    };

    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Declared after the handler but set before any message can reach it, since all field
     * initialisers run when the activity is constructed.
     */
    EventBusMsg busMsg = new EventBusMsg();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_exam_seerong:
                // Opens the wrong-question list in CollectionActivity in wrong-question mode,
                // passing the list's count, the subject and the table.
                intent = new Intent(this, CollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("KeMuNums", dataCuoti.size());
                bundle.putInt("KeMu", KeMu);
                bundle.putString("table", table);
                bundle.putString("moshi", "CUOTI");
                bundle.putInt("type", 5);
                bundle.putString("mockType", "mockTest");
                bundle.putString("title", "本次错题");
                intent.putExtras(bundle);
                startActivity(intent);
                // Set right after startActivity: the new activity cannot be created until this
                // click handler returns on the main thread, so the list is in place when it loads.
                CollectionActivity.setDataQuestions(dataCuoti);
                // Posts "查看错题" again one second after the list is opened.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;
            case R.id.rel_exam_paihang:
                intent = new Intent(this, RankingActivity.class);
                Bundle rankingBundle = new Bundle();
                rankingBundle.putInt("practicetype", practicetype);
                rankingBundle.putInt("kemu", KeMu);
                intent.putExtras(rankingBundle);
                startActivity(intent);
                // Uses a new message object here, unlike the shared busMsg used for the other two
                // actions.
                EventBusMsg rankingMsg = new EventBusMsg();
                rankingMsg.setMsg("排行榜");
                EventBus.getDefault().post(rankingMsg);
                break;
            case R.id.rel_exam_agan:
                busMsg.setMsg("重新考试");
                EventBus.getDefault().post(busMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventBusMsg event) {
        super.onEventMainThread(event);
        // Closes this result screen when a new exam starts, so a stale result is not left behind.
        if (event.getMsg().equals("开始考试")) {
            finish();
        }
    }

    public static void setDataQuestions(List<Questions> data) {
        dataCuoti = data;
    }
}
