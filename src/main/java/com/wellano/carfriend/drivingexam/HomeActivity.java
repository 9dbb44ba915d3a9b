/*
 * Home screen that sends each tap on a menu tile to the matching lesson, sign, law, forum or
 * settings screen and logs an analytics event for that tile. The "userconfig" preferences hold the
 * last-used area ("lastitem"), which onClick writes and init and onResume read back.
 * setContentLayout creates the question DAO and both preference files, so it must run before the
 * other hooks and click handlers use them. onResume shows the saved city and school, and opens
 * school selection when no city is saved. The methods that take a View run question-database
 * maintenance on new threads.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignFirstListActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignSecondListActivity;
import com.wellano.carfriend.drivingexam.update.CheckVersionTask;
import com.wellano.carfriend.drivingexam.update.UpdataInfo;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.JsonHelper;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.wellano.carfriend.drivingexam.view.FocuseTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "HomeActivity";
	private FocuseTextView area;
	private FocuseTextView cartype;
	private RelativeLayout area_rl;
	private RelativeLayout home_before;
	private RelativeLayout lesson_one;
	private RelativeLayout lesson_two;
	private RelativeLayout lesson_three;
	private RelativeLayout lesson_four;
	private RelativeLayout home_after;
	private RelativeLayout xue_che_bbs;
	private RelativeLayout seniority;
	private RelativeLayout traffic_sign;
	
	private RelativeLayout app_setting;
	private SharedPreferences questSp;
	private LinearLayout process_data;
	private RelativeLayout home_bgmj;
	private RelativeLayout dirving_law;
	
	private QuestionDao dao ;
	private String cityname;
	private String schoolname;
	private FeedbackAgent agent;
	public ExecutorService pool= Executors.newSingleThreadExecutor();
	private SharedPreferences sp;
	private boolean isDbOk=false;//数据库已经导入标识，默认为FALSE；
	private int dbCount = 0;								//数据库初始化过的次数
	/**
	 * Last-used area code: 0 before the test, 1 to 4 for the four lessons, 5 after the licence;
	 * other taps keep the previous value.
	 */
	private int lastItem=0;
	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		dao = new QuestionDao(mContext);
		// "userconfig" holds "lastitem" and "isDbOk"; "exerceise" is only cleared here, in
		// setDBDefault.
		sp = getSharedPreferences("userconfig", MODE_PRIVATE);
		questSp= getSharedPreferences("exerceise", MODE_PRIVATE);
	}

	@Override
	protected void init() {
		agent=new FeedbackAgent(HomeActivity.this);
		agent.sync();
		// Restores the area saved by the last onClick, or 0 on first run.
		lastItem=sp.getInt("lastitem", 0);
		// Asks Umeng for version information and shows the result right away.
		UpdataInfo upInfo = CheckVersionTask.checkVersionByUmeng(this);
		CheckVersionTask.showUpdateResult(upInfo, HomeActivity.this);
		
	}
	
	/**
	 * Dismisses the progress dialog for every message except what == 11, toasts on 0 (debug) and
	 * 1, and marks "isDbOk" as true once dbCount is at least 2.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what !=11) {
				PromptTools.dismisProDialog();
			}
			if (msg.what == 0) {
				
				PromptTools.showDebugToast(mContext, "成功初始化");
			}
			if (msg.what == 1) {
				PromptTools.showToast(mContext, "初始化失败");
			}
			if(dbCount>=2){
				SharedPreferences.Editor edit = sp.edit();
				edit.putBoolean("isDbOk", true);
				edit.commit();
			}
		}
	};

	@Override
	protected void findViews() {
		area = (FocuseTextView) findViewById(R.id.area);
		cartype = (FocuseTextView) findViewById(R.id.cartype);
		area_rl = (RelativeLayout) findViewById(R.id.area_rl);
		home_before = (RelativeLayout) findViewById(R.id.home_before);
		lesson_one = (RelativeLayout) findViewById(R.id.lesson_one);
		lesson_two = (RelativeLayout) findViewById(R.id.lesson_two);
		lesson_three = (RelativeLayout) findViewById(R.id.lesson_three);
		lesson_four = (RelativeLayout) findViewById(R.id.lesson_four);
		home_after = (RelativeLayout) findViewById(R.id.home_after);
		
		home_bgmj = (RelativeLayout) findViewById(R.id.home_bgmj);
		xue_che_bbs= (RelativeLayout) findViewById(R.id.xue_che_bbs);
		process_data=(LinearLayout) findViewById(R.id.process_data);
		traffic_sign= (RelativeLayout) findViewById(R.id.traffic_sign);
		dirving_law= (RelativeLayout) findViewById(R.id.dirving_law);
		seniority= (RelativeLayout) findViewById(R.id.seniority);
		app_setting=(RelativeLayout) findViewById(R.id.app_setting);
	}

	@Override
	protected void setListener() {
		cartype.setOnClickListener(this);
		area_rl.setOnClickListener(this);
		home_before.setOnClickListener(this);
		lesson_one.setOnClickListener(this);
		lesson_two.setOnClickListener(this);
		lesson_three.setOnClickListener(this);
		lesson_four.setOnClickListener(this);
		home_after.setOnClickListener(this);
		xue_che_bbs.setOnClickListener(this);
		traffic_sign.setOnClickListener(this);
		home_bgmj.setOnClickListener(this);
		dirving_law.setOnClickListener(this);
		seniority.setOnClickListener(this);
		app_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Only the settings case assigns this; every other case starts its screen through a lanuch
		// helper, so it stays null.
		Intent intent=null;
		String title ;
		switch (v.getId()) {
		case R.id.xue_che_bbs:
			MobclickAgent.onEvent(mContext, "XUE_CHE_BBS");
			title= getString(R.string.main_title_bbs);
			// When the forum URL is null or empty, the return skips the "lastitem" save below as
			// well as the launch.
			String url=getBssUrl();
			if (!TextUtils.isEmpty(url)) {
				ShowHtmlActivity.lanuch(this, ShowHtmlActivity.class, title,url);
				break;
			}
			return;
		case R.id.area_rl:
			lanuch(this, SelectDivingSchoolActivity.class);
			break;
		case R.id.home_after:
			lastItem=5;
			MobclickAgent.onEvent(mContext, "HOME_AFTER");
			// LearnBeforeAndAfterActivity reads this flag to choose its list: true means before
			// the test, false means after.
			GlobalParams.isBeforOrAfter=false;
			title= getString(R.string.after_linjiajao);
			FaliAndJiqiaoListActivity.lanuch(this, FaliAndJiqiaoListActivity.class, title, R.array.new_user_items, R.array.new_user_htmls);
			break;
		case R.id.seniority:
			MobclickAgent.onEvent(mContext, "TEST_SENIORITY");
			title=getString(R.string.main_title_paihang);
			lanuch(this, PaiHanBang.class, title);
			break;
		case R.id.home_before:
			MobclickAgent.onEvent(mContext, "HOME_BEFORE");
			lastItem=0;
			GlobalParams.isBeforOrAfter=true;
			title=getString(R.string.before_test_train);
			FaliAndJiqiaoListActivity.lanuch(this, FaliAndJiqiaoListActivity.class, title, R.array.learn_before_items, R.array.learn_before_htmls);
			break;
		case R.id.lesson_one:
			lastItem=1;
			GlobalParams.what_lesson = 1;
			MobclickAgent.onEvent(mContext, "HOME_LESSON_ONE");
			title= getString(R.string.second_title_lesson1);
			lanuch(this, SelectExerciseWayActivity.class, title);
			break;
		case R.id.lesson_four:
			lastItem=4;
			GlobalParams.what_lesson = 4;
			MobclickAgent.onEvent(mContext, "HOME_LESSON_FOUR");
			title= getString(R.string.second_title_lesson4);
			lanuch(this, SelectExerciseWayActivity.class,title);
			break;
		case R.id.lesson_three:
			lastItem=3;
			MobclickAgent.onEvent(mContext, "HOME_LESSON_THREE");
			GlobalParams.what_lesson = 3;
			title= getString(R.string.second_title_lesson3);
			// Lessons 2 and 3 share one screen, and the subject key passed here picks which
			// content it loads.
			Lesson2AndLesson3Activity.lanuch(this, Lesson2AndLesson3Activity.class,title, "subject_3");
			break;
		case R.id.lesson_two:
			lastItem=2;
			MobclickAgent.onEvent(mContext, "HOME_LESSON_TWO");
			GlobalParams.what_lesson = 2;
			title= getString(R.string.second_title_lesson2);
			Lesson2AndLesson3Activity.lanuch(this, Lesson2AndLesson3Activity.class, title,"subject_2");
			break;
		case R.id.traffic_sign:
			MobclickAgent.onEvent(mContext, "TRAFFIC_SIGN");
			title= getString(R.string.main_title_trafficsign);
			lanuch(this, TrafficSignFirstListActivity.class,title);
			break;
		case R.id.home_bgmj:
			MobclickAgent.onEvent(mContext, "EXAM_MIJI");
			TrafficSignSecondListActivity.lanuch(this, TrafficSignSecondListActivity.class, "必过秘籍", "biguomiji");
			break;
		case R.id.dirving_law:
			MobclickAgent.onEvent(mContext, "DIRVING_LAW");
			title= getString(R.string.after_falvfagui);
			FaliAndJiqiaoListActivity.lanuch(this, FaliAndJiqiaoListActivity.class, title, R.array.traffic_law_items, R.array.traffic_law_htmls);
			break;
			
		case R.id.app_setting:
			MobclickAgent.onEvent(mContext, "HOME_APP_SETTING");
			intent = new Intent(mContext, SettingActivity.class);
			break;
		default:
			break;
		}
		//记录上次练习位置
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("lastitem", lastItem);
		editor.commit();
		if (intent!=null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the area from preferences each time the screen comes back, matching what onClick
		// last saved.
		lastItem=sp.getInt("lastitem", 0);
		UserConfg userConfg = SPUserInfoUtils.getUserConfg(mContext);
		cityname = userConfg.getCity();
		schoolname = userConfg.getSchool();
		area.setText(cityname+" "+schoolname);
		MobclickAgent.onResume(this);
		// Until a city is saved, every resume opens the school selection screen again.
		if (TextUtils.isEmpty(cityname)) {
			startActivity(new Intent(mContext, SelectDivingSchoolActivity.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getData(View v){
		startActivity(new Intent(mContext, MainActivity.class));
	}
	
	/**
	 * Resets to defaults: shows a progress dialog, clears both preference files (losing "lastitem"
	 * and "isDbOk"), then resets the database on a new thread.
	 */
	public void setDBDefault(View v){
		AdLoadDialogTools.showProDialog(HomeActivity.this, "默认数据...", new LoadHandler() {
		});
		sp.edit().clear().commit();
		questSp.edit().clear().commit();
		// Created here on the calling thread, so the worker's message comes back to that thread to
		// dismiss the dialog.
		final Handler h=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				PromptTools.dismisProDialog();
			};
		};
		new Thread() {
			@Override
			public void run() {
				dao.setDataDefault();
				h.sendEmptyMessage(0);
			}
		}.start();
	}
	
	private long waitTime = 2000;
	private long touchTime = 0;
	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			touchTime = currentTime;
		} else {
			finish();
		}
	}
	
	/**
	 * 在后台线程中读取答案并加密更新
	 */
	public void encrypData(View v) {
		new Thread() {
			@Override
			public void run() {
				// Answers are keyed by an Integer and written back in the same map. Nothing tells
				// the UI when the thread ends.
				Map<Integer, String> anSwers = dao.getAnSwers();
				dao.updataEncrypTa(anSwers);
			}
		}.start();
	}
	
	/**
	 * Clears stored answers on a new thread, with no progress or completion signal.
	 */
	public void clearAnswer(View v) {
		new Thread() {
			@Override
			public void run() {
				dao.clearAswer();
			}
		}.start();
	}
	
	public void playflash(View v) {
	}
	/**
	 * Returns null when the Umeng "appconfig" parameter is empty, "" when it exists but fails to
	 * parse, and otherwise the "bbsurl" value from JsonHelper. Given {"bbsurl":"x"}, the result is
	 * "x"; onClick treats null and "" alike.
	 */
	private String getBssUrl(){
		String config = MobclickAgent.getConfigParams(mContext, "appconfig");
		String bbsurl=null;
		if (!TextUtils.isEmpty(config)){
			bbsurl="";
			Logger.i(TAG, "getBssUrl:"+config);
			try {
				JSONObject jo = new JSONObject(config);
				bbsurl = JsonHelper.getString(jo, "bbsurl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bbsurl;
	}
	
	
}
