/*
 * Lists topic-based practice sets for the current lesson. Each row's label comes from one string
 * array, and its keyword from a parallel array at the same index. loadKeywordIds asks the DAO for
 * the ids tagged with each keyword within the lesson's id bounds, storing the ids in mListIdMap
 * and the counts in mCountIdList by row. Clicking a row publishes the keyword and ids through
 * GlobalParams and opens the exercise screen.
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
 * 专项练习列表页
 * 
 */
public class EnforceListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private String[] items, keywords;
	private MyAdaper adaper;
	private QuestionDao dao;
	private List<Integer> mCountIdList = new ArrayList<Integer>();
	private Map<Integer, List<Integer>> mListIdMap = new HashMap<Integer, List<Integer>>();
	private static List<Integer> mRandomList = new ArrayList<Integer>();

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.chaper_list_layout);
		dao = new QuestionDao(mContext);
	}

	@Override
	protected void init() {
		String title = getIntent().getStringExtra(titleKey);
		setTitle(title);
		// The items and keywords arrays must have the same length and order: getView reads labels
		// by position, and the click handler reads keywords by the same position.
		if (GlobalParams.what_lesson == 1) {
			items = getResources().getStringArray(R.array.enforce_lesson1_items);
			keywords = getResources().getStringArray(R.array.enforce_lesson1_keywords);
		}
		if (GlobalParams.what_lesson == 4) {
			items = getResources().getStringArray(R.array.enforce_lesson4_items);
			keywords = getResources().getStringArray(R.array.enforce_lesson4_keywords);
		}
		adaper = new MyAdaper();
		// getView reads mCountIdList, which loadKeywordIds below fills before the list is first
		// laid out after onCreate.
		listview.setAdapter(adaper);

		//获取id
		loadKeywordIds();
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
				// Stores the keyword string itself, not the row position, for the exercise screen.
				GlobalParams.enforce_chapter = keywords[position];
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

	private List<Integer> loadKeywordIds() {

		int total = 0;
		if (GlobalParams.what_lesson == 1) {
			for (int i = 0; i < keywords.length; i++) {
				String moretype = keywords[i];
				// The bounds 0 and 974 lie one outside the lesson 1 id span of 1 to 973 used by
				// the chapter ranges. Likewise, 1536 and 2337 below lie one outside 1537 to 2336
				// for lesson 4.
				List<Integer> ids = dao.getIdListByMoretype(moretype, 0, 974);
				// Row i's ids and count are stored under the same index i that the click handler
				// and getView use.
				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());

			}

		}
		if (GlobalParams.what_lesson == 4) {
			for (int i = 0; i < keywords.length; i++) {
				String moretype = keywords[i];
				List<Integer> ids = dao.getIdListByMoretype(moretype, 1536, 2337);
				mListIdMap.put(i, ids);
				total += ids.size();
				mCountIdList.add(ids.size());
			}
		}
		return mCountIdList;
	}

	public void processItemClick(int position) {
		GlobalParams.mode = 0;
		Intent intent = new Intent(mContext, Lesson1And4ExeciseActivity.class);
		// A keyword that matched no question leaves an empty list, so the size check below makes
		// the click do nothing.
		GlobalParams.exerciseIds = mListIdMap.get(position);
		String title = getString(R.string.exe_title_enforce_lesson1);
		if (GlobalParams.what_lesson == 4) {
			title = getString(R.string.exe_title_enforce_lesson4);
		}
		intent.putExtra(titleKey, title);
		if ((GlobalParams.exerciseIds != null) && (GlobalParams.exerciseIds.size() > 0)) {
			startActivity(intent);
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
