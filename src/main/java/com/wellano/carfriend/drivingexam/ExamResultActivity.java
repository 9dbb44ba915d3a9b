/*
 * Shows the score screen for one exam record and prepares global state for reviewing its answers.
 * lanuch puts the record in the static examBean before starting the activity. init colours the
 * score by pass or fail and loads that exam's answers and question ids, looked up by its exam
 * time, into GlobalParams. getAnswerErrorIds then classifies each question as unanswered, correct
 * or wrong and writes the map and the error id list back into GlobalParams. The two buttons open
 * the answer view in Lesson1And4ExeciseActivity or the PaiHanBang screen.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.exercise.Lesson1And4ExeciseActivity;
import com.wellano.carfriend.drivingexam.exercise.QuestionUtils;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamResultActivity extends BaseActivity implements View.OnClickListener {
    public static final int EXERCISE_WAY_SIMULATE = 3;
    private static final String TAG = "ExamResultActivity";
    private TextView used_time;
    private TextView score_tv;
    private TextView unit_tv;
    private TextView chen_hao;
    /**
     * Static, so it is shared by every instance and holds whichever record was passed to the most
     * recent lanuch call.
     */
    private static ExamRecordBean examBean;
    private String examtime;
    private TextView look_answer;
    private TextView look_paihang;
    private TextView school_tv;
    private QuestionDao dao;
    private Map<Integer, Integer> mArdDonePages = new HashMap<Integer, Integer>();
    private List<Integer> errIds;

    private TextView result_des;
    private TextView other_des;
    private ImageView back_face;

    /**
     * The bean is not put in the Intent; it is handed over through the static field, so init only
     * sees the right record if lanuch opened this screen.
     */
    public static void lanuch(Activity act, Class<?> activityClass, ExamRecordBean bean) {
        Intent intent = new Intent(act.getApplicationContext(), activityClass);
        examBean = bean;
        act.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {

        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.exam_result_layout);
        dao = new QuestionDao(mContext);

    }

    @Override
    protected void findViews() {
        setTitle("考试成绩 ");

        score_tv = (TextView) findViewById(R.id.score_tv);
        unit_tv = (TextView) findViewById(R.id.unit_tv);
        back_face = (ImageView) findViewById(R.id.back_face);
        used_time = (TextView) findViewById(R.id.used_time);
        chen_hao = (TextView) findViewById(R.id.chen_hao);
        school_tv = (TextView) findViewById(R.id.school_tv);
        result_des = (TextView) findViewById(R.id.result_des);
        other_des = (TextView) findViewById(R.id.other_des);

        look_answer = (TextView) findViewById(R.id.look_answer);
        look_paihang = (TextView) findViewById(R.id.look_paihang);

    }

    @Override
    protected void init() {
        try {

            int score = examBean.getScore();
            // 90 is the pass line. A score of 89 gets red text and the warning lines; 90 or more
            // gets green text, the title text and the success image.
            if (score < 90) {
                score_tv.setTextColor(getResources().getColor(R.color.red));
                unit_tv.setTextColor(getResources().getColor(R.color.red));
                result_des.setText("你可能就是那个马路杀手");
                other_des.setText("要多练习题哦");
            } else {
                score_tv.setTextColor(getResources().getColor(R.color.green));
                unit_tv.setTextColor(getResources().getColor(R.color.green));
                chen_hao.setTextColor(getResources().getColor(R.color.green));
                chen_hao.setText("民间车神");
                back_face.setImageResource(R.drawable.score_succe);
            }
            // Appending "" turns the int into its decimal text, e.g. 95 becomes "95".
            score_tv.setText(score + "");

            used_time.setText("用时:" + examBean.getUseTime());

            UserConfg userConfg = SPUserInfoUtils.getUserConfg(mContext);

            school_tv.setText("驾校:" + userConfg.getSchool());

            // Both lookups key on the exam time string, which links the stored record to its saved
            // answers and question ids.
            GlobalParams.examAswers = dao.getExmaAnswersByTime(examBean.getExamTime());
            GlobalParams.simulateIds = dao.getExmaIdsByTime(examBean.getExamTime());

        } catch (Exception e) {
            // Any failure while displaying or loading is only logged, and init carries on.
            // getAnswerErrorIds then still runs on whatever GlobalParams already held.
            e.printStackTrace();
            Logger.i(TAG, "init Ex:" + e.toString());
        }
        getAnswerErrorIds();

    }

    @Override
    protected void setListener() {
        look_answer.setOnClickListener(this);
        look_paihang.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Logger.i(TAG, "onClick");
        switch (v.getId()) {
        case R.id.look_answer:

            // These global flags switch the exercise screen into answer-viewing mode, so they are
            // set before the launch below.
            GlobalParams.exercise_way = Lesson1And4ExeciseActivity.LOOK_EXAM_ANSWER;
            GlobalParams.isLookAnswer = true;
            Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
            intent.putExtra("title", "查看答案");
            BaseActivity.lanuch(ExamResultActivity.this, Lesson1And4ExeciseActivity.class, "查看答案");

            break;
        case R.id.look_paihang:
            BaseActivity.lanuch(ExamResultActivity.this, PaiHanBang.class);
            break;

        default:
            break;
        }
    }

    private void getAnswerErrorIds() {

        Logger.i(TAG, "ids:" + "-------------");

        Integer userAnswer = 0;
        QuestionBean bean = null;
        errIds = new ArrayList<Integer>();
        // Walks every question id of this exam. For each one it compares the user's stored answer
        // with the correct answer, which QuestionUtils.transAnswerFomat converts into the same int
        // form.
        for (Integer id : GlobalParams.simulateIds) {
            bean = dao.getBeanById(id);
            userAnswer = GlobalParams.examAswers.get(id);
            int correctAn = QuestionUtils.transAnswerFomat(bean);
            String correct = bean.getTa();
            Logger.i(TAG, "ids:" + id);
            Logger.i(TAG, "userAnswer:" + userAnswer);
            Logger.i(TAG, "correctAn :" + correctAn);
            Logger.i(TAG, "correct :" + correct);
            Logger.i(TAG, "---------------------");
            // 0: unanswered, 1: correct, 2: wrong
            if (userAnswer == 0) {
                mArdDonePages.put(id, 0);
            } else if (userAnswer == correctAn) {
                // The Integer is unboxed here, so the two answers compare by numeric value rather
                // than by object identity.
                mArdDonePages.put(id, 1);
            } else {
                mArdDonePages.put(id, 2);
                // Only wrong answers go into errIds; unanswered questions are recorded in the map
                // with 0 but not counted as errors.
                errIds.add(id);
            }
        }
        // mArdDonePages is a field and is not cleared before the loop, so a second call adds to
        // the same map that GlobalParams.erroIdsMap references. errIds, by contrast, is a fresh
        // list on each call.
        GlobalParams.erroIdsMap = mArdDonePages;
        GlobalParams.errIds = errIds;
    }

    protected void onResume() {
        // Umeng session timing; each MobclickAgent.onResume here is paired with
        // MobclickAgent.onPause in onPause.
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
