/*
 * Lists the signs of one asset folder as a grid of thumbnails and opens the pager view at the
 * tapped one. init calls parseConfig, which reads trafficsign/<folder>/desc.txt from assets and
 * fills three parallel lists through spilt, and the adapter then draws one cell per entry. A tap
 * passes these same list objects and the tapped index to TrafficSignShowActivity.lanuch, and the
 * pager uses them as its page data.
 */
package com.wellano.carfriend.drivingexam.trafficsign;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TrafficSignThumbActivity extends BaseActivity {
	/**
	 * The extra key under which lanuch stores the folder and parseConfig reads it back.
	 */
	private static final String folderKey = "folder";

	private static final String TAG = "TrafficSignThumbActivity";

	/**
	 * Only spilt fills these lists, and it adds to all three together, so index i in each belongs
	 * to the same sign.
	 */
	private List<String> picPaths = new ArrayList<String>();

	private List<String> titles = new ArrayList<String>();

	private List<String> descs = new ArrayList<String>();

	private Adapter adapter;

	private GridView gridview;

	private String fileName;

	private String fileRootPath;

	/**
	 * The folder chooses which asset directory is read. Without the extra, the string
	 * concatenation in parseConfig looks under trafficsign/null/.
	 */
	public static void lanuch(Activity startAct, Class<?> cls, String title, String folder) {
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		intent.putExtra("title", title);
		intent.putExtra(folderKey, folder);
		startAct.startActivity(intent);
	}
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.traffic_sign_thumb_layout);
	}

	@Override
	protected void findViews() {
		gridview = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void init() {
		// Uses gridview from findViews, so findViews must already have run. If reading fails
		// partway, parseConfig returns false and the grid shows only the entries read before the
		// error.
		parseConfig();
		Logger.i(TAG, "picPaths :" + picPaths.size());
		Logger.i(TAG, "titles   :" + titles.size());
		Logger.i(TAG, "descs    :" + descs.size());

		adapter = new Adapter();
		gridview.setAdapter(adapter);
		gridview.setSelector(R.drawable.list_item_selector);

	}

	@Override
	protected void setListener() {
		super.setListener();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String title = getMyTitle();
				// The lists go by reference, so the pager shows exactly these entries, and
				// position picks the page it opens at.
				TrafficSignShowActivity.lanuch(TrafficSignThumbActivity.this, TrafficSignShowActivity.class, title, picPaths, titles, descs, position);
			}

		});
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picPaths.size();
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
			View v = null;
			Holder holder = null;
			// A reused cell already carries its Holder in the tag, so the child views are looked
			// up only once per inflated cell.
			if (null != convertView && convertView instanceof RelativeLayout) {
				v = convertView;
				holder = (Holder) v.getTag();
			} else {
				v = View.inflate(mContext, R.layout.traffic_sign_thumb_item, null);
				holder = new Holder();
				holder.thumb_img = (SmartImageView) v.findViewById(R.id.thumb_img);
				holder.title = (TextView) v.findViewById(R.id.title);
				v.setTag(holder);
			}

			// Every bind decodes the full asset image again on the UI thread, because nothing is
			// cached between calls; a failed decode gives a null bitmap.
			holder.thumb_img.setImageBitmap(file2Bitmap(picPaths.get(position)));
			holder.title.setText(titles.get(position));

			return v;
		}

		class Holder {
			SmartImageView thumb_img = null;

			TextView title = null;

		}

	}

	private boolean parseConfig() {
		// Reads desc.txt line by line with the platform default charset. Lines starting with
		// "title", such as a header, are skipped and all others go to spilt. It returns false if
		// the file cannot be opened or read.
		String folder = getIntent().getStringExtra(folderKey);

		fileRootPath = "trafficsign/" + folder + "/";
		fileName = fileRootPath + "desc.txt";
		try {
			InputStream is = getAssets().open(fileName);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
			// 解释流
			String line;
			while (null != (line = bReader.readLine())) {
				Logger.i(TAG, "line:" + line);
				if (line.startsWith("title")) {
					continue;
				}
				spilt(line);

			}

			bReader.close();
			is.close();
		} catch (Exception e) {
			Logger.i(TAG, "解释流异常:" + e.toString());
			return false;
		}

		return true;
	}

	private void spilt(String line) {
		try {
			// For example, "stop.png=Stop" gives two fields: path fileRootPath + "stop.png", title
			// Stop and an empty description, while a third field becomes the description. split
			// drops trailing empty fields, so "stop.png=Stop=" also counts as two. Lines with one
			// field, such as an empty line, or with four or more fields add nothing.
			String[] fields = line.split("=");
			if (fields.length == 2) {
				String pic_path = fileRootPath + fields[0];
				String title = fields[1];
				String desc = "";

				picPaths.add(pic_path);
				titles.add(title);
				descs.add(desc);

				Logger.i(TAG, "pic:" + pic_path + "----desc:" + desc);
			}

			if (fields.length == 3) {
				String pic_path = fileRootPath + fields[0];
				String title = fields[1];
				String desc = fields[2];

				picPaths.add(pic_path);
				titles.add(title);
				descs.add(desc);

				Logger.i(TAG, "pic:" + pic_path + "----desc:" + desc);
			}

		} catch (Exception e) {
			Logger.i(TAG, "spilt异常:" + e.toString());
		}

	}

	/**
	 * Decodes an asset path relative to the assets root, returning null when opening or decoding
	 * fails.
	 */
	public Bitmap file2Bitmap(String filePath) {
		Bitmap bitmap = null;
		AssetManager assets = getAssets();
		try {
			InputStream is = assets.open(filePath);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "file2Bitmap Exception:" + e.toString());
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so the Umeng analytics SDK can track each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
