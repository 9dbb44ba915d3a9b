/*
 * Reads the group list from the asset trafficsign/desc.txt into two parallel lists and shows the
 * titles in a ListView. A tap opens TrafficSignSecondListActivity with the title and folder at
 * that position. parseConfig must fill the lists before the adapter is set, because the
 * ArrayAdapter is built over titleList itself.
 */
package com.wellano.carfriend.drivingexam.trafficsign;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 交通知识一级列表: the groups listed in assets/trafficsign/desc.txt, one "Title=folder" a line
 * (lines starting with "title" are skipped, as in the second level). A row opens the sign groups
 * of trafficsign/<folder>/ (TrafficSignSecondListActivity).
 */
public class TrafficSignFirstListActivity extends BaseActivity {

	private static final String TAG = "TrafficSignFirstListActivity";
	private ListView listview;
	/**
	 * titleList and folders always grow together, so index i of one matches index i of the other,
	 * and a row position picks both.
	 */
	private List<String> titleList = new ArrayList<String>();
	private List<String> folders = new ArrayList<String>();

	@Override
	protected void setContentLayout() {
		// Registered so that ExitApplication.exit can finish this screen.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.trafficsgin_list_layout);
	}

	@Override
	protected void findViews() {
		listview = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void init() {
		parseConfig();
		listview.setAdapter(new ArrayAdapter<String>(mContext, R.layout.hide_question_item, R.id.item_title, titleList));
		listview.setDivider(null);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TrafficSignSecondListActivity.lanuch(TrafficSignFirstListActivity.this, TrafficSignSecondListActivity.class,
						titleList.get(position), folders.get(position));
			}
		});
	}

	private void parseConfig() {
		try {
			BufferedReader bReader = new BufferedReader(new InputStreamReader(getAssets().open("trafficsign/desc.txt"), "UTF-8"));
			String line = null;
			while ((line = bReader.readLine()) != null) {
				// Example: "Signs=road" gives title Signs and folder road. With "a=b=c", only a
				// and b are used. A line without "=" splits into one part and is dropped.
				String[] split = line.split("=");
				if (!line.startsWith("title") && split.length > 1) {
					titleList.add(split[0]);
					folders.add(split[1]);
				}
			}
			bReader.close();
		} catch (Exception e) {
			// A read error is only logged; the rows parsed before it stay in the lists, and the
			// list shows them.
			Logger.i(TAG, "解释异常:" + e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent is told about every resume and every pause of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
