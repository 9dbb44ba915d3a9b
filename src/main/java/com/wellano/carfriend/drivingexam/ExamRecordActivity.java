/*
 * Shows the stored exam records for the current lesson as a list and lets the user open one record
 * or wipe them all. init loads the records for GlobalParams.what_lesson from ExamRecordDao into
 * mAllRecods, and the inner adapter reads that list directly by position. A row click passes the
 * chosen record to ExamResultActivity, and the clear button deletes the lesson's records in the
 * database and empties the same list. dao is created in setContentLayout and record_listview is
 * assigned in findViews, so both of those must run before init.
 */
package com.wellano.carfriend.drivingexam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.ExamRecordDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExamRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ExamRecordActivity";

    private ExamAdaper mAdaper;
    private ListView record_listview;
    /**
     * Backing list for both the adapter and the click handler. init replaces it with the DAO
     * result, and the adapter always reads this field, so it picks up the new list without being
     * rebuilt.
     */
    private List<ExamRecordBean> mAllRecods = new ArrayList<ExamRecordBean>();
    private ExamRecordDao dao;
    private RelativeLayout clear_btn;

    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(this);
        setContentView(R.layout.exam_record_list);
        dao = new ExamRecordDao(mContext);
    }

    @Override
    protected void init() {
        mAllRecods = dao.getExamRecordByLesson(GlobalParams.what_lesson);

        Logger.i(TAG, "mAllRecods :" + mAllRecods.size());

        setTitle("考试记录");
        mAdaper = new ExamAdaper();

        record_listview.setAdapter(mAdaper);
    }

    @Override
    protected void findViews() {
        record_listview = (ListView) findViewById(R.id.record_listview);
        clear_btn = (RelativeLayout) findViewById(R.id.clear_btn);

    }

    @Override
    protected void setListener() {
        record_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // getItem returns null in the adapter, so the record is taken straight from
                // mAllRecods at the clicked position.
                ExamRecordBean examRecordBean = mAllRecods.get(position);

                ExamResultActivity.lanuch(ExamRecordActivity.this, ExamResultActivity.class, examRecordBean);
            }
        });
        clear_btn.setOnClickListener(this);
    }

    private class ExamAdaper extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllRecods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            // A recycled row is reused only when it is a RelativeLayout; anything else gets a
            // fresh exam_record_item inflated.
            if (convertView == null || !(convertView instanceof RelativeLayout)) {
                view = View.inflate(mContext, R.layout.exam_record_item, null);
            } else {
                view = convertView;
            }
            TextView item_title = (TextView) view.findViewById(R.id.item_title);
            TextView used_time = (TextView) view.findViewById(R.id.used_time);
            TextView exam_time = (TextView) view.findViewById(R.id.exam_time);
            ExamRecordBean bean = mAllRecods.get(position);
            String name = bean.getExamName();
            String exTime = bean.getExamTime();
            int score = bean.getScore();

            // The title is the exam name plus the score in brackets, e.g. name "A" with score 92
            // gives "A(92分)".
            String content = name + "(" + score + "分)";
            item_title.setText(content);

            used_time.setText("用时:" + bean.getUseTime());
            // Cuts the exam time at its last colon, so "10:25:30" shows as "10:25". The time must
            // contain a colon: with none, lastIndexOf returns -1 and substring throws.
            exam_time.setText(exTime.substring(0, exTime.lastIndexOf(":")));
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clear_btn:
            //清空记录
            dao.clearRecord(GlobalParams.what_lesson);

            // The database rows are removed first, then the in-memory list is emptied and the
            // adapter notified, so the list shows empty without reloading.
            mAllRecods.clear();
            mAdaper.notifyDataSetChanged();
            break;
        }

    }

    protected void onResume() {
        // Umeng session timing; each MobclickAgent.onResume here is paired with
        // MobclickAgent.onPause in onPause.
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
