/*
 * Shows how many questions are marked favourite (faverite = 1 in question_record), for the whole
 * lesson and for each chapter, in lesson 1 or 4 as GlobalParams.what_lesson chooses. loadFaveIds
 * queries each chapter's id range and fills three structures that the adapter and the click
 * handler read: counts by row, all ids, and ids by chapter. Tapping a row stores that row's ids in
 * GlobalParams.exerciseIds, sets mode 2 and opens Lesson1And4ExeciseActivity. The clear button
 * resets the favourite flags through a progress dialog, and a Handler on the UI thread then
 * empties and reloads the lists and refreshes the rows.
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
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaveListActivity extends BaseActivity implements View.OnClickListener{
    private ListView listview;
    /**
     * Row counts: index 0 holds the total and index i holds chapter i-1. The list needs at least
     * lesson_items.length entries or getView throws.
     */
    private List<Integer> mCountIdList = new ArrayList<Integer>();
    /**
     * All favourite ids in chapter order; these back the first row.
     */
    private List<Integer> mAllIds = new ArrayList<Integer>();
    /**
     * Maps the 0-based chapter index to that chapter's favourite ids; list row p reads key p-1.
     */
    private Map<Integer,List<Integer>> mListIdMap = new HashMap<Integer,List<Integer>>();
    /**
     * Inclusive question id ranges, one pair per chapter: four for lesson 1 and seven for lesson
     * 4.
     */
    private  int[][] mLesson1ChapRange={{1,365},{366,677},{678,864},{865, 973}};

    private  int[][] mLesson4ChapRange={{1537,1573},{1574,1765},{1766,1980},{1981,2042},{2043,2217},{2218,2311},{2312,2336}};

    private String[] lesson_items;

    private MyAdaper adaper;
    private QuestionDao dao;

    private RelativeLayout clear_btn;
    private TextView clear_tv;

    @Override
    protected void setContentLayout() {
        ExitApplication.getInstance().addActivity(FaveListActivity.this);
        setContentView(R.layout.hide_question_layout);
        dao = new QuestionDao(mContext);
    }

    @Override
    protected void init() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // what_lesson must be 1 or 4; any other value leaves lesson_items null, and the assignment
        // below then throws.
        if (GlobalParams.what_lesson == 1){
            lesson_items = getResources().getStringArray(R.array.lesson1_list_items);
        }
        if (GlobalParams.what_lesson == 4){
            lesson_items = getResources().getStringArray(R.array.lesson4_list_items);
        }
        // Relabels the first row as the all-favourites entry, replacing the resource's first
        // string.
        lesson_items[0] = getString(R.string.exe_fave_all);
        adaper = new MyAdaper();
        // listview is set in findViews, which must have run before this.
        listview.setAdapter(adaper);
        loadFaveIds();
    }
    /**
     * Fills the three collections for the current lesson and returns mCountIdList itself; any
     * what_lesson other than 1 or 4 adds nothing.
     */
    private List<Integer> loadFaveIds(){
        int total = 0;
        if (GlobalParams.what_lesson == 1){
            for (int i = 0; i<mLesson1ChapRange.length;i++){
                // The bounds widen by one because the query uses strict comparisons: for {366,677}
                // it asks for id > 365 and id < 678, which gives 366..677 inclusive.
                int  start = mLesson1ChapRange[i][0] - 1;
                int  end = mLesson1ChapRange[i][1] +1;
                String sql = " select id from question_record where faverite = 1 and id > " + start + " and id< " + end ;
                List<Integer> ids = dao.getIdsByRang(sql);
                mAllIds.addAll(ids);
                mListIdMap.put(i, ids);
                total = total + ids.size();
                mCountIdList.add(ids.size());
            }
            // The total goes in front after the loop, shifting chapter counts to rows 1..n;
            // chapters with 3, 0, 5 and 2 ids give [10,3,0,5,2].
            mCountIdList.add(0,mAllIds.size());
        }
        if (GlobalParams.what_lesson == 4){
            for (int i = 0; i<mLesson4ChapRange.length;i++){
                int  start = mLesson4ChapRange[i][0] - 1;
                int  end = mLesson4ChapRange[i][1] +1;
                String sql = " select id from question_record where faverite = 1 and id > " + start + " and id< " + end ;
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
        clear_tv = (TextView) findViewById(R.id.clear_tv);
        clear_tv.setText(getString(R.string.clear_faverite));
    }

    @Override
    protected void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                processItemClick(position);

            }
        });
        // Created on the UI thread, so handleMessage runs there and may touch views.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Cleared first because loadFaveIds appends.
                mCountIdList.clear();
                mListIdMap.clear();
                mAllIds.clear();
                loadFaveIds();
                adaper.notifyDataSetChanged();
                PromptTools.showToast(mContext,"清除完毕");
                clear_btn.setClickable(true);
            }
        };
        clear_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clear runs in onSuccess. onStart then asks handler to reload the counts and
                // re-enable the button.
                final LoadHandler loadHandler = new LoadHandler(){
                    @Override
                    public void onStart(long startTime) {
                        super.onStart(startTime);
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onSuccess(long spendTime) {
                        super.onSuccess(spendTime);
                        // Disabled while the update runs; handleMessage enables it again.
                        clear_btn.setClickable(false);
                        // Has no WHERE clause, so it resets favourites for every question, not
                        // only this lesson's ranges.
                        String sql = "update question_record set faverite=0";
                        dao.setColumnValue(sql);
                    }
                };
                AdLoadDialogTools.showProDialog(FaveListActivity.this, "正在清除", loadHandler);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
    public void processItemClick(int position) {
        // The mode is set even when no activity is started below.
        GlobalParams.mode = 2;
        Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
        if (position == 0) {
            // Shares the same list object, so a later clear in handleMessage also empties the list
            // that exerciseIds points to.
            GlobalParams.exerciseIds = mAllIds;
            PromptTools.showDebugToast(mContext, "所有item:" + position);
        } else {
            PromptTools.showDebugToast(mContext, "其它item:" + position);
            // Row p maps to chapter key p-1, because the map was filled with 0-based chapter
            // indexes.
            GlobalParams.exerciseIds = mListIdMap.get(position-1);
        }
        String title = getString(R.string.exe_title_faver_lesson1);
        if (GlobalParams.what_lesson == 4) {
            title = getString(R.string.exe_title_faver_lesson4);
        }
        intent.putExtra("title", title);
        // An empty or missing list only shows a toast; nothing is launched.
        if (GlobalParams.exerciseIds==null||GlobalParams.exerciseIds.size()<=0){
            PromptTools.showToast(mContext,"没有收藏");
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
            // Clicks use only the position, so this needs no item or id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null ;
            // A recycled row is reused only when it is a RelativeLayout; anything else is replaced
            // by a freshly inflated row.
            if (convertView!=null && convertView instanceof RelativeLayout){
                view = convertView;
            }else {
                view = View.inflate(mContext, R.layout.hide_question_item, null);
            }
            TextView item_title =(TextView)view.findViewById(R.id.item_title);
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
