/*
 * Shows traffic signs one per page in a swipeable pager, starting at a chosen index. A caller
 * first fills the static picture, title and description lists and the start position through
 * lanuch, and then the activity starts. init sizes the pager from those lists, so they must be set
 * before it runs. For each index the pager adapter inflates a page and decodes its picture from
 * assets. Its setPrimaryItem keeps the shared primaryIndex and the page counter in step with the
 * visible page, the previous and next buttons move primaryIndex within bounds, and tapping a
 * picture stores it in mBitmap before a full-size view opens.
 */
package com.wellano.carfriend.drivingexam.trafficsign;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ShowWebImageActivity;
import com.wellano.carfriend.drivingexam.exercise.ExerciseBaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.view.CustomRelativeLayout;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 交通信号详细
 */
public class TrafficSignShowActivity extends ExerciseBaseActivity implements View.OnClickListener {

	private static final String TAG = "TrafficSingShowActivity";

	/**
	 * The three lists are parallel, so index i in each describes the same sign. They are static so
	 * that lanuch can hand them over before the activity exists, and they hold the caller's own
	 * list objects rather than copies.
	 */
	private static List<String> picPaths = new ArrayList<String>();

	private static List<String> titles = new ArrayList<String>();

	private static List<String> descs = new ArrayList<String>();

	/**
	 * The page to open first; it is read once, in init.
	 */
	private static int position = 0;

	private RelativeLayout btn_pre;

	private RelativeLayout btn_next;

	private RelativeLayout jump_to;

	private RelativeLayout faverite;

	private RelativeLayout submit_exam;

	private RelativeLayout select_seek_rl;

	private CustomRelativeLayout question_mid_rl;

	private ViewPager view_page;

	private ExamPageAdapter mExamAdapter;

	// 最近加载的标志图片
	public static Bitmap mBitmap = null;

	private String fileRootPath;
	
	private TextView bottom_mid_text;

	private TextView title_other;

	private String fileName;

	public final static String ASSET_PATH = "file:///android_asset/";

