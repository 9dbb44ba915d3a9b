/*
 * Shows the exam-practice menu and turns each tap into a launch of the matching practice, list,
 * record or simulation screen. Before each launch, onClick writes shared static fields in
 * GlobalParams (isLookAnswer, mode, exercise_way) and picks a title based on the current lesson.
 * For ordered and random practice, the question id list is built behind a loading dialog. Its
 * callbacks query QuestionDao and store the ids in GlobalParams.exerciseIds. Umeng analytics
 * events are logged for each choice, and the session is paired in onResume and onPause; a Baidu
 * Frontia share setup with a location lookup also lives here.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.exercise.ChapterListActivity;
import com.wellano.carfriend.drivingexam.exercise.EnforceListActivity;
import com.wellano.carfriend.drivingexam.exercise.ErrorListActivity;
import com.wellano.carfriend.drivingexam.exercise.FaveListActivity;
import com.wellano.carfriend.drivingexam.exercise.HideListActivity;
import com.wellano.carfriend.drivingexam.exercise.Lesson1And4ExeciseActivity;
import com.wellano.carfriend.drivingexam.exercise.QuestionUtils;
import com.wellano.carfriend.drivingexam.exercise.SimulateTestSelectActivity;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SelectExerciseWayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Menu rows for the five practice ways; setListener wires each one to onClick.
	 */
	private RelativeLayout way_of_order, way_of_chapter, way_of_random,
			way_of_simulate, way_of_enforce;
	/**
	 * Containers looked up in findViews; onClick handles their ids in the same cases as the
	 * matching icons.
	 */
	private LinearLayout count_exercise, my_error, my_faverite, exam_record,
			hide_question;
	/**
	 * Icons that receive the clicks for the count, record, error, favourite and hidden lists.
	 */
	private ImageView way_count_icon, way_record_icon, way_error_icon,
			way_fave_icon, way_hide_icon;

	/**
	 * Question id ranges per chapter for lesson 1 as inclusive pairs. They are contiguous, with
	 * each start one past the previous end, and cover 1 to 973.
	 */
	private int[][] mLesson1ChapRange = { { 1, 365 }, { 366, 677 },
			{ 678, 864 }, { 865, 973 }, };

	/**
	 * Same layout for lesson 4: seven contiguous chapters covering 1537 to 2336.
	 */
	private int[][] mLesson4ChapRange = { { 1537, 1573 }, { 1574, 1765 },
			{ 1766, 1980 }, { 1981, 2042 }, { 2043, 2217 }, { 2218, 2311 },
			{ 2312, 2336 }, };

	private ImageView title_right;

	/**
	 * Kept as a field so the Handler in getIdsExecluedHide reads the title chosen by the latest
	 * onClick. A branch that sets no title leaves the previous value in place.
	 */
	String title = "";

	@Override
	protected void setContentLayout() {
		// Registering lets ExitApplication finish this activity together with the others it
		// tracks.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_execise_way);
		// The load callbacks in getIdsExecluedHide query this DAO instance.
		dao = new QuestionDao(mContext);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);

		way_of_order = (RelativeLayout) findViewById(R.id.way_of_order);
		way_of_chapter = (RelativeLayout) findViewById(R.id.way_of_chapter);
		way_of_random = (RelativeLayout) findViewById(R.id.way_of_random);
		way_of_simulate = (RelativeLayout) findViewById(R.id.way_of_simulate);
		way_of_enforce = (RelativeLayout) findViewById(R.id.way_of_enforce);
		count_exercise = (LinearLayout) findViewById(R.id.count_exercise);
		my_error = (LinearLayout) findViewById(R.id.my_error);
		my_faverite = (LinearLayout) findViewById(R.id.my_faverite);
		exam_record = (LinearLayout) findViewById(R.id.exam_record);
		hide_question = (LinearLayout) findViewById(R.id.hide_question);

		way_count_icon = (ImageView) findViewById(R.id.way_count_icon);
		way_record_icon = (ImageView) findViewById(R.id.way_record_icon);
		way_error_icon = (ImageView) findViewById(R.id.way_error_icon);
		way_fave_icon = (ImageView) findViewById(R.id.way_fave_icon);
		way_hide_icon = (ImageView) findViewById(R.id.way_hide_icon);
	}

	@Override
	protected void setListener() {
		way_of_order.setOnClickListener(this);
		way_of_chapter.setOnClickListener(this);
		way_of_random.setOnClickListener(this);
		way_of_simulate.setOnClickListener(this);
		way_of_enforce.setOnClickListener(this);
		way_count_icon.setOnClickListener(this);
		way_record_icon.setOnClickListener(this);
		way_error_icon.setOnClickListener(this);
		way_fave_icon.setOnClickListener(this);
		way_hide_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every tap first resets answer viewing and sets exercise_way to 5. The five practice-way
		// cases overwrite it with a QuestionUtils constant, while the count, record and list taps
		// leave it at 5.
		GlobalParams.isLookAnswer = false;// 重置
		GlobalParams.exercise_way = 5;
		switch (v.getId()) {
		// Titles follow one pattern: start with the lesson-1 string and switch to the lesson-4
		// string only when what_lesson is 4, so any other lesson value gets the lesson-1 title.
		case R.id.count_exercise:
		case R.id.way_count_icon:
			MobclickAgent.onEvent(mContext, "COUNT_EXERCISE");

			title = getString(R.string.title_lesson1_count);
			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.title_lesson4_count);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					CountExercise.class, title);
			break;
		// Like the count case, this branch does not touch GlobalParams.mode, so it keeps the value
		// set by an earlier tap.
		case R.id.exam_record:
		case R.id.way_record_icon:
			MobclickAgent.onEvent(mContext, "EXAM_RECORD");

			title = getString(R.string.title_lesson1_record);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.title_lesson1_record);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					ExamRecordActivity.class, title);
			break;
		case R.id.hide_question:
		case R.id.way_hide_icon:
			// Mode values used by this screen: 3 for hidden questions, 1 for wrong answers, 2 for
			// favourites and 0 for the practice ways.
			GlobalParams.mode = 3;
			MobclickAgent.onEvent(mContext, "EXAM_RECORD");
			title = getString(R.string.exe_title_hide_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_hide_lesson4);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					HideListActivity.class, title);
			break;
		case R.id.my_error:
		case R.id.way_error_icon:
			GlobalParams.mode = 1;
			MobclickAgent.onEvent(mContext, "ERROR_EXERCISE");
			title = getString(R.string.exe_title_error_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_error_lesson4);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					ErrorListActivity.class, title);
			break;
		case R.id.my_faverite:
		case R.id.way_fave_icon:
			GlobalParams.mode = 2;
			MobclickAgent.onEvent(mContext, "FAVERITE_EXERCISE");

			title = getString(R.string.exe_title_faver_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_faver_lesson4);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					FaveListActivity.class, title);
			break;
		case R.id.way_of_chapter:
			GlobalParams.mode = 0;
			GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_CHAPTER;
			MobclickAgent.onEvent(mContext, "EXERCISE_WAY_CHAPTER");
			// Unlike the other branches, the title is set only for lessons 1 and 4. For any other
			// value, the field keeps the title from the previous tap.
			if (GlobalParams.what_lesson == 1) {
				title = getString(R.string.exe_title_chapter_lesson1);
			} else if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_chapter_lesson4);
			}
			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					ChapterListActivity.class, title);
			break;
		case R.id.way_of_enforce:
			GlobalParams.mode = 0;
			GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_ENFORCE;
			MobclickAgent.onEvent(mContext, "EXERCISE_WAY_ENFORCE");
			title = getString(R.string.exe_title_enforce_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_enforce_lesson4);
			}

			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					EnforceListActivity.class, title);
			break;
		case R.id.way_of_order:
			MobclickAgent.onEvent(mContext, "EXERCISE_WAY_ORDER");
			GlobalParams.mode = 0;
			GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_ORDER;
			title = getString(R.string.exe_title_order_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_order_lesson4);
			}
			// Ordered and random practice do not launch directly; the launch happens through the
			// loading dialog in getIdsExecluedHide.
			getIdsExecluedHide();
			break;
		case R.id.way_of_random:
			MobclickAgent.onEvent(mContext, "EXERCISE_WAY_RANDOM");
			GlobalParams.mode = 0;
			GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_RANDOM;
			title = getString(R.string.exe_title_random_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_random_lesson4);
			}
			getIdsExecluedHide();
			break;
		case R.id.way_of_simulate:
			MobclickAgent.onEvent(mContext, "EXERCISE_WAY_SIMULATE");
			GlobalParams.mode = 0;
			GlobalParams.exercise_way = QuestionUtils.EXERCISE_WAY_SIMULATE;
			title = getString(R.string.exe_title_simu_lesson1);

			if (GlobalParams.what_lesson == 4) {
				title = getString(R.string.exe_title_simu_lesson4);
			}
			BaseActivity.lanuch(SelectExerciseWayActivity.this,
					SimulateTestSelectActivity.class, title);
			break;
		default:
			break;
		}

	}

	private List<Integer> orderIds;
	private List<Integer> randomIds;
	private List<Integer> ignordIds;
	private QuestionDao dao;

	/**
	 * Builds the id list for ordered or random practice behind a loading dialog, then opens the
	 * exercise screen. Which list is built depends on what_lesson and exercise_way, so both must
	 * already be set, as onClick does just before calling.
	 */
	private void getIdsExecluedHide() {
		// Created with the no-argument constructor on the UI thread, so handleMessage runs on that
		// thread's looper and can start an activity.
		final Handler idsHandler = new Handler() {
			public void handleMessage(Message msg) {
				BaseActivity.lanuch(SelectExerciseWayActivity.this,
						Lesson1And4ExeciseActivity.class, title);
			}
		};

		AdLoadDialogTools.showProDialog(this, "加载题目，请稍后...",
				new LoadHandler() {
					@Override
					public void onSuccess(long stime) {
						// Only lessons 1 and 4, and only the order and random ways, fill
						// exerciseIds. In any other case the list keeps its earlier contents.
						if (GlobalParams.what_lesson == 1) {// 科目一
							if (GlobalParams.exercise_way == QuestionUtils.EXERCISE_WAY_ORDER) {// 顺序
								// The DAO receives bounds 0 and 974, which enclose the lesson-1
								// chapter ids 1 to 973, with 0 as the third argument. The random
								// branch queries the same bounds with 1.
								orderIds = dao.getIdsByIgnore(0, 974, 0);
								GlobalParams.exerciseIds = orderIds;
							}
							if (GlobalParams.exercise_way == QuestionUtils.EXERCISE_WAY_RANDOM) {// 随机
								Logger.i(TAG, "科目一随机练.......");
								randomIds = QuestionUtils.getRandomId(1, 973);
								ignordIds = dao.getIdsByIgnore(0, 974, 1);
								// removeAll drops every id that also appears in the ignore query.
								// For example, if the random list holds 5, 12 and 40 and the query
								// returns 12, the stored list becomes 5 and 40.
								randomIds.removeAll(ignordIds);
								GlobalParams.exerciseIds = randomIds;
							}
						}

						if (GlobalParams.what_lesson == 4) {// 科目四
							if (GlobalParams.exercise_way == QuestionUtils.EXERCISE_WAY_ORDER) {// 顺序
								// Bounds 1535 and 2337 enclose the lesson-4 chapter ids 1537 to
								// 2336 listed in mLesson4ChapRange.
								orderIds = dao.getIdsByIgnore(1535, 2337, 0);
								GlobalParams.exerciseIds = orderIds;
							}
							if (GlobalParams.exercise_way == QuestionUtils.EXERCISE_WAY_RANDOM) {// 随机
								Logger.i(TAG, "科目四随机练.......");
								// The random list for lesson 4 is requested with 1537 and 800,
								// then filtered against the lesson-4 ignore query in the same way
								// as lesson 1.
								randomIds = QuestionUtils.getRandomId(1537, 800);
								ignordIds = dao.getIdsByIgnore(1535, 2337, 1);
								randomIds.removeAll(ignordIds);
								GlobalParams.exerciseIds = randomIds;
							}
						}
						// The id work runs first, then control passes to the base LoadHandler.
						super.onSuccess(stime);
					}

					@Override
					public void onStart(long stime) {
						super.onStart(stime);
						// The launch is posted as a message from onStart, so the exercise screen
						// opens through idsHandler's handleMessage rather than inside this
						// callback.
						idsHandler.sendEmptyMessage(0);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics measures session time from the onResume and onPause calls paired in each
		// activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected static final String TAG = "SelectExerciseWayActivity";
	private FrontiaSocialShare mSocialShare;

	/**
	 * Prepares Baidu Frontia social sharing: it registers a WeChat client id and fills
	 * mImageContent with a title, text, link, image and the last known location. Any exception,
	 * including one from the location lookup, is caught, printed and shown only as a debug toast.
	 */
	private void initShare() {
		try {
			mSocialShare = Frontia.getSocialShare();
			mSocialShare.setContext(this);
			mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN
					.toString(), "WEIXIN_APP_ID_PLACEHOLDER");
			mImageContent.setTitle("驾考助手");
			mImageContent.setLocation(getLocation());
			mImageContent.setContent("欢迎使用驾考助手,学车好助手");
			mImageContent.setLinkUrl("http://developer.baidu.com/");
			mImageContent
					.setImageUri(Uri
							.parse("http://apps.bdimg.com/developer/static/04171450/developer/images/icon/terminal_adapter.png"));
		} catch (Exception e) {
			e.printStackTrace();
			PromptTools.showDebugToast(mContext, "分享初始化失败" + e.toString());
		}
	}

	/**
	 * Initialized at declaration, so it already exists when initShare fills it, even though it
	 * appears later in the class.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

	 //获取位置,只是分享示例
	 private Location getLocation() {
		 // The provider is chosen for fine accuracy, low power and allowed cost. Passing false to
		 // getBestProvider lets it return a provider that is currently disabled.
		 // getLastKnownLocation returns the cached fix, which is null when that provider has none.
		 LocationManager locationManager = (LocationManager)
				 this.getSystemService(Context.LOCATION_SERVICE);
		 Criteria criteria = new Criteria();
		 criteria.setAccuracy(Criteria.ACCURACY_FINE);
		 criteria.setAltitudeRequired(false);
		 criteria.setBearingRequired(false);
		 criteria.setCostAllowed(true);
		 criteria.setPowerRequirement(Criteria.POWER_LOW);
		 String provider = locationManager.getBestProvider(criteria, false);
		 return locationManager.getLastKnownLocation(provider);
	 }
}
