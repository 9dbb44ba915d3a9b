/*
 * Lists the chapters of the current lesson (GlobalParams.what_lesson, 1 or 4), each with its
 * number of non-ignored questions, and opens the exercise screen on the clicked chapter's question
 * ids. loadChapterIds runs one query per chapter id range, keeping that chapter's ids in
 * mListIdMap and its count in mCountIdList under the row's index. A click hands the selection over
 * through GlobalParams (mode, chapter, exerciseIds) rather than through intent extras.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节列表页
 * 
 */
public class ChapterListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private String[] items;
	private MyAdaper adaper;
	private QuestionDao dao;
	/**
	 * Per-row question counts, filled by loadChapterIds in row order; getView reads them by
	 * position.
	 */
	private List<Integer> mCountIdList = new ArrayList<Integer>();
	/**
	 * Maps a chapter row index to the ids of its non-ignored questions; processItemClick publishes
	 * the clicked entry as GlobalParams.exerciseIds.
	 */
	private Map<Integer, List<Integer>> mListIdMap = new HashMap<Integer, List<Integer>>();
	private static List<Integer> mRandomList = new ArrayList<Integer>();

	//条目对应的题库范围，以及条目个数
	private int[][] mLesson1ChapRange = { { 1, 365 }, { 366, 677 }, { 678, 864 }, { 865, 973 } }; //4个章节对应的题库范围
	/**
	 * Each pair holds the inclusive first and last question id of one chapter. Rows follow the
	 * order of these pairs, so a pair's index must match its label in the lesson's chapter string
	 * array.
	 */
	private int[][] mLesson4ChapRange = { { 1537, 1573 }, { 1574, 1765 }, { 1766, 1980 }, { 1981, 2042 }, { 2043, 2217 }, { 2218, 2311 },
			{ 2312, 2336 } }; //7个章节对应的题库范围

	@Override
	protected void setContentLayout() {
		// Registers with ExitApplication and creates the DAO here because setContentLayout is the
		// first hook onCreate runs, and init needs dao.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.chaper_list_layout);
		dao = new QuestionDao(mContext);
	}

	@Override
	protected void init() {
		// Chapter arrays exist only for lessons 1 and 4; for any other value items is not
		// assigned.
		if (GlobalParams.what_lesson == 1) {
			items = getResources().getStringArray(R.array.lesson1_chapter_items);
		}
		if (GlobalParams.what_lesson == 4) {
			items = getResources().getStringArray(R.array.lesson4_chapter_items);
		}
		adaper = new MyAdaper();
		// ListView calls getView only at layout, after onCreate, by which time loadChapterIds below
		// has filled mCountIdList.
		listview.setAdapter(adaper);

		//获取id
		loadChapterIds();
	}

	@Override
	protected void findViews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position doubles as the chapter index that is stored globally for the
				// exercise screen.
				GlobalParams.what_chapter = position;
				processItemClick(position);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	private class MyAdaper extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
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

			// Reuses convertView only when it is a RelativeLayout; anything else gets a freshly
			// inflated hide_question_item.
			if ((convertView == null) || !(convertView instanceof RelativeLayout)) {
				view = View.inflate(mContext, R.layout.hide_question_item, null);
			} else {
				view = convertView;
			}
			TextView item_title = (TextView) view.findViewById(R.id.item_title);
			int count = mCountIdList.get(position);
			item_title.setText(items[position]);
			TextView question_count = (TextView) view.findViewById(R.id.question_count);
			question_count.setText(count + "题");
			return view;
		}
	}

	private List<Integer> loadChapterIds() {

		int total = 0;
		if (GlobalParams.what_lesson == 1) {
			for (int i = 0; i < mLesson1ChapRange.length; i++) {

				// The bounds are widened by one because the query uses strict comparisons. For
				// {366, 677}, start is 365 and end is 678, so id > 365 and id < 678 selects ids
				// 366 through 677 inclusive.
				int start = mLesson1ChapRange[i][0] - 1;
				int end = mLesson1ChapRange[i][1] + 1;
				// Rows whose ignore column is non-zero are left out, so a chapter's count can be
				// smaller than the size of its range.
				String sql = " select id from question_record where ignore = 0 and id > " + start + " and id< " + end;
				List<Integer> ids = dao.getIdsByRang(sql);

				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());

			}

		}
		if (GlobalParams.what_lesson == 4) {
			for (int i = 0; i < mLesson4ChapRange.length; i++) {
				int start = mLesson4ChapRange[i][0] - 1;
				int end = mLesson4ChapRange[i][1] + 1;
				String sql = " select id from question_record where ignore = 0 and id > " + start + " and id< " + end;
				List<Integer> ids = dao.getIdsByRang(sql);
				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());
			}
		}
		return mCountIdList;
	}

	public void processItemClick(int position) {
		// Mode 0 is set for chapter practice; ErrorListActivity sets 1 for error review.
		GlobalParams.mode = 0;
		Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
		// get returns null when the position has no map entry, and a chapter whose query returned
		// no ids has an empty list. In both cases the check below starts nothing, so the click has
		// no effect.
		GlobalParams.exerciseIds = mListIdMap.get(position);
		String title = getString(R.string.exe_title_chapter_lesson1);
		if (GlobalParams.what_lesson == 4) {
			title = getString(R.string.exe_title_chapter_lesson4);
		}
		intent.putExtra(titleKey, title);
		if ((GlobalParams.exerciseIds != null) && (GlobalParams.exerciseIds.size() > 0)) {
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
