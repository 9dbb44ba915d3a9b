/*
 * Lists the questions answered wrongly in the current lesson: a leading row for all of them, then
 * one row per chapter id range. loadErrorIds collects rows with error = 1 per range into
 * mListIdMap, appends them all to mAllIds, and puts the overall count first in mCountIdList, so
 * row n (n ≥ 1) shows chapter n - 1. A clear button resets the error flag on every question and
 * zeroes the counts on screen through a main-thread Handler. Clicking a row hands its ids to the
 * exercise screen in mode 1 through GlobalParams.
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

/**
 * 错题列表页
 * 
 */
public class ErrorListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private String[] lesson_items;
	private MyAdaper adaper;
	private QuestionDao dao;
	private List<Integer> mCountIdList = new ArrayList<Integer>();
	/**
	 * Holds all wrongly answered ids across chapters, in chapter order; row 0 opens this list
	 * itself.
	 */
	private List<Integer> mAllIds = new ArrayList<Integer>();
	private Map<Integer, List<Integer>> mListIdMap = new HashMap<Integer, List<Integer>>();
	private static List<Integer> mRandomList = new ArrayList<Integer>();
	private RelativeLayout clear_btn;
	private TextView clear_tv;

	//条目对应的题库范围，以及条目个数
	private int[][] mLesson1ChapRange = { { 1, 365 }, { 366, 677 }, { 678, 864 }, { 865, 973 } }; //4个章节对应的题库范围
	/**
	 * Copies the chapter id ranges of ChapterListActivity, so the two screens group ids the same
	 * way only while both tables stay equal.
	 */
	private int[][] mLesson4ChapRange = { { 1537, 1573 }, { 1574, 1765 }, { 1766, 1980 }, { 1981, 2042 }, { 2043, 2217 }, { 2218, 2311 },
			{ 2312, 2336 } }; //7个章节对应的题库范围

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.hide_question_layout);
		dao = new QuestionDao(mContext);
	}

	@Override
	protected void init() {
		String title = getIntent().getStringExtra(titleKey);
		setTitle(title);
		if (GlobalParams.what_lesson == 1) {
			lesson_items = getResources().getStringArray(R.array.lesson1_list_items);
		}
		if (GlobalParams.what_lesson == 4) {
			lesson_items = getResources().getStringArray(R.array.lesson4_list_items);
		}
		// Row 0's label becomes the all-errors text, to match the total that loadErrorIds puts at
		// index 0. getCount uses this array's length, so the array needs one entry more than there
		// are chapter ranges.
		lesson_items[0] = getString(R.string.exe_error_all);
		adaper = new MyAdaper();
		listview.setAdapter(adaper);

		//获取id
		loadErrorIds();
	}

	private List<Integer> loadErrorIds() {

		int total = 0;
		if (GlobalParams.what_lesson == 1) {

			for (int i = 0; i < mLesson1ChapRange.length; i++) {

				int start = mLesson1ChapRange[i][0] - 1;
				int end = mLesson1ChapRange[i][1] + 1;
				String sql = " select id from question_record where error = 1 and id > " + start + " and id< " + end;
				List<Integer> ids = dao.getIdsByRang(sql);
				mAllIds.addAll(ids);
				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());

			}
			// Inserting at index 0 shifts each chapter count along by one. With chapter counts 3,
			// 0, 5, 2 the list becomes 10, 3, 0, 5, 2, which matches the five rows.
			mCountIdList.add(0, mAllIds.size());

		}
		if (GlobalParams.what_lesson == 4) {
			for (int i = 0; i < mLesson4ChapRange.length; i++) {
				int start = mLesson4ChapRange[i][0] - 1;
				int end = mLesson4ChapRange[i][1] + 1;
				String sql = " select id from question_record where error = 1 and id > " + start + " and id< " + end;
				List<Integer> ids = dao.getIdsByRang(sql);
				mAllIds.addAll(ids);
				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());

			}
			mCountIdList.add(0, mAllIds.size());
		}
		return mCountIdList;
	}

	@Override
	protected void findViews() {
		listview = (ListView) findViewById(R.id.listview);
		clear_btn = (RelativeLayout) findViewById(R.id.clear_btn);
		clear_tv = (TextView) findViewById(R.id.clear_tv);
		clear_tv.setText(getString(R.string.clear_error));
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				processItemClick(position);
			}
		});

		// The Handler is created in setListener, which runs on the main thread during onCreate, so
		// handleMessage also runs there and may update the adapter. It zeroes each count but keeps
		// the list's size, because getView still reads it by row. It also empties the id
		// collections, so later clicks find no ids and show the no-errors toast.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int size = mCountIdList.size();
				mCountIdList.clear();
				for (int i = 0; i < size; i++) {
					mCountIdList.add(0);
				}
				mListIdMap.clear();
				mAllIds.clear();
				adaper.notifyDataSetChanged();
				clear_btn.setClickable(true);
			};
		};
		clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The two callbacks split the clear. onStart posts the message that resets the
				// screen and re-enables the button. onSuccess disables the button and runs the
				// update.
				AdLoadDialogTools.showProDialog(ErrorListActivity.this, "正在清除", new LoadHandler() {

					@Override
					public void onSuccess(long stime) {
						super.onSuccess(stime);
						clear_btn.setClickable(false);
						// With no WHERE clause, this clears the error flags of both lessons, not
						// only the lesson shown.
						String sql = "update question_record set error=0";
						dao.setColumnValue(sql);
					}

					@Override
					public void onStart(long stime) {
						super.onStart(stime);
						handler.sendEmptyMessage(0);
					}

				});
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	private class MyAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return lesson_items.length;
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
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if ((convertView == null) || !(convertView instanceof RelativeLayout)) {
				view = View.inflate(mContext, R.layout.hide_question_item, null);
			} else {
				view = convertView;
			}
			TextView item_title = (TextView) view.findViewById(R.id.item_title);
			TextView question_count = (TextView) view.findViewById(R.id.question_count);
			int count = mCountIdList.get(position);
			item_title.setText(lesson_items[position]);
			question_count.setText(count + "题");
			return view;
		}
	}

	public void processItemClick(int position) {
		// Mode 1 marks error review; the chapter and topic lists use 0.
		GlobalParams.mode = 1;
		Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
		if (position == 0) {
			// Passes mAllIds itself rather than a copy, so the clear handler's mAllIds.clear()
			// also empties GlobalParams.exerciseIds.
			GlobalParams.exerciseIds = mAllIds;
			PromptTools.showDebugToast(mContext, "所有item:" + position);
		} else {
			PromptTools.showDebugToast(mContext, "其它item:" + position);
			// position - 1 skips the all-errors row, so row 1 maps to chapter index 0. After a
			// clear the map is empty, so this yields null and the toast below is shown.
			GlobalParams.exerciseIds = mListIdMap.get(position - 1);
		}

		String title = getString(R.string.exe_title_error_lesson1);
		if (GlobalParams.what_lesson == 4) {
			title = getString(R.string.exe_title_error_lesson4);
		}
		intent.putExtra(titleKey, title);
		if ((GlobalParams.exerciseIds != null) && (GlobalParams.exerciseIds.size() > 0)) {

			startActivity(intent);
		} else {
			PromptTools.showToast(mContext, "没有错题");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
