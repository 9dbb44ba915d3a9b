/*
 * Runs the settings screen: it shows the user's nickname, best exam score, driving school, gender
 * and avatar, and has entries for about, feedback, privacy, update, app-store review and a
 * screen-brightness slider. Setup steps depend on each other: setContentLayout creates the DAO
 * that init queries, findViews binds the views init fills, and init computes maxBean, which
 * initView reads. Nickname, avatar key and gender are saved through SPUserInfoUtils. Gender is
 * also kept in GlobalParams.gender, which onResume reads to pick the gender icon. The version
 * check in init sets isNewVersion and updateInfo, which the update entry's click handler reads.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.Constants;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.ExamRecordDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.update.CheckVersionTask;
import com.wellano.carfriend.drivingexam.update.DownloadApkUtils;
import com.wellano.carfriend.drivingexam.update.UpdataInfo;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout user_info_rl;// 用户信息栏
	private TextView username_tv, best_score, user_school;// 用户名、最高分显示栏、所在驾校显示栏
	private ImageView gender_icon, user_icon;// 性别图标、用户头像显示

	private RelativeLayout select_icons_rl;// 选择头像区
	private GridView gridview;// 头像展示区
	private RelativeLayout about_us_rl, feedback_rl, private_rl, update_rl,
			comment_rl;
	private MyAdapter adapter;// 自定义适配器

	private SeekBar progress_seebar;

	private ExamRecordDao examDao;// 考试记录数据库访问
	private List<ExamRecordBean> examRecords;// 考试成绩集合
	/**
	 * The highest-scoring record in examRecords, or null when there are none; initView builds the
	 * best-score text from it.
	 */
	private ExamRecordBean maxBean;

	private TextView update_info_tv;
	private FeedbackAgent agent;
	private UpdataInfo updateInfo;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_setting);
		// Created here because init queries it right away.
		examDao = new ExamRecordDao(mContext);

		// Kept in a field because umengfb later reads and replaces its user info.
		agent = new FeedbackAgent(this);
		agent.sync();
	}

	/** 初始化view */
	@Override
	protected void findViews() {
		update_info_tv = (TextView) findViewById(R.id.update_info_tv);
		select_icons_rl = (RelativeLayout) findViewById(R.id.select_icons_rl);
		gridview = (GridView) findViewById(R.id.gridview);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		gender_icon = (ImageView) findViewById(R.id.gender_icon);
		username_tv = (TextView) findViewById(R.id.username_tv);
		best_score = (TextView) findViewById(R.id.best_score);
		user_school = (TextView) findViewById(R.id.user_school);
		user_info_rl = (RelativeLayout) findViewById(R.id.user_info_rl);
		about_us_rl = (RelativeLayout) findViewById(R.id.about_us_rl);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
		private_rl = (RelativeLayout) findViewById(R.id.private_rl);
		update_rl = (RelativeLayout) findViewById(R.id.update_rl);
		comment_rl = (RelativeLayout) findViewById(R.id.comment_rl);
		progress_seebar = (SeekBar) findViewById(R.id.progress_seebar);

	}

	@Override
	protected void init() {
		// Fills the shared icon map only while it is empty, pairing iconKeys[i] with iconIds[i] by
		// index, so iconKeys needs at least as many entries as iconIds.
		if (GlobalParams.iconMap == null || GlobalParams.iconMap.size() == 0) {
			for (int i = 0; i < Constants.iconIds.length; i++) {
				GlobalParams.iconMap.put(Constants.iconKeys[i], Constants.iconIds[i]);
			}
		}
		setTitle("设置");
		// getMax reduces these records to the single best one.
		examRecords = examDao.getExamRecordByLesson(0);
		maxBean = getMax(examRecords);
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
		gridview.setSelector(R.drawable.setting_item_selector);

		// The result is kept for the update click; showUpdateResult sets the update label and
		// isNewVersion from it.
		updateInfo = CheckVersionTask.checkVersionByUmeng(this);
		showUpdateResult(updateInfo, this);
	}

	/** 初始化界面数据 */
	protected void initView() {

		String nickname = SPUserInfoUtils.getNickname(mContext);
		if (!TextUtils.isEmpty(nickname)) {
			username_tv.setText(nickname);
		}
		if (maxBean == null) {
			best_score.setText("你还没有考记录");
		} else {
			// Lesson 4 is labelled 理论二 and any other lesson 理论一, so a lesson-4 record scoring 92
			// shows "理论二92分".
			String lesson = "理论一";
			if (maxBean.getLesson() == 4) {
				lesson = "理论二";
			}
			best_score.setText(lesson + maxBean.getScore() + "分");
		}

		String iconKey = SPUserInfoUtils.getUserIconKey(mContext);
		// If the saved key has no map entry, get returns null and unboxing it throws
		// NullPointerException; the catch keeps the layout's default image.
		try {
			user_icon.setImageResource(GlobalParams.iconMap.get(iconKey));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 设置监听器 */
	@Override
	protected void setListener() {

		// 设置用户和用户头像的监听
		username_tv.setOnClickListener(this);
		user_info_rl.setOnClickListener(this);
		// 设置每个item的监听
		about_us_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		private_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		comment_rl.setOnClickListener(this);

		// 选择用户喜欢的头像
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes iconKeys directly, the same way MyAdapter draws each cell,
				// and the saved key lets initView restore this avatar next time.
				String iconKey = Constants.iconKeys[position];
				user_icon.setImageResource(GlobalParams.iconMap.get(iconKey));
				SPUserInfoUtils.saveUserIconKey(mContext, iconKey);

			}
		});

		user_school.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		gender_icon.setOnClickListener(this);

		// Matches the system brightness range 0 to 255; 255 is the fallback when the setting
		// cannot be read.
		progress_seebar.setMax(255);
		int systemScreenBrightness = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
		progress_seebar.setProgress(systemScreenBrightness);
		// Only installs the listener; brightness changes when the user lets go of the slider.
		setLight();
	}

	/***
	 * 监听
	 */
	public void onClick(View v) {

		// Cases that open a screen only set intent and share the single launch at the end; the
		// other cases act directly.
		Intent intent = null;
		switch (v.getId()) {
		/** 点击"关于我们",会打开新的activity说明一些关于app的信息 */
		case R.id.about_us_rl:
			intent = new Intent(SettingActivity.this, AboutUsActivity.class);
			break;
		/** 跳到应用商店，写评论 */
		case R.id.comment_rl:
			MobclickAgent.onEvent(mContext, "appstore_comment");
			openAppMarket();
			break;
		/** 点击用户建议反馈，用户提交反馈 */
		case R.id.feedback_rl:
			umengfb();
			break;
		/** 性别 */
		case R.id.gender_icon:
			// Any value other than "man", null included, switches to "man"; the icon and stored
			// value change together.
			if ("man".equals(GlobalParams.gender)) {
				GlobalParams.gender = "femal";
				gender_icon.setImageResource(R.drawable.gender_femal);
				SPUserInfoUtils.saveUserGender(mContext, "femal");
			} else {
				GlobalParams.gender = "man";
				gender_icon.setImageResource(R.drawable.gender_man);
				SPUserInfoUtils.saveUserGender(mContext, "man");
			}

			break;
		/** 点击隐私保护声明，会打开新的activity加载隐私保护协议 */
		case R.id.private_rl:
			intent = new Intent(SettingActivity.this, PrivacyProtocole.class);
			break;
		/** 更新 */
		case R.id.update_rl:
			// Nothing happens when the remote version is not newer, or when no update info came
			// back.
			if (isNewVersion) {
				return;
			}
			if (updateInfo != null) {
				DownloadApkUtils downloadUtils = new DownloadApkUtils(this,
						updateInfo);

				boolean forceUpdate = updateInfo.isForceUpdate();
				Logger.i("BaseActivity", "descitp:" + updateInfo.getDescription());
				Logger.i("BaseActivity", "url:" + updateInfo.getPath());
				downloadUtils.showCustomUpdataDialog(forceUpdate, false);
			}
			break;
		/** 显示/隐藏头像供用户选择 */
		case R.id.user_icon:
		case R.id.user_info_rl:
			// Toggles the avatar grid, so a second tap on the avatar or info bar hides it again.
			if (select_icons_rl.isShown()) {
				select_icons_rl.setVisibility(View.GONE);
			} else {
				select_icons_rl.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.user_school:
			intent = new Intent(this, SelectDivingSchoolActivity.class);
			break;
		/** 输入用户名 */
		case R.id.username_tv:
			showSubmitDialog();
			break;
		}
		if (intent != null) {
			this.startActivity(intent);
		}
	}

	/**
	 * 带上用户名打开友盟反馈页面
	 */
	private void umengfb() {
		// Reuses the existing user info and contact map, so only the "username" entry is added or
		// overwritten and other contact entries are kept.
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("username", GlobalParams.username);
		info.setContact(contact);
		agent.setUserInfo(info);
		agent.startFeedbackActivity();
	}

	private void setLight() {
		progress_seebar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// A release below 50 is raised to 50, so a slider at 20 sets brightness
						// 50.
						int brightness = seekBar.getProgress();
						if (brightness < 50)// 最低亮度是50
						{
							brightness = 50;
						}
						// 设置系统亮度
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, brightness);
						// Reads back what the system actually stored rather than trusting brightness.
						// The default -1 marks a failed read.
						brightness = Settings.System.getInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, -1);
						// 设置当前窗口亮度
						Window localWindow = getWindow();
						WindowManager.LayoutParams wl = localWindow
								.getAttributes();
						// For example 128 / 255 ≈ 0.502 is applied to the window; a failed read
						// gives -1, a negative ratio, so screenBrightness keeps its current value.
						float windowBrightness = (float) brightness / 255;
						if (windowBrightness > 0 && windowBrightness <= 1) {
							wl.screenBrightness = windowBrightness;
						}
						getWindow().setAttributes(wl);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read on every resume, so a school chosen in SelectDivingSchoolActivity shows when the
		// user comes back.
		UserConfg userConfg = SPUserInfoUtils.getUserConfg(mContext);
		String school = userConfg.getSchool();
		user_school.setText(school);
		if (TextUtils.isEmpty(school)) {
			user_school.setText("未报驾校");
		}

		// With no gender in memory, the stored value picks the icon; otherwise "man" selects the
		// male icon and any other value the female one.
		if (TextUtils.isEmpty(GlobalParams.gender)) {
			String gender = SPUserInfoUtils.getUserGender(mContext);
			SPUserInfoUtils.setGenderIcon(gender_icon, gender, mContext);
		} else {
			if (GlobalParams.gender.equals("man")) {
				gender_icon.setImageResource(R.drawable.gender_man);
			} else {
				gender_icon.setImageResource(R.drawable.gender_femal);
			}
		}

	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	/**
	 * Linear scan for the highest score; the strict > keeps the earliest of equal scores, so
	 * scores 80, 95, 95 return index 1; null or empty input returns null.
	 */
	public ExamRecordBean getMax(List<ExamRecordBean> examRecords) {
		if (examRecords == null || examRecords.size() == 0) {
			return null;
		}
		int max = examRecords.get(0).getScore(), maxIndex = 0;
		int score;
		for (int i = 1; i < examRecords.size(); i++) {
			score = examRecords.get(i).getScore();
			if (score > max) {
				max = score;
				maxIndex = i;
			}
		}
		return examRecords.get(maxIndex);
	}

	protected Button mbt_ok;
	protected EditText input_tv;
	protected Dialog mSubmitDialog;

	/*
	 * 显示对话框 输入用户名
	 */
	private void showSubmitDialog() {
		// A new dialog is built on every tap and replaces the previous references in these fields.
		mSubmitDialog = new Dialog(SettingActivity.this, R.style.dialog);
		View suView = View.inflate(SettingActivity.this,
				R.layout.input_username_dialog, null);
		mSubmitDialog.setContentView(suView);
		mbt_ok = (Button) suView.findViewById(R.id.bt_ok);
		input_tv = (EditText) suView.findViewById(R.id.input_tv);
		mbt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Trimming makes whitespace-only input count as empty; the dialog stays open
					// until a non-empty name is entered.
					String nickname = input_tv.getText().toString().trim();
					if (TextUtils.isEmpty(nickname)) {
						PromptTools.showToast(mContext, "请输入姓名");
					} else if (nickname.length() < 1) {
						PromptTools.showToast(mContext, "姓名长度太小");
					} else {
						// On success the dialog closes, then the name is shown and saved so
						// initView shows it next time.
						mSubmitDialog.dismiss();
						username_tv.setText(nickname);
						SPUserInfoUtils.saveNickname(mContext, nickname);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mSubmitDialog.show();

	}

	/**
	 * 打开应用市场中本应用的详情页
	 */
	private void openAppMarket() {
		String packageName = "com.wellano.carfriend.drivingexam";

		Intent startIntent = this.getPackageManager().getLaunchIntentForPackage(
				packageName);
		if (startIntent != null) {
			startIntent = new Intent(Intent.ACTION_VIEW);
			Uri uriObj = Uri.parse("market://details?id=" + packageName);
			startIntent.setData(uriObj);
		}
		startActivity(startIntent);
	}

	/**
	 * Supplies one grid cell per icon key; getItem and getItemId return placeholders because
	 * clicks use the position directly.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Constants.iconKeys.length;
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
			// Reuses a recycled cell when it is a RelativeLayout; otherwise it inflates a new icon
			// cell.
			if (convertView != null && convertView instanceof RelativeLayout) {
				view = convertView;
			} else {
				view = View.inflate(mContext, R.layout.setting_icon_item, null);
			}
			ImageView icon = (ImageView) view.findViewById(R.id.image_icon);
			try {
				String iconKey = Constants.iconKeys[position];
				icon.setImageResource(GlobalParams.iconMap.get(iconKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	public boolean isNewVersion = false;

	/**
	 * Compares the installed and remote versions as floats; a null info leaves the label and
	 * isNewVersion as they were.
	 */
	public void showUpdateResult(UpdataInfo info, final Activity context) {
		String curVersion = DeviceUtils.getVersion(context);
		float fcurV = DeviceUtils.conversVersion(curVersion);
		if (info != null) {
			float fremoV = info.getVersionFloat();
			Logger.i("BaseActivity", "fcurV:" + fcurV);
			Logger.i("BaseActivity", "fremoV:" + fremoV);
			// For example, remote 1.3 against installed 1.2 marks an update as available and
			// leaves the update entry clickable.
			if (fremoV > fcurV) {
				Logger.e("BaseActivity", "有更新");
				isNewVersion = false;
				update_info_tv.setText("可更新到:" + info.getVersion());
				return;
			} else {
				isNewVersion = true;
				update_info_tv.setText("已是最新版本:" + curVersion);
				return;
			}
		}

	}

}
