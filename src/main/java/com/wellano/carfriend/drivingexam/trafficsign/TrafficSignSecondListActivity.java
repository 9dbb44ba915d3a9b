/*
 * Lists the entries of one traffic-knowledge folder in the app assets and opens the chosen one.
 * parseConfig reads trafficsign/<folder>/desc.txt, where the folder comes from the intent extra
 * that lanuch sets. It fills titleList together with either htmls or folders. The adapter shows
 * titleList, and a tap uses the same position to open an HTML page in ShowHtmlActivity or a
 * subfolder in TrafficSignThumbActivity. listview must be found in findViews before init attaches
 * the adapter.
 */
package com.wellano.carfriend.drivingexam.trafficsign;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ShowHtmlActivity;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 交通知识二级列表
 * 
 */
public class TrafficSignSecondListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TrafficSignListActivity";
	private ListView listview;
	private ExamAdaper mAdaper;
	public final static String ASSET_PATH = "file:///android_asset/";
	private List<String> titleList = new ArrayList<String>();
	private List<String> htmls = new ArrayList<String>();
	private List<String> folders = new ArrayList<String>();
	/**
	 * Set by any HTML line and never cleared, so it decides how every row in the list is opened.
	 */
	private boolean isHtml = false;
	//html文件
	private String fileName;
	//文件夹根路径
	private String fileRootPath;
	private String mFfolder;
	private static final String folderKey = "folder";
	
	public static void lanuch(Activity startAct, Class<?> clz,String title,String folder) {
		Intent i = new Intent(startAct.getApplicationContext(), clz);
		i.putExtra("title", title);
		i.putExtra(folderKey, folder);
		startAct.startActivity(i);
	}
	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.trafficsgin_list_layout);
	}

	@Override
	protected void init() {
		parseConfig();
		mAdaper =  new ExamAdaper();
		listview.setAdapter(mAdaper);
		listview.setDivider(null);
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
				Logger.i(TAG, "点击了....");
				// position indexes titleList and also htmls or folders, so those lists stay in
				// step only when desc.txt holds a single kind of entry.
				String title = titleList.get(position);
				if(isHtml){
					String html = htmls.get(position);
					ShowHtmlActivity.lanuch(TrafficSignSecondListActivity.this, ShowHtmlActivity.class, title, html);
				}else{
					String folder = folders.get(position);
					TrafficSignThumbActivity.lanuch(TrafficSignSecondListActivity.this, TrafficSignThumbActivity.class ,title, folder);
					Logger.i(TAG,"folder:"+folder);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private boolean parseConfig() {

		// A missing extra gives "trafficsign/null/", so the open below fails and the list stays
		// empty.
		mFfolder = getIntent().getStringExtra(folderKey);
		fileRootPath = "trafficsign/"+mFfolder+"/";
		AssetManager mAssets = getAssets();
		try {
			// The asset listing only feeds the log and does not affect which entries load.
			String[] mArray = mAssets.list("trafficsign");
			for(String path:mArray){
				Logger.i(TAG,"path:"+path);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		fileName = fileRootPath+"desc.txt";
		InputStream is = null;
		try {
			is = getAssets().open(fileName);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = bReader.readLine()) != null) {
				// Header lines beginning with "title" are skipped. The html test matches anywhere
				// in a line, so a folder line containing "html" is parsed as an HTML entry.
				if(!line.startsWith("title")){
					if(line.contains("html")){
						parseHtmlEntry(line);
						isHtml = true;
					}else{
						parseFolderEntry(line);
					}
				}
			}
			bReader.close();
			is.close();
		} catch (Exception e) {
			Logger.i(TAG, "解释异常:" + e.toString());
			// Any read error stops parsing, and the entries added before it stay in the lists;
			// init ignores the false result.
			return false;
		}
		return true;
	}

	private void parseFolderEntry(String line) {
		try {
			// Folder lines read Title=subfolder: with mFfolder "road", "Warnings=warn" adds
			// "Warnings" and "road/warn". Lines without '=', blank ones included, split into one
			// part and are skipped, and any parts after a second '=' are ignored.
			String[] split = line.split("=");
			if (split.length > 1) {
				String title = split[0];
				String folder = mFfolder +"/"+ split[1];
				titleList.add(title);
				folders.add(folder);
				Logger.i(TAG,"title:"+title+"----folder:"+folder);
			}
		} catch (Exception e) {
			Logger.i(TAG, "spilt异常:" + e.toString());
		}

	}
	private void parseHtmlEntry(String line) {
		try {
			// HTML lines put the file first: under folder "road", "stop.html=Stop" gives the title
			// "Stop" and the URL ASSET_PATH + "trafficsign/road/stop.html".
			String[] split = line.split("=");
			if (split.length > 1) {
				String title = split[1];
				String html = ASSET_PATH +fileRootPath+ split[0];
				titleList.add(title);
				htmls.add(html);
				Logger.i(TAG,"title:"+title+"----html:"+html);
			}
			Logger.i(TAG,"html 大小:"+htmls.size());
		} catch (Exception e) {
			Logger.i(TAG, "spilt异常:" + e.toString());
		}
	}

	private class ExamAdaper extends BaseAdapter {
		@Override
		public int getCount() {
			return titleList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handler reads the lists by position instead of using getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			// A recycled row is reused only when it is a RelativeLayout; anything else gets a
			// freshly inflated hide_question_item.
			if (convertView != null && convertView instanceof RelativeLayout) {
				v = convertView;
			} else {
				v = View.inflate(mContext, R.layout.hide_question_item, null);
			}

			TextView item_title = (TextView) v.findViewById(R.id.item_title);
			TextView question_count = (TextView) v.findViewById(R.id.question_count);
			// The shared row layout's count field is hidden, since these rows show only a title.
			question_count.setVisibility(View.GONE);
			
			item_title.setText(titleList.get(position));

			return v;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time the visits to this
		// page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
