/*
 * Lets the user start a full mock exam: it shows the subject, question bank and exam format, then
 * draws a random question set and hands it to MockTestDetail. The full question bank must first be
 * stored through the static setDataQuestions, since select reads it on every tap of the start
 * button. On start, select fills dataMockTest and dataID and both go into the intent. A "开始考试"
 * EventBus message is then posted so an open result screen closes, and this screen finishes.
 */
package com.wellano.carfriend.drivingexam.questions;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.base.BaseFragmentActivity;
import com.wellano.carfriend.drivingexam.bean.EventBusMsg;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 全真模拟考试
 */

public class MockTestActivity extends BaseFragmentActivity implements View.OnClickListener{
    private ImageView iv_icon_mocktest;
    private TextView tv_nick_mocktest, tv_kemu_mocktest, tv_tiku_mocktest, tv_biaozhun_mocktest;
    private TextView tv_hege_mocktest, tv_button_mocktest;
    private Intent intent;
    /**
     * Static question bank for the chosen subject and table, stored by whoever calls
     * setDataQuestions; select splits it by TYPE.
     */
    private static List<Questions> dataQuestions;
    /**
     * The drawn exam, reused across taps: select clears and refills it each time.
     */
    private List<Questions> dataMockTest;
    private int KeMu;
    private String table;
    /**
     * IDs of the drawn questions, in the same order as dataMockTest.
     */
    private List<Integer> dataID;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mock_test;
    }

    @Override
    protected void findViews() {
        iv_icon_mocktest = (ImageView) findViewById(R.id.iv_icon_mocktest);
        tv_nick_mocktest = (TextView) findViewById(R.id.tv_nick_mocktest);
        tv_kemu_mocktest = (TextView) findViewById(R.id.tv_kemu_mocktest);
        tv_tiku_mocktest = (TextView) findViewById(R.id.tv_tiku_mocktest);
        tv_biaozhun_mocktest = (TextView) findViewById(R.id.tv_biaozhun_mocktest);
        tv_hege_mocktest = (TextView) findViewById(R.id.tv_hege_mocktest);
        tv_button_mocktest = (TextView) findViewById(R.id.tv_button_mocktest);

    }

    @Override
    protected void init() {
        setTitle("全真模拟考试");
        KeMu = getIntent().getExtras().getInt("KeMu");
        table = getIntent().getExtras().getString("table");
        // Only subjects 1 and 4 get a label and format text; other values leave the views as laid
        // out.
        if (KeMu == 1) {
            tv_kemu_mocktest.setText("科目一");
            tv_biaozhun_mocktest.setText("100题,45分钟");
        } else if (KeMu == 4) {
            tv_kemu_mocktest.setText("科目四");
            tv_biaozhun_mocktest.setText("50题,30分钟");
        }
        if (table.equals("xiaoche")) {
            tv_tiku_mocktest.setText("小车(C1,C2,C3)");
        } else if (table.equals("huoche")) {
            tv_tiku_mocktest.setText("货车(A2,B2)");
        } else if (table.equals("keche")) {
            tv_tiku_mocktest.setText("客车(A1,A3,B1)");
        } else if (table.equals("motuoche")) {
            tv_tiku_mocktest.setText("摩托车(D,E,F)");
        }
        // The stored nickname replaces the default text only when it is not empty.
        if(!PreferenceUtils.getNickName().equals("")){
            tv_nick_mocktest.setText(PreferenceUtils.getNickName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_mocktest:
                // select must run before the extras are added, because it fills the two lists they
                // carry.
                select();//抽取模拟考试题目
                intent = new Intent(this, MockTestDetail.class);
                // The cast holds because select always creates dataMockTest as an ArrayList.
                intent.putExtra("dataMockTest", (Serializable) dataMockTest);//模拟考试题目
                // select also creates dataID as an ArrayList, which is the type the integer-list
                // extra expects.
                intent.putIntegerArrayListExtra("dataID", (ArrayList) dataID);//考试题目ID集合
                intent.putExtra("KeMu", KeMu);
                intent.putExtra("table", table);
                startActivity(intent);
                EventBusMsg busMsg = new EventBusMsg();
                busMsg.setMsg("开始考试");
                EventBus.getDefault().post(busMsg);
                // Finishing here means that going back from the exam does not return to this
                // screen.
                finish();
                break;
        }
    }

    public static void setDataQuestions(List<Questions> data) {
        dataQuestions = data;
    }

    /**
     * Draws a random exam. KeMu 1: 40 true/false + 60 single choice = 100. KeMu 4: 20 + 20 + 10
     * multiple choice if at least 10 multiple-choice questions exist, otherwise 25 + 25 = 50. Other
     * KeMu values leave both lists empty. The totals match the 100/50 used on the result screen.
     */
    public void select() {
        // Holds the indices already drawn from the current type's pool; it is cleared between
        // types because indices from different pools are unrelated.
        HashSet<Integer> integerHashSet = new HashSet<>();
        Random random = new Random();
        // The lists are created once and then cleared, so each call starts from an empty exam.
        if (dataMockTest == null) {
            dataMockTest = new ArrayList<>();
        }
        dataMockTest.clear();
        List<Questions> dataPanduan = new ArrayList<>();//判断题
        List<Questions> dataDanxuan = new ArrayList<>();//单选题
        List<Questions> dataDuoxuan = new ArrayList<>();//多选题
        // TYPE 1, 2 and 3 go to the true/false, single-choice and multiple-choice pools; any other
        // TYPE is left out of the exam.
        for (int i = 0; i < dataQuestions.size(); i++) {
            if (dataQuestions.get(i).getTYPE() == 1) {
                dataPanduan.add(dataQuestions.get(i));
            } else if (dataQuestions.get(i).getTYPE() == 2) {
                dataDanxuan.add(dataQuestions.get(i));
            } else if (dataQuestions.get(i).getTYPE() == 3) {
                dataDuoxuan.add(dataQuestions.get(i));
            }
        }
        if (dataID == null) {
            dataID = new ArrayList<>();
        }
        dataID.clear();
        if (KeMu == 1) {
            // Each repeated index adds one more pass, so the loop ends only after 40 distinct
            // picks, and a pool must hold at least as many questions as the count drawn from it.
            // For example, with 3 repeats the loop runs 43 times and still adds 40 questions.
            for (int i = 0, draws = 40; i < draws; i++) {
                try {
                    // With an empty true/false pool nothing is drawn, and the loop stops after its
                    // 40 passes.
                    if (dataPanduan.size() > 0) {
                        int pick = random.nextInt(dataPanduan.size());
                        if (!integerHashSet.contains(pick)) {
                            integerHashSet.add(pick);
                            dataMockTest.add(dataPanduan.get(pick));
                        } else {
                            draws += 1;
                        }
                    }
                } catch (Exception e) {
                    break;
                }
            }
            // 下标按题型各自去重
            integerHashSet.clear();
            for (int i = 0, draws = 60; i < draws; i++) {
                try {
                    // nextInt throws on an empty pool, and the empty catch below skips that pass.
                    int pick = random.nextInt(dataDanxuan.size());
                    if (!integerHashSet.contains(pick)) {
                        integerHashSet.add(pick);
                        dataMockTest.add(dataDanxuan.get(pick));
                    } else {
                        draws += 1;
                    }
                } catch (Exception e) {
                }
            }
            // IDs are copied after all the draws, so their order follows the exam order: 40
            // true/false first, then 60 single choice.
            for (int i = 0; i < dataMockTest.size(); i++) {//这个循环用来给dataID赋值
                dataID.add(dataMockTest.get(i).getID());
            }
        } else if (KeMu == 4) {
            // The 10-question multiple-choice block is used only when the pool can supply 10
            // distinct questions; otherwise the 50 questions are split evenly between the other
            // two types.
            if (dataDuoxuan.size() >= 10) {//如果多选题不少于10个
                for (int i = 0, draws = 20; i < draws; i++) {
                    // Same guard as for subject 1: an empty true/false pool adds nothing here.
                    if (dataPanduan.size() > 0) {
                        int pick = random.nextInt(dataPanduan.size());
                        if (!integerHashSet.contains(pick)) {
                            integerHashSet.add(pick);
                            dataMockTest.add(dataPanduan.get(pick));
                        } else {
                            draws += 1;
                        }
                    }
                }
                integerHashSet.clear();
                for (int i = 0, draws = 20; i < draws; i++) {
                    int pick = random.nextInt(dataDanxuan.size());
                    if (!integerHashSet.contains(pick)) {
                        integerHashSet.add(pick);
                        dataMockTest.add(dataDanxuan.get(pick));
                    } else {
                        draws += 1;
                        // Logged on every repeated single-choice index, before the extra pass.
                        Log.e("TAG", "select: -----random---该数字已经被添加,不能重复添加");
                    }
                }
                integerHashSet.clear();
                // Drawn last, so the multiple-choice questions end the exam after 20 true/false
                // and 20 single-choice questions.
                for (int i = 0, draws = 10; i < draws; i++) {
                    int pick = random.nextInt(dataDuoxuan.size());
                    if (!integerHashSet.contains(pick)) {
                        integerHashSet.add(pick);
                        dataMockTest.add(dataDuoxuan.get(pick));
                    } else {
                        draws += 1;
                    }
                }
                for (int i = 0; i < dataMockTest.size(); i++) {//这个循环用来给dataID赋值
                    dataID.add(dataMockTest.get(i).getID());
                }
            } else {//如果多选题数量小于10
                // There is no size guard here: this branch relies on both pools being non-empty
                // and holding at least 25 questions each.
                for (int i = 0, draws = 25; i < draws; i++) {
                    int pick = random.nextInt(dataPanduan.size());
                    if (!integerHashSet.contains(pick)) {
                        integerHashSet.add(pick);
                        dataMockTest.add(dataPanduan.get(pick));
                    } else {
                        draws += 1;
                    }
                }
                integerHashSet.clear();
                for (int i = 0, draws = 25; i < draws; i++) {
                    int pick = random.nextInt(dataDanxuan.size());
                    if (!integerHashSet.contains(pick)) {
                        integerHashSet.add(pick);
                        dataMockTest.add(dataDanxuan.get(pick));
                    } else {
                        draws += 1;
                    }
                }
                for (int i = 0; i < dataMockTest.size(); i++) {//这个循环用来给dataID赋值
                    dataID.add(dataMockTest.get(i).getID());
                }
            }
        }
    }
}
