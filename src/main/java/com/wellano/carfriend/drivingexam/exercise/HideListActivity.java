/*
 * Shows how many questions are hidden (ignore = 1 in question_record), in total and per chapter,
 * for lesson 1 or 4, using the same rows, ranges and click mapping as the favourites list.
 * getHideInfos fills the count, all-ids and per-chapter structures. Tapping a row stores its ids
 * in GlobalParams.exerciseIds, sets mode 3 and opens Lesson1And4ExeciseActivity. The clear button
 * resets every hidden flag on a background thread, which then messages a UI-thread Handler that
 * clears, reloads and redraws the lists.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HideListActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    /**
     * Index 0 holds the total and index i the count for chapter i-1, matching the adapter's rows.
     */
    private List<Integer> mCountIdList = new ArrayList<Integer>();
    private List<Integer> mAllIds = new ArrayList<Integer>();
    /**
     * Keyed by 0-based chapter index; list row p reads key p-1.
     */
    private Map<Integer,List<Integer>> mListIdMap = new HashMap<Integer,List<Integer>>();
    /**
     * Inclusive question id ranges, one pair per chapter.
     */
    private  int[][] mLesson1ChapRange={{1,365},{366,677},{678,864},{865, 973}};

    private  int[][] mLesson4ChapRange={{1537,1573},{1574,1765},{1766,1980},{1981,2042},{2043,2217},{2218,2311},{2312,2336}};

    private String[] lesson_items;
    private  String[] lesson4_items ;

    private MyAdaper adaper;
    private QuestionDao dao;

    private RelativeLayout clear_btn;


    public static final int EXERCISE_WAY_ENFORCE = 4;

    private static List<Integer> mRandomList = new ArrayList<>();


    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(HideListActivity.this);
        setContentView(R.layout.hide_question_layout);
        dao = new QuestionDao(mContext);
    }

    @Override
    protected void init() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        if (GlobalParams.what_lesson == 1){
            lesson_items = getResources().getStringArray(R.array.lesson1_list_items);
        }
        if (GlobalParams.what_lesson == 4){
            lesson_items = getResources().getStringArray(R.array.lesson4_list_items);
        }
        // Relabels the first row as the all-hidden entry; what_lesson must be 1 or 4 so that
        // lesson_items is set.
        lesson_items[0] = getString(R.string.exe_hide_all);
        adaper = new MyAdaper();
        listview.setAdapter(adaper);
        getHideInfos();
    }
    /**
     * Appends to the three collections, so handleMessage clears them before calling again; it
     * returns mCountIdList itself.
     */
    private List<Integer> getHideInfos(){
        int total = 0;
        if (GlobalParams.what_lesson == 1){
            for (int i = 0; i<mLesson1ChapRange.length;i++){
                // Widened by one to suit the strict > and < in the query: {1537,1573} becomes id >
                // 1536 and id < 1574.
                int  start = mLesson1ChapRange[i][0] - 1;
                int  end = mLesson1ChapRange[i][1] +1;
                String sql = " select id from question_record where ignore = 1 and id > " + start + " and id< " + end ;
                List<Integer> ids = dao.getIdsByRang(sql);
                mAllIds.addAll(ids);
                mListIdMap.put(i, ids);
                total = total + ids.size();
                mCountIdList.add(ids.size());
            }
            // The total goes in front after the chapters, so lesson 4's seven chapter counts plus
            // the total give eight entries.
            mCountIdList.add(0,mAllIds.size());
        }
        if (GlobalParams.what_lesson == 4){
            for (int i = 0; i<mLesson4ChapRange.length;i++){
                int  start = mLesson4ChapRange[i][0] - 1;
                int  end = mLesson4ChapRange[i][1] +1;
                String sql = " select id from question_record where ignore = 1 and id > " + start + " and id< " + end ;
                List<Integer> ids = dao.getIdsByRang(sql);
                mAllIds.addAll(ids);
                mListIdMap.put(i, ids);
                total = total + ids.size();
                mCountIdList.add(ids.size());
            }
            mCountIdList.add(0,mAllIds.size());
        }

        return mCountIdList;
    }

    @Override
    protected void findViews() {
        listview = (ListView) findViewById(R.id.listview);
        clear_btn = (RelativeLayout) findViewById(R.id.clear_btn);
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                processItemClick(position);

            }
        });
        // Bound to the UI thread that runs setListener, so the reload and the view changes happen
        // there.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mCountIdList.clear();
                mListIdMap.clear();
                mAllIds.clear();
                getHideInfos();
                adaper.notifyDataSetChanged();
                PromptTools.showToast(mContext,"清除完毕");
                clear_btn.setClickable(true);
            }
        };
        clear_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromptTools.showToast(mContext,"正在清除");
                // Runs the database update off the UI thread.
                new Thread(){
                    @Override
                    public void run() {
                        clear_btn.setClickable(false);
                        // Resets the hidden flag on every question, not only on this lesson's.
                        String sql = "update question_record set ignore=0";
                        dao.setColumnValue(sql);
                        // Sent only after the update returns, so the reload sees the cleared
                        // flags.
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
    public void processItemClick(int position) {
        // Set before the checks below, even when nothing is launched.
        GlobalParams.mode = 3;
        Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
        if (position == 0) {
            // The same list object as mAllIds, so a later clear also empties exerciseIds.
            GlobalParams.exerciseIds = mAllIds;
            PromptTools.showDebugToast(mContext, "所有item:" + position);
        } else {
            PromptTools.showDebugToast(mContext, "其它item:" + position);
            GlobalParams.exerciseIds = mListIdMap.get(position-1);
        }
        String title = getString(R.string.exe_title_hide_lesson1);
        if (GlobalParams.what_lesson == 4) {
            title = getString(R.string.exe_title_hide_lesson4);
        }
        intent.putExtra("title", title);
        // A chapter with no hidden questions shows a toast instead of opening the exercise screen.
        if (GlobalParams.exerciseIds==null||GlobalParams.exerciseIds.size()<=0){
            PromptTools.showToast(mContext,"没有屏蔽题");
        }else {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause to record an analytics session for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class MyAdaper extends BaseAdapter{

        @Override
        public int getCount() {
            return lesson_items.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position only.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null ;
            // Only a RelativeLayout convertView is reused; any other view leads to a new inflate.
            if (convertView!=null && convertView instanceof RelativeLayout){
                view = convertView;
            }else {
                view = View.inflate(mContext, R.layout.hide_question_item, null);
            }
            TextView item_title =(TextView)view.findViewById(R.id.item_title);
            // Throws if mCountIdList holds fewer entries than lesson_items has rows.
            int count = mCountIdList.get(position);
            item_title.setText(lesson_items[position]);
            TextView question_count = (TextView) view.findViewById(R.id.question_count);
            question_count.setText(count+"题");
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

    }
}