	/**
	 * Stores the lists and the start index in the static fields, then starts cls with only a title
	 * extra, so the sign data reaches the new activity through the statics alone. For example, ps
	 * 3 opens the fourth sign.
	 */
	public static void lanuch(Activity startAct, Class<?> cls, String title, List<String> spicPaths, List<String> stitles, List<String> sdescs, int ps) {
		picPaths = spicPaths;
		titles = stitles;
		descs = sdescs;
		position = ps;
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		intent.putExtra("title", title);
		startAct.startActivity(intent);
	}

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.traffic_sing_show_layout);
	}

	/**
	 * @TODO 初始化
	 */
	@Override
	protected void init() {
		// 生成适配器
		mPageSize = picPaths.size();
		// The page count comes from picPaths alone, so titles and descs need at least as many
		// entries, or instantiateItem throws IndexOutOfBoundsException for the extra indices.
		mExamAdapter = new ExamPageAdapter();
		view_page.setAdapter(mExamAdapter);
		// Jumping to the start index makes the adapter's setPrimaryItem set primaryIndex and the
		// counter, so no separate sync is needed here.
		view_page.setCurrentItem(position);

		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		jump_to.setOnClickListener(this);
		submit_exam.setOnClickListener(this);

	}

	/**
	 * @TODO 根据id查询控件
	 */
	@Override
	protected void findViews() {
		title_other = (TextView) findViewById(R.id.title_other);
		
		bottom_mid_text = (TextView) findViewById(R.id.bottom_mid_text);
		
		view_page = (ViewPager) findViewById(R.id.content_view_page);
		mViewPager = view_page;

		question_mid_rl = (CustomRelativeLayout) findViewById(R.id.question_mid_rl);

		btn_pre = (RelativeLayout) findViewById(R.id.btn_pre);
		btn_next = (RelativeLayout) findViewById(R.id.btn_next);

		jump_to = (RelativeLayout) findViewById(R.id.jump_to);
		faverite = (RelativeLayout) findViewById(R.id.faverite);
		submit_exam = (RelativeLayout) findViewById(R.id.submit_exam);
		faverite.setVisibility(View.GONE);
		submit_exam.setVisibility(View.GONE);

		select_seek_rl = (RelativeLayout) findViewById(R.id.select_seek_rl);
		select_seek_rl.setVisibility(View.GONE);

	}

	@Override
	protected void setListener() {
		// Closes the jump panel whenever the middle area intercepts a touch, so the panel does not
		// stay open over the pager.
		question_mid_rl.setOnLayoutTouchListener(new CustomRelativeLayout.onLayoutTouchListener() {
			@Override
			public void onInterceptTouch() {
				select_seek_rl.setVisibility(View.GONE);
			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_next:
			if (select_seek_rl.isShown()) {
				select_seek_rl.setVisibility(View.GONE);
			}
			// The index is bumped first and pulled back if it overruns. With 12 pages at index 11
			// it becomes 12, is reset to 11, a toast shows, and the pager is not moved.
			primaryIndex++;
			Logger.i(TAG, "点面下一页,即将----新的primary:" + primaryIndex);
			if (primaryIndex > mPageSize - 1) {
				primaryIndex = mPageSize - 1;
				Toast.makeText(mContext, "最后一页了", Toast.LENGTH_SHORT).show();
				return;
			}
			view_page.setCurrentItem(primaryIndex);
			break;
		case R.id.btn_pre:
			if (select_seek_rl.isShown()) {
				select_seek_rl.setVisibility(View.GONE);
			}
			// Mirrors the next button. At index 0 it becomes -1, is reset to 0, a toast shows, and
			// the return skips setCurrentItem.
			primaryIndex--;
			Logger.i(TAG, "点击上一页,即将----新的primary:" + primaryIndex);
			if (primaryIndex < 0) {
				primaryIndex = 0;
				Toast.makeText(mContext, "最前一页了", Toast.LENGTH_SHORT).show();
				return;
			}
			view_page.setCurrentItem(primaryIndex);
			break;
		case R.id.jump_to:
			showProgressBar(select_seek_rl);
			break;
		case R.id.submit_exam:
			if (select_seek_rl.isShown()) {
				select_seek_rl.setVisibility(View.GONE);
			}
			// Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
			// rebuild every loaded page, which decodes their pictures again.
			mExamAdapter.notifyDataSetChanged();
			break;
		}
	}

	private class ExamPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageSize;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as no longer present is what lets notifyDataSetChanged rebuild
			// pages instead of keeping the old ones.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position, Object object) {
			viewPager.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// This runs whenever the pager settles on a page, so primaryIndex follows swipes as
			// well as button taps. position+1 is added as numbers before the string is built, so
			// position 4 with 12 pages shows 5/12.
			primaryIndex = position;
			bottom_mid_text.setText(position+1+"/"+mPageSize);
		}

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			// The inflated page is wrapped in a new RelativeLayout. The wrapper is what gets added
			// to the pager, returned as the key and later removed in destroyItem.
			RelativeLayout relativeLayout = new RelativeLayout(mContext);
			View rl = View.inflate(mContext, R.layout.traffic_sign_content, null);
			relativeLayout.addView(rl);
			viewPager.addView(relativeLayout);

			TextView sign_title = (TextView) rl.findViewById(R.id.sign_title);
			TextView sign_descript = (TextView) rl.findViewById(R.id.sign_descript);
			SmartImageView questoin_image = (SmartImageView) rl.findViewById(R.id.questoin_image);

			String desc = descs.get(position);
			// An empty or null description hides its text view. The prefixed text is still set
			// below but is not shown.
			if (TextUtils.isEmpty(desc)) {
				sign_descript.setVisibility(View.GONE);
			} else {
				sign_descript.setVisibility(View.VISIBLE);
			}

			sign_title.setText(titles.get(position));
			sign_descript.setText("解说:" + desc);
			Logger.i(TAG, "image path:" + picPaths.get(position));
			Logger.i(TAG, "解释:" + desc);
			// Each page keeps its own bitmap; a tap hands that page's one to the full picture.
			final Bitmap bitmap = file2Bitmap(picPaths.get(position));
			questoin_image.setImageBitmap(bitmap);
			questoin_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBitmap = bitmap;
					Intent bIntent = new Intent(mContext, ShowWebImageActivity.class);
					bIntent.putExtra("isSign", true);
					startActivity(bIntent);
				}

			});

			return relativeLayout;
		}

	}

	private boolean parseConfig() {
		String folder = getIntent().getStringExtra("folder");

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
	 * Opens filePath relative to the assets root, for example trafficsign/<folder>/x.png as built
	 * by the thumbnail screen, and decodes it. It returns null, after logging, if the asset cannot
	 * be opened, and null if the data cannot be decoded.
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
	protected void onDestroy() {
		super.onDestroy();
		// Only the bitmap last opened full size is recycled here.
		if (null != mBitmap) {
			mBitmap.recycle();
		}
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
