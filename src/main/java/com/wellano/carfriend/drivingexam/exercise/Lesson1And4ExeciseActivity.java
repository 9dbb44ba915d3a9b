/*
 * Runs the practice screen and the timed mock exam for lessons 1 and 4, with one question per
 * ViewPager page. Page order comes from the shared id list in GlobalParams, and each question is
 * read through QuestionDao. Tapping an option toggles one hex digit in a single activity-wide
 * answer mask; single-answer questions are judged at once through showResult, while multi-select
 * questions wait for their own submit button. Practice colours right and wrong options and can
 * reveal explanations, while exam mode (exercise way 3) counts down, hides explanations and
 * advances by itself. Handing in, the timer running out or too many mistakes builds an exam record
 * from the stored answers, saves it, uploads the score and opens the result screen.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.wellano.carfriend.drivingexam.ExamResultActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ShowWebImageActivity;
import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.AsyRequestData;
import com.wellano.carfriend.drivingexam.util.BitmapUtils;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.HostUrlConfig;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.wellano.carfriend.drivingexam.view.CustomRelativeLayout;
import com.wellano.carfriend.drivingexam.view.CustomRelativeLayout.onLayoutTouchListener;
import com.wellano.carfriend.drivingexam.view.CustomSoundPool;
import com.wellano.carfriend.drivingexam.view.FixedSpeedScroller;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 科一、科四通用练习Activity 介绍正确答案: 非模拟:显示解析 模拟考试:显示下一题
 */
public class Lesson1And4ExeciseActivity extends ExerciseBaseActivity
		implements OnClickListener {

	/**
	 * Persists and restores the last question id and last page index for the current lesson,
	 * exercise way, chapter and enforced chapter.
	 */
	QuestionUtils mQuestionUtils;
	
	private static final String TAG = "Lessen1And4Activity";
	/**
	 * Prefix that rename2AssetsPath puts in front of the lessen4swf folder when it maps a Flash
	 * url to a bundled asset path.
	 */
	public static final String ASSETPATH = "file:///android_asset";
	private RelativeLayout title_ad_contain;
	private TextView time;
	private ImageView title_right;
	private TextView bottom_mid_text;

	private CustomRelativeLayout question_mid_rl, hide_tip_rl;

	private LinearLayout operate_button;
	private ViewPager view_page;
	private GridView undo_gridview;
	private RelativeLayout undo_container;

	private RelativeLayout btn_pre, btn_next, jump_to, time_rl, faverite,
			submit_exam;
	private ImageView submit_icon, jump_icon, faverite_icon, exe_hide_tip;
	private TextView submit_or_showanswer, faverite_or_noanswer, tip_tv;
	/**
	 * adapter
	 */
	private ExamPageAdapter mExamAdapter;
	private UndoAdapter mUndoAdapter;

	// 答案
	public static final int ANSWER_A = 0x0001;
	/**
	 * Together with ANSWER_A, each option owns one hex digit, so a mask can hold any mix of picks:
	 * A and C together give 0x0101, and B alone gives 0x0010.
	 */
	public static final int ANSWER_B = 0x0010;
	public static final int ANSWER_C = 0x0100;
	public static final int ANSWER_D = 0x1000;
	/**
	 * Each REVERS value has every digit except one option's, so ANDing it clears only that option:
	 * 0x0101 & REVERS_A (0x1110) leaves 0x0100, which is C alone.
	 */
	public static final int REVERS_A = 0x1110;
	public static final int REVERS_B = 0x1101;
	public static final int REVERS_C = 0x1011;
	public static final int REVERS_D = 0x0111;
	/**
	 * Exercise-way value for reviewing a finished mock exam; initExerciseWay then loads the exam's
	 * stored answers and question ids.
	 */
	public static final int LOOK_EXAM_ANSWER = 5;
	private QuestionDao dao;
	private UserConfg userConfg;

	/**
	 * 各答案转态标志
	 */
	private boolean mAnswer_a = false, mAnswer_b = false, mAnswer_c = false,
			mAnswer_d = false;
	/**
	 * The answer mask for the page being answered. It is shared by every page the adapter builds,
	 * and is reset by setDefault, showCorrectResult, showHistoryResult and, in exam mode, the end
	 * of showResult.
	 */
	private int mAnswerResutl = 0;
	// 进度条
	private RelativeLayout select_seek_rl;
	private LinearLayout select_seek_ll;
	private int mCurrentIndex = 1536;

	// 音效大小
	private SoundPool soundPool;
	private int levelsoundId;
	/**
	 * Set to true once an answer is judged, so the automatic move in goNext uses the slow
	 * scroller; goNext sets it back to false after the move.
	 */
	private boolean isSlowScroll = false;

	/**
	 * Maps question id to the stored answer mask. setPrimaryItem locks a page's options when its
	 * id is present, countScore grades these entries, and proccessExam saves them with the exam.
	 */
	private Map<Integer, Integer> mUserTempAnswers = new HashMap<Integer, Integer>();

	private FixedSpeedScroller scroller;

	private int mCurExerWay = 0;
	private int mQuestionStartIndex = 0;
	private int lastExeId = 1;
	/**
	 * Page to open on entry, restored from QuestionUtils; init forces it to 0 for the exam, for a
	 * non-zero mode and for answer review.
	 */
	private int lastPageIndex = 0;

	private FeedbackAgent agent;

	private int mScreenH;
	/**
	 * Incremented on each correct answer, but proccessExam replaces it with the result of
	 * countScore before it is stored.
	 */
	private int mScore = 0;

	/**
	 * Browse mode toggled by the submit button outside the exam: explanations are shown, options
	 * are locked, and pages are built with the correct answer already marked.
	 */
	private boolean isShowAnswer = false;
	
	/**
	 * Question id to 1 for every wrong answer, so its size is the number of distinct questions
	 * answered wrongly; the strict exam auto-submits on this count.
	 */
	private Map<Integer, Integer> errorCountMap = new HashMap<Integer, Integer>();
	
	/**
	 * Ids appended on every judged answer, so the same id can appear more than once.
	 */
	private List<Integer> mArdyDoneIds = new ArrayList<Integer>();
	
	private boolean isRealTest = true;
	
	/**
	 * Page index to 1 once that page has been answered. UndoAdapter colours done pages from it,
	 * and showSubmitDialog subtracts its size from the page count.
	 */
	private Map<Integer,Integer> mArdDonePages = new HashMap<Integer, Integer>();
	/**
	 * 模拟考试倒计时
	 */
	private MyDownCount mTimer;
	
	/**
	 * Set when the exam timer starts; proccessExam subtracts it from the hand-in time to get the
	 * time used.
	 */
	private long startTime;
	private long endTime;
	private ExamRecordBean examBean;
	protected Dialog mSubmitDialog;
	protected Button mbt_ok;
	protected Button mbt_cancel;
	/**
	 * Date string taken in init. It is the key under which the exam's ids, record and answers are
	 * saved.
	 */
	private String examtime;
	private int realId = 0;
	private int instanceItme = 0;
	protected TextView dialog_title;
	protected TextView dialog_tip;
	private String ta = "";
	private int flashWith;
	/**
	 * Lets setPrimaryItem pass its same-page guard once, so a page's media is set up again after a
	 * button move, a judged answer or a browse-mode toggle.
	 */
	private boolean isShowViedo = false;
	private QuestionBean mCurBean;
	private MediaPlayManager mMediaManager;
	/**
	 * Popup built by showProgressPop. Each call replaces the previous one.
	 */
	private PopupWindow progressPop;


	@Override
	protected void setContentLayout() {

		// Registers the screen with ExitApplication, creates the media manager and feedback agent,
		// and opens the DAO; init and initView read through dao, so this has to run before them.
		ExitApplication.getInstance().addActivity(this);
		mMediaManager = new MediaPlayManager(getApplicationContext());
		agent = new FeedbackAgent(this);
		agent.sync();
		setContentView(R.layout.question_layout);
		
		
		GlobalParams.key = QuestionUtils.getKeyFromSp(mContext);
		// A key shorter than 5 characters is only logged; loading continues either way.
		if (GlobalParams.key.length() < 5) {
			Logger.i(TAG, getString(R.string.ex_key_tip) + ":" + GlobalParams.key);

		}
		dao = new QuestionDao(mContext);

	}

	private String deviceId = "";
	private String acode = "";
	private String schoolcode = "";

	@Override
	protected void init() {
		// Needs the views from findViews (hide_tip_rl, view_page, undo_gridview) and the dao from
		// setContentLayout. It fixes the start page, installs the scroller and adapters, and
		// starts the exam timer.
		examtime = QuestionUtils.getDate();
		long begin = System.currentTimeMillis();
		boolean isFirst = SPUserInfoUtils.isFirstExercise(mContext);
		// On the first run a hint overlay is shown and the middle layout intercepts touches until
		// the overlay is tapped, which happens in setListener.
		if (isFirst) {
			hide_tip_rl.setVisibility(View.VISIBLE);
			question_mid_rl.setInterceptTouch(true);
			SPUserInfoUtils.setNotFirstExercise(mContext);
		}
		
		deviceId = DeviceUtils.getDeviceId(mContext);
		userConfg = SPUserInfoUtils.getUserConfg(mContext);
		schoolcode = userConfg.getSchoolCode();

		acode = userConfg.getCityCodeSub();

		// 初始化滑动音效

		soundPool = new CustomSoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// Sound loaded into a five-stream pool on the music stream. Its id is kept in
		// levelsoundId.
		levelsoundId = soundPool.load(this, R.raw.end_refreshing, 0);

		// 获取屏幕高度
		mScreenH = DeviceUtils.getScreenHeight(mContext);
		flashWith = DeviceUtils.getScreenWith(mContext);
		DeviceUtils.getScreenWith(mContext);
		// 180 passed through the device's screen adaptation and converted to pixels.
		flashHeight = (int) DeviceUtils.ScreenAdapte2Px(mContext, 180);

		// 初始化工具类
		mQuestionUtils = new QuestionUtils(mContext);
		// 获取用户上次退出时的lastId或者主动生成以便加速数据加载
		lastExeId = mQuestionUtils.getLastId(GlobalParams.what_lesson,
				GlobalParams.exercise_way, GlobalParams.what_chapter,
				GlobalParams.enforce_chapter);
		// The restored page is applied by setCurrentItem after the adapter is set, unless the
		// check below resets it.
		lastPageIndex = mQuestionUtils.getLastPageIndex(
				GlobalParams.what_lesson, GlobalParams.exercise_way,
				GlobalParams.what_chapter, GlobalParams.enforce_chapter);

		// Any of the three conditions (exam, a non-zero list mode, answer review) starts at the
		// first page; the non-short-circuit | still gives a plain OR of the three booleans.
		if ((GlobalParams.exercise_way == 3) | GlobalParams.mode !=0 | GlobalParams.isLookAnswer ) {
			lastPageIndex = 0;
		}
		
		// Has to run before the adapters are created, because it sets mPageSize, which both
		// adapters return as their count.
		initExerciseWay();
		

		// Puts FixedSpeedScroller in place of ViewPager's private mScroller field so page changes
		// can be switched between slow and normal speed. If reflection fails, the exception is
		// only logged and the pager keeps its own scroller.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);

			scroller = new FixedSpeedScroller(view_page.getContext(),
					new AccelerateInterpolator());

			field.set(view_page, scroller);
			scroller.setScrollSlow(isSlowScroll);

		} catch (Exception e) {
			Logger.i(TAG, "反射异常:" + e.toString());
		}

		// 初始化适配器
		mExamAdapter = new ExamPageAdapter();
		// The adapter is attached before setCurrentItem so the restored page index falls inside
		// its count.
		view_page.setAdapter(mExamAdapter);

		mUndoAdapter = new UndoAdapter();
		undo_gridview.setAdapter(mUndoAdapter);
		view_page.setCurrentItem(lastPageIndex);

		// ---init模拟考试时间
		if (GlobalParams.exercise_way == 3) {
			// Lesson 1 gets 45 minutes and lesson 4 gets 30, ticking once a second; the timer is
			// only created for those two lessons.
			if (GlobalParams.what_lesson == 1) {
				mTimer = new MyDownCount(45 * 60 * 1000, 1 * 1000);
			}
			if (GlobalParams.what_lesson == 4) {
				mTimer = new MyDownCount(30 * 60 * 1000, 1 * 1000);
			}
			// startTime is taken just after the countdown starts, so the time used in proccessExam
			// is measured from here.
			mTimer.start();
			startTime = System.currentTimeMillis();
		}

		// Tapping a number in the unanswered-question grid jumps to that page and slides the grid
		// away.
		undo_gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				view_page.setCurrentItem(position);
				disViewAnim(undo_container);
			}
		});

		long end = System.currentTimeMillis();
		Logger.i("neentime:", "init time:" + (end - begin));
	}

	@Override
	protected void setListener() {

		// In the exam the title-bar back button asks for confirmation to hand in instead of
		// leaving.
		setBackBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalParams.exercise_way == 3) {
					showSubmitDialog();
				} else {
					onBackPressed();
				}

			}
		});

		// Any touch in the question area hides the jump progress bar.
		question_mid_rl.setOnLayoutTouchListener(new onLayoutTouchListener() {

			@Override
			public void onInterceptTouch() {
				select_seek_rl.setVisibility(View.GONE);
			}
		});

		// Tapping the first-run overlay dismisses it and gives touches back to the question area.
		hide_tip_rl.setOnLayoutTouchListener(new onLayoutTouchListener() {

			@Override
			public void onInterceptTouch() {
				hide_tip_rl.setVisibility(View.GONE);
				question_mid_rl.setInterceptTouch(false);
			}
		});

		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		jump_to.setOnClickListener(this);

		faverite.setOnClickListener(this);

		submit_exam.setOnClickListener(this);

	}

	private void initExerciseWay() {
		long begin = System.currentTimeMillis();

		// Defaults to true when the intent does not carry the extra.
		isRealTest = getIntent().getBooleanExtra("isRealTest", true);
		Logger.i(TAG, "------------initExerciseWay---------------");
		mCurExerWay = GlobalParams.exercise_way;
		Logger.i(TAG, "initExerciseWay :" + mCurExerWay);
		mCurrentIndex = 1;
		
		// When reviewing a finished exam, the exam's answers become the answer map and its ids
		// become the page list, so the pages show the answers that were given. The lesson 4 block
		// below does the same.
		if (GlobalParams.what_lesson == 1 && GlobalParams.exercise_way == LOOK_EXAM_ANSWER && GlobalParams.isLookAnswer ) {
			mUserTempAnswers = GlobalParams.examAswers;
			GlobalParams.exerciseIds = GlobalParams.simulateIds;
			Logger.i(TAG, "查看模拟答案:");
		}
		
		if (GlobalParams.what_lesson == 4 && GlobalParams.exercise_way == LOOK_EXAM_ANSWER && GlobalParams.isLookAnswer ) {
			mUserTempAnswers = GlobalParams.examAswers;
			GlobalParams.exerciseIds = GlobalParams.simulateIds;
			Logger.i(TAG, "查看模拟答案:");
		}
		
		
		// If the shared id list is null, the error is logged and mPageSize keeps its previous
		// value.
		try {
			mPageSize = GlobalParams.exerciseIds.size();
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.i(TAG, "GlobalParams.exerciseIds 为空");
		}

		Logger.i("pageLook", "总页数-----:" + mPageSize);

		long end = System.currentTimeMillis();
		Logger.i("neentime:", "initExerciseWay time:" + (end - begin));
	}

	@Override
	protected void findViews() {
		title_ad_contain = (RelativeLayout) findViewById(R.id.title_ad_contain);
		time = (TextView) findViewById(R.id.time);
		title_right = (ImageView) findViewById(R.id.title_right);
		bottom_mid_text = (TextView) findViewById(R.id.bottom_mid_text);
		question_mid_rl = (CustomRelativeLayout) findViewById(R.id.question_mid_rl);
		hide_tip_rl = (CustomRelativeLayout) findViewById(R.id.hide_tip_rl);

		// 进度条
		select_seek_ll = (LinearLayout) findViewById(R.id.select_seek_ll);
		select_seek_rl = (RelativeLayout) findViewById(R.id.select_seek_rl);//即时位置的进度条
		select_seek_rl.setVisibility(View.GONE);

		operate_button = (LinearLayout) findViewById(R.id.operate_button);
		view_page = (ViewPager) findViewById(R.id.content_view_page);
		// The same pager is also stored in mViewPager.
		mViewPager = view_page;
		undo_container = (RelativeLayout) findViewById(R.id.undo_container);
		undo_gridview = (GridView) findViewById(R.id.undo_gridview);

		if (GlobalParams.exercise_way == 3) {

		}

		btn_pre = (RelativeLayout) findViewById(R.id.btn_pre);
		btn_next = (RelativeLayout) findViewById(R.id.btn_next);

		jump_to = (RelativeLayout) findViewById(R.id.jump_to);
		time_rl = (RelativeLayout) findViewById(R.id.time_rl);

		faverite = (RelativeLayout) findViewById(R.id.faverite);
		submit_exam = (RelativeLayout) findViewById(R.id.submit_exam);

		submit_icon = (ImageView) findViewById(R.id.submit_icon);
		jump_icon = (ImageView) findViewById(R.id.jump_icon);
		faverite_icon = (ImageView) findViewById(R.id.faverite_icon);

		submit_or_showanswer = (TextView) findViewById(R.id.submit_or_showanswer);
		faverite_or_noanswer = (TextView) findViewById(R.id.faverite_or_noanswer);
		exe_hide_tip = (ImageView) findViewById(R.id.exe_hide_tip);
		tip_tv = (TextView) findViewById(R.id.tip_tv);
	}

	@Override
	protected void initView() {

		// ---底栏按钮初始化
		bottom_mid_text.setVisibility(View.VISIBLE);
		// The exam saves its question ids under examtime, shows the timer, hides the jump button,
		// and turns the two bottom buttons into unanswered list and hand in.
		if (GlobalParams.exercise_way == 3) {
			dao.saveExamIds(examtime, GlobalParams.what_lesson, GlobalParams.exerciseIds);
			faverite_or_noanswer.setText("未答题");
			submit_or_showanswer.setText("交卷");

			faverite_icon.setImageResource(R.drawable.undo_icon);
			submit_icon.setImageResource(R.drawable.simu_submit_icon);
			
			time_rl.setVisibility(View.VISIBLE);
			jump_to.setVisibility(View.GONE);
			
		} else {
			faverite_or_noanswer.setText("收藏");
			
			// In answer review the second button opens the grid; otherwise it toggles browse mode.
			// The favourite button's label depends on the list mode.
			if(GlobalParams.isLookAnswer){
				submit_or_showanswer.setText("查看错题");
			}else{
				time_rl.setVisibility(View.GONE);
				jump_to.setVisibility(View.VISIBLE);
				submit_or_showanswer.setText("浏览模式");

			// Mode 1 is the wrong-answer list and mode 3 the ignored list; in both the favourite
			// button removes the question from the list.
			if (GlobalParams.mode == 1){//错题
				faverite_or_noanswer.setText("移除");
				faverite_icon.setImageResource(R.drawable.exe_btm_err_icon);
			}
				
				if(GlobalParams.mode == 3){//屏蔽
					faverite_or_noanswer.setText("取消屏蔽");
					faverite_icon.setImageResource(R.drawable.exe_btm_err_icon);
				}
				
			}
			
		}

		// ---顶栏初始化
		// 设置初试标题
		String title = getIntent().getStringExtra("title");

		setTitle(title);

		// Placeholder text. setPrimaryItem overwrites it with position/total once a page becomes
		// primary.
		bottom_mid_text.setText("index:" + primaryIndex);
	}

	private int flashHeight;

	/**
	 * 处理提交结果
	 * 
	 * @param bean
	 */
	private void showResult(QuestionBean bean,
			RelativeLayout explain_contain,boolean isSubmit) {

		// The correct answer from QuestionUtils is compared as a whole against the mask, so a
		// multi-select counts as right only when every digit matches: 0x0101 against 0x0101 is
		// right, and 0x0001 is wrong.
		int correctAn = QuestionUtils.transAnswerFomat(bean);
		int type = bean.getType();
		
		// The page is marked done and the grid is refreshed before judging, so the unanswered list
		// is current even if judging throws.
		mArdyDoneIds.add(bean.getId());
		mArdDonePages.put(primaryIndex, 1);//标志做过
		mUndoAdapter.notifyDataSetChanged();
		
		// Only a single-answer pick or a submitted multi-select is stored. That stored entry is
		// what locks the page and what countScore grades.
		if(type !=3 || isSubmit){//多选非提交考试不缓存
			mUserTempAnswers.put(bean.getId(), mAnswerResutl);
		}
		

		try {
			if (mAnswerResutl == correctAn) {
				Logger.i(TAG, "正确");
				// 保存答对和做对的状态
				if (GlobalParams.exercise_way != 3) {}
				// The question's error flag is set to 2 for a right answer and to 1 for a wrong
				// one.
				dao.markErrorById(bean.getId(), 2);
				mScore++;
				isSlowScroll = true;
				isShowViedo = true;
				//调用滑动
				if(isSubmit){
					goNextDelay(300);
				}else{
					if(type!=3 ){
						goNextDelay(300);
					}
				}
				
				 
			} else {
				// Recording the wrong question in the map, rather than counting, means answering
				// the same question wrongly twice still counts once.
				errorCountMap.put(bean.getId(), 1);
				Logger.i(TAG, "标记错误");
				dao.markErrorById(bean.getId(), 1);
				// In the exam a wrong answer advances without showing anything; in practice the
				// explanation panel opens and the page stays.
				if (GlobalParams.exercise_way == 3) {
					PromptTools.showDebugToast(mContext,"模拟，你答错了");
					isSlowScroll = true;
					// 模拟考试做错不显示答案
					goNextDelay(300);
				} else {
					PromptTools.showDebugToast(mContext,"非模拟，你答错了");
					explain_contain.setVisibility(View.VISIBLE);
				}
			}
			// In the strict exam the title shows done and wrong counts. Lesson 1 hands in on the
			// 11th distinct wrong question and lesson 4 on the 6th; stop makes the pending delayed
			// move skip once.
			if (GlobalParams.exercise_way == 3 && GlobalParams.isSimuOfReal) {
				setTitle("已做"+mArdDonePages.size()+"题"+"做错("+errorCountMap.size()+")");
				if(GlobalParams.what_lesson==1 && errorCountMap.size() > 10){
					stop =true;
					doProcceExamResult("已错11题，自动提交");
				}
				if(GlobalParams.what_lesson==4 && errorCountMap.size() > 5){
					stop =true;
					doProcceExamResult("已错6题，自动提交");
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.i(TAG, "showResult.........异常...." + e.toString());
		}
		// The exam marks nothing afterwards (practice clears the pick in showCorrectResult), so
		// the next question, which may already be built, starts with no pick.
		if (GlobalParams.exercise_way == 3) {
			mAnswerResutl = 0;
			mAnswer_a = mAnswer_b = mAnswer_c = mAnswer_d = false;
		}
	}

	private String rename2AssetsPath(String url) {
		String localDir = ASSETPATH + "/" + "lessen4swf/";
		// Builds a flat asset name from the url: text after the scheme such as host/dir/q.swf
		// becomes swf_host_dir_q.swf. The result is placed under the lessen4swf folder of the
		// asset prefix.
		String fileName = url.replace("http://", "swf/").replace("/", "_");
		String localFilePath = localDir + fileName;
		Logger.i(TAG, "renameFileName url:" + url);
		Logger.i(TAG, "renameFileName    :" + localFilePath);
		return localFilePath;
	}

	@Override
	public void onClick(View v) {

		// 先拦截所有点击
		if (undo_container.isShown()) {
			disViewAnim(undo_container);
		} else {
			switch (v.getId()) {
			case R.id.btn_next:
				// The jump progress bar is hidden after moving to the next page.
				goNext();
				if (select_seek_rl.isShown()) {
					select_seek_rl.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_pre:
				if (select_seek_rl.isShown()) {
					select_seek_rl.setVisibility(View.GONE);
				}
				goPrev();
				break;

			case R.id.faverite:
				if (select_seek_rl.isShown()) {
					select_seek_rl.setVisibility(View.GONE);
				}
				
				// In the exam this button shows or hides the unanswered grid; outside it, the
				// button acts on the current question according to the list mode.
				if(GlobalParams.exercise_way == 3){
					if(undo_container.isShown()){
						disViewAnim(undo_container);
						undo_container.setVisibility(View.GONE);
					}else{
						showViewAnim(undo_container);
					}
				}else{
					// Id of the question at primaryIndex, or 1 if the index is past the end of the
					// list.
					int id = getRealId();
					
					// Removing from the wrong-answer list sets the error flag to 0, then drops the
					// page from the list.
					if (GlobalParams.mode == 1){//错题
						dao.markErrorById(id, 0);
						PromptTools.showToast(mContext, "已移除");
						removeIdFromList();
					}
					
					if(GlobalParams.mode == 3){//屏蔽
						dao.setAsIgnorById(0,id);
						PromptTools.showToast(mContext, "已取消屏蔽");
						removeIdFromList();
					}
					// In the favourites list the question is unfavourited and dropped from the
					// list.
					if(GlobalParams.mode == 2){//收藏
						faverite_or_noanswer.setText("取消收藏");
						dao.removeFaveById(id);
						removeIdFromList();
					}
					
					// In the normal list, changeFaveriteById reports the new state, and the toast
					// and label follow it.
					if(GlobalParams.mode == 0){//正常，收藏或者取消收藏
						
						boolean isFave = dao.changeFaveriteById(id);
						if (isFave) {
							PromptTools.showToast(mContext, "已收藏");
							faverite_or_noanswer.setText("取消收藏");
						} else {
							PromptTools.showToast(mContext, "已取消收藏");
							faverite_or_noanswer.setText("收藏");
						}
					}
						
				}
				
				break;
			case R.id.ignore_this:
				if (select_seek_rl.isShown()) {
					select_seek_rl.setVisibility(View.GONE);
				}
				
				PromptTools.showDebugToast(mContext,"已忽略此题");
				
				// Marks the current question as ignored (flag 1) and removes its page. Each option
				// tile also has its own ignore listener in instantiateItem.
				int id = getRealId();
				dao.setAsIgnorById(1,id);
				
				removeIdFromList();
				
				break;

			case R.id.jump_to:
				showProgressBar(select_seek_rl);
				break;
			case R.id.submit_exam:
				if (select_seek_rl.isShown()) {
					select_seek_rl.setVisibility(View.GONE);
				}
				if (GlobalParams.exercise_way == 3) {
					showSubmitDialog();
				} else {
					
					if(GlobalParams.isLookAnswer){
						if(undo_container.isShown()){
							disViewAnim(undo_container);
							undo_container.setVisibility(View.GONE);
						}else{
							showViewAnim(undo_container);
						}
					}else{
						// Flips browse mode. Rebuilding all pages applies it, because
						// getItemPosition returns POSITION_NONE.
						isShowAnswer = isShowAnswer ? false : true;
						isShowViedo = true;
						if (isShowAnswer) {
							submit_or_showanswer.setText("答题模式");
						} else {
							submit_or_showanswer.setText("浏览模式");
						}
						mExamAdapter.notifyDataSetChanged();
					}
					
				}

				break;
			}
		}

	}

	private void removeIdFromList() {
		// Removes the entry at primaryIndex from the shared id list, shrinks the page count and
		// rebuilds the pages; nothing happens when the index is out of range.
		if (GlobalParams.exerciseIds.size()> primaryIndex) {
			GlobalParams.exerciseIds.remove(primaryIndex);
			mPageSize--;
			mExamAdapter.notifyDataSetChanged();
		}
		
	}

	private void showSubmitDialog() {

		mSubmitDialog = new Dialog(this, R.style.dialog);

		View suView = View.inflate(this, R.layout.common_nor_dialog, null);
		mSubmitDialog.setContentView(suView);

		mbt_ok = (Button) suView.findViewById(R.id.bt_ok);
		mbt_cancel= (Button) suView.findViewById(R.id.bt_cancel);
		dialog_tip = (TextView) suView.findViewById(R.id.dialog_tip);
		
		// Unanswered count is the total pages minus the pages marked done. For example, 100 pages
		// with 37 done gives 63.
		int undo = mPageSize- mArdDonePages.size();
		dialog_tip.setText("你还有 " +undo +"题未做，您确定要交卷？");
		
		mbt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mSubmitDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The dialog is dismissed before processing; a failure to dismiss is printed and
				// processing still goes ahead.
				doProcceExamResult("正在处理考试结果...");
			}
		});

		mbt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubmitDialog.dismiss();
			}
		});

		mSubmitDialog.show();

	}

	
	private void doProcceExamResult(String msg) {
		// The exam is handed in, so its countdown must not end it a second time.
		if (mTimer != null) {
			mTimer.cancel();
		}
		// The handler's onSuccess builds and saves the record through proccessExam; its onStart
		// uses the examBean that call produced to upload the score and launch the result screen.
		AdLoadDialogTools.showProDialog(Lesson1And4ExeciseActivity.this, msg, new LoadHandler() {
			@Override
			public void onSuccess(long stime) {
				super.onSuccess(stime);
				proccessExam();
			}
			@Override
			public void onStart(long stime) {
				// The activity is finished before the result screen is launched, so going back
				// from the results does not return to the finished exam.
				AdLoadDialogTools.dismisProDialog();
				updateExamResult(examBean);
				finish();
				ExamResultActivity.lanuch(Lesson1And4ExeciseActivity.this,
						ExamResultActivity.class, examBean);
				super.onStart(stime);
			}
		});
	}

	/**
	 * 上一页
	 */
	private void goPrev() {

		// Steps back one page; at the first page the index is clamped to 0 and a toast is shown
		// instead.
		primaryIndex -= 1;
		Logger.i(TAG, "点击上一页,即将----新的primary:" + primaryIndex);

		if (primaryIndex < 0) {
			primaryIndex = 0;
			Toast.makeText(mContext, "最前一页了", Toast.LENGTH_SHORT).show();
		} else {
			isShowViedo = true;
			view_page.setCurrentItem(primaryIndex);
			
		}
	}

	/**
	 * 下一页
	 */
	private void goNext() {
		// The scroll speed is applied before the move, and afterwards set back to normal, so only
		// the move right after an answer is slow.
		scroller.setScrollSlow(isSlowScroll);
		primaryIndex += 1;
		Logger.i(TAG, "点面下一页,即将----新的primary:" + primaryIndex);

		if (primaryIndex > mPageSize - 1) {
			primaryIndex = mPageSize - 1;
			Toast.makeText(mContext, "最后一页了", Toast.LENGTH_SHORT).show();
		} else {
			isShowViedo = true;
			// primaryIndex is already equal to the target when setPrimaryItem runs, which is why
			// isShowViedo is set to let that page reload its media.
			view_page.setCurrentItem(primaryIndex, true);
			isSlowScroll = false;
			scroller.setScrollSlow(isSlowScroll);
			
		}
	}

	/**
	 * 处理考试结果:提交本次考试 插入考试信息
	 */
	private void proccessExam() {

		Logger.i(TAG, "处理交卷");

		// Builds the exam record: date key, time used, name, score and lesson. It then adds the
		// record and saves the answer map under examtime.
		examBean = new ExamRecordBean();

		endTime = System.currentTimeMillis();
		// 毫秒数
		long time = endTime - startTime;
		// Time used, in milliseconds, is formatted by QuestionUtils.
		String sTime = QuestionUtils.fomateTime(time);
		examBean.setExamTime(examtime);

		// Lesson 1 scores one point per correct answer.
		mScore = countScore();
		
		if (GlobalParams.what_lesson == 1) {
			Logger.e(TAG, "科一:" + mScore);
			examBean.setExamName(getString(R.string.lesson_1_title));
		}

		if (GlobalParams.what_lesson == 4) {
			examBean.setExamName(getString(R.string.lesson_4_title));
			// Lesson 4 doubles the count: 45 correct answers give 90.
			mScore = countScore() * 2;
			Logger.e(TAG, "科四:" + mScore);
		}
		
		examBean.setScore(mScore);

		examBean.setUseTime(sTime);
		examBean.setLesson(GlobalParams.what_lesson);

		// 将考试信息，插入考试记录表

		dao.addExamRecord(examBean);
		// The answer map is saved under the same examtime key as the saved ids, so the exam can be
		// reviewed later.
		dao.savaExamAnswer(examtime,GlobalParams.what_lesson,mUserTempAnswers);
		
	}

	private int countScore() {
		
		int score = 0;
		// Grades only questions with a stored answer, so unanswered questions add nothing. For
		// example, three stored answers of which two match the correct mask score 2.
		Set<Entry<Integer, Integer>> entrySet = mUserTempAnswers.entrySet();
		
		for (Entry<Integer, Integer> entry : entrySet) {
			
			Integer id = entry.getKey();
			Integer userAn = entry.getValue();
			// Loads each question again through the DAO to get its correct answer.
			int correctAn = QuestionUtils.transAnswerFomat(dao.getBeanById(id));
			
			Logger.i("process", "countScore:"+id+":"+userAn+"correctAn:"+correctAn);
			boolean answered = userAn != null ? true : false;
			// The non-short-circuit & evaluates both sides, and the stored Integer is unboxed for
			// the == comparison.
			if(answered  &(userAn==correctAn) ){
				Logger.i("process", "正确:"+userAn+":"+correctAn);
				score++;
			}
			
		}
		
		return score;
	}

	private int getRealId() {
		Logger.i("primaryIndex", "primaryIndex" + primaryIndex);
		// Falls back to id 1 when primaryIndex is past the end of the list, for example just after
		// the last page has been removed.
		return GlobalParams.exerciseIds.size() > primaryIndex ? GlobalParams.exerciseIds.get(primaryIndex)
				: 1;
	}

	private QuestionBean getBeanById(int instancePosition) {
		QuestionBean bean;
		// A position past the last page shows a toast and returns null. Otherwise it loads the
		// question and records its id as the last one seen for this lesson and exercise setup.
		if (instancePosition > mPageSize - 1) {
			Toast.makeText(mContext, "最后一条了", Toast.LENGTH_LONG).show();
			bean = null;
		} else {
			realId = GlobalParams.exerciseIds.get(instancePosition);
			Logger.i(TAG, "练习模式:" + GlobalParams.exercise_way);
			Logger.i(TAG, "加载下一个instancePosition:" + instancePosition);
			Logger.i(TAG, "实际id" + realId);
			bean = dao.getBeanById(realId);
			// Saved on every load, including pages built ahead of the visible one, so the stored
			// last id can be a neighbour of the visible page.
			mQuestionUtils.saveLastId(realId, GlobalParams.what_lesson, GlobalParams.exercise_way,
					GlobalParams.what_chapter, GlobalParams.enforce_chapter);
		}
		return bean;
	}



	/**
	 * Builds one page per id in the shared list. setPrimaryItem refreshes the bottom bar and media
	 * when a page becomes visible.
	 */
	private class ExamPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPageSize;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page; removing a
			// question and toggling browse mode both depend on this.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup viewPager, int position,
				Object object) {
			// The object is the wrapper layout returned by instantiateItem, so it can be removed
			// directly.
			viewPager.removeView((View) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// ViewPager can call this several times for the same page. Everything before the guard
			// below runs each time; the media setup after it runs only when the page changes or
			// isShowViedo is set.
			super.setPrimaryItem(container, position, object);
			Logger.i("setPrimaryItem", "setPrimary-----" + position);
			try {

				// 显示页数
				bottom_mid_text.setText((position + 1) + "/" + mPageSize);
				
				// mCurBean follows the primary page and is used below for the favourite label and
				// the media url.
				mCurBean = getBeanById(position);
				
				
				int id = mCurBean.getId();
				RelativeLayout rl = (RelativeLayout) object;
				
				
				
				// A page with a stored answer has its four option tiles made unclickable, so the
				// answer cannot be changed after judging.
				if (mUserTempAnswers.get(id) != null) {
					rl.findViewById(R.id.answer_arl).setClickable(false);
					rl.findViewById(R.id.answer_brl).setClickable(false);
					rl.findViewById(R.id.answer_crl).setClickable(false);
					rl.findViewById(R.id.answer_drl).setClickable(false);
				}
				

				
				// 更改收藏状态
				if (GlobalParams.exercise_way != 3) {
	
 				// Label and background follow the list mode. In the normal and favourite lists
 				// they show whether this question is already a favourite.
 				if(GlobalParams.mode == 1){//错题
				faverite_or_noanswer.setText("移除");
 			}else if(GlobalParams.mode == 3){//屏蔽
 				faverite_or_noanswer.setText("取消屏蔽");
 			}else{
 				
 				if(mCurBean.getFaverite()==1){//收藏
 					faverite_or_noanswer.setText("取消收藏");
 					faverite.setBackgroundResource(R.drawable.deep_blue_select);
 					
 				}else{
 					faverite_or_noanswer.setText("收藏此题");
 					faverite.setBackgroundResource(R.drawable.deep_blue);
 					
 				}
 			}

 			}else{
 				// In the exam without strict mode, options are made clickable again, overriding
 				// the lock above, so exam answers can be changed.
 				if(!GlobalParams.isSimuOfReal){//模拟开启才能点击其他答案
 					rl.findViewById(R.id.answer_arl).setClickable(true);
 					rl.findViewById(R.id.answer_brl).setClickable(true);
 					rl.findViewById(R.id.answer_crl).setClickable(true);
 					rl.findViewById(R.id.answer_drl).setClickable(true);
 				}
 				
 				
 			}
				
				// 保存当前主页的posiotn，下次进入程序直接从这一页开始

				Logger.i("setPrimaryItem", "设置主页**************" + position);
				// Stores the visible page so the next visit to the same lesson and exercise setup
				// can reopen it.
				mQuestionUtils.savaLastPageIndex(position,
						GlobalParams.what_lesson, GlobalParams.exercise_way,
						GlobalParams.what_chapter, GlobalParams.enforce_chapter);

					// For the same page, the media code runs once per isShowViedo and then clears
					// the flag; a swipe to a new page updates primaryIndex and always runs it.
					if (primaryIndex == position) {
						if(!isShowViedo){
							return ;
						}else{
							isShowViedo = false;
						}
					}else{
						primaryIndex = position;
					}
					
				
				
				Logger.i("setPrimaryItem", "/////播放视频" + position);
				
				RelativeLayout flash_container = (RelativeLayout) rl
						.findViewById(R.id.flash_container);
				
				ViewGroup.LayoutParams layoutParams = flash_container
						.getLayoutParams();
				
				String imageurl = mCurBean.getImageurl();
				// A question without an image hides the media area and stops any playback left
				// over from the previous page.
				if (TextUtils.isEmpty(imageurl)) {
					
					flash_container.setVisibility(View.GONE);
					mMediaManager.stop();
					
				} else {
					
					flash_container.setVisibility(View.VISIBLE);
					
					// Only .swf urls are played, through a new SurfaceView handed to the media
					// manager; other images hide this area, because instantiateItem already shows
					// them in the image view.
					if (imageurl.endsWith(".swf")) {
						String imagePath = rename2AssetsPath(imageurl);
						Logger.i(TAG, "updataView imagePath:" + "\n" + imagePath);
						// Keeps the name after the last slash and puts it under lessen4swf, for
						// example lessen4swf/swf_host_dir_q.swf.
						imagePath = "lessen4swf" + imagePath.substring(imagePath
								.lastIndexOf("/"));
						Logger.i("flash", "flash path:" + imagePath);
						flash_container.removeAllViews();
						
						
						// Any previous surface is removed first, so each page change plays in a
						// fresh transparent SurfaceView.
						SurfaceView surfaceview = new SurfaceView(mContext);
						surfaceview.setBackgroundColor(Color.TRANSPARENT);
						flash_container.addView(surfaceview);
						mMediaManager.initSurfaceView(surfaceview, imagePath);
						
					} else {
						flash_container.setVisibility(View.GONE);
						mMediaManager.stop();
					}
				}
				
				// Browse mode always locks the options, whatever the exam settings above did.
				if (isShowAnswer) {
					rl.findViewById(R.id.answer_arl).setClickable(false);
					rl.findViewById(R.id.answer_brl).setClickable(false);
					rl.findViewById(R.id.answer_crl).setClickable(false);
					rl.findViewById(R.id.answer_drl).setClickable(false);
				}
				
			
			} catch (Exception e) {
				Logger.i("setPrimaryItem", "出错了-----" + position + ":" + e.toString());
				
				Logger.i("setPrimaryItem", "出错了-----"+ GlobalParams.exerciseIds);
				
				PromptTools.showDebugToast(mContext, "setPrimaryItem出错了:" + e.toString());
			}
		}

		

		@Override
		public Object instantiateItem(ViewGroup viewPager, int position) {
			Logger.i("instanPrimary", "inst-----" + position);
			Logger.i("instantiateItem", "---------------------------------"+ position);

			// Each page is the inflated question layout wrapped in its own RelativeLayout. The
			// wrapper is what gets added to the pager and returned as the page key.
			final RelativeLayout relativeLayout = new RelativeLayout(mContext);
			final View rl = View.inflate(mContext,
					R.layout.question_contain_layout1, null);
			relativeLayout.addView(rl);

			viewPager.addView(relativeLayout);
			// Records the most recently built position. The pager builds neighbours ahead, so this
			// is not necessarily the visible page.
			instanceItme = position;
			Logger.i("setCurItem", "instantiateItem======+position" + position);

			final RelativeLayout flash_container = (RelativeLayout) rl
					.findViewById(R.id.flash_container);
			final TextView questoin_content = (TextView) rl
					.findViewById(R.id.questoin_content);

			TextView question_id = (TextView) rl.findViewById(R.id.question_id);
			ImageView ignore_this = (ImageView) rl.findViewById(R.id.ignore_this);
			final SmartImageView questoin_image = (SmartImageView) rl
					.findViewById(R.id.questoin_image);

			final ImageView answer_icon_a = (ImageView) rl
					.findViewById(R.id.answer_icon_a);
			final ImageView answer_icon_b = (ImageView) rl
					.findViewById(R.id.answer_icon_b);
			final ImageView answer_icon_c = (ImageView) rl
					.findViewById(R.id.answer_icon_c);
			final ImageView answer_icon_d = (ImageView) rl
					.findViewById(R.id.answer_icon_d);

			final TextView answer_a = (TextView) rl.findViewById(R.id.answer_a);
			final TextView answer_b = (TextView) rl.findViewById(R.id.answer_b);
			final TextView answer_c = (TextView) rl.findViewById(R.id.answer_c);
			final TextView answer_d = (TextView) rl.findViewById(R.id.answer_d);

			final RelativeLayout answer_arl = (RelativeLayout) rl
					.findViewById(R.id.answer_arl);
			final RelativeLayout answer_brl = (RelativeLayout) rl
					.findViewById(R.id.answer_brl);
			final RelativeLayout answer_crl = (RelativeLayout) rl
					.findViewById(R.id.answer_crl);
			final RelativeLayout answer_drl = (RelativeLayout) rl
					.findViewById(R.id.answer_drl);

			final RelativeLayout explain_contain = (RelativeLayout) rl
					.findViewById(R.id.explain_contain);
			RelativeLayout layout = (RelativeLayout) rl
					.findViewById(R.id.exp_ad_contain);

			TextView error_report = (TextView) rl.findViewById(R.id.error_report);

			TextView correct_answer = (TextView) rl.findViewById(R.id.explain);
			TextView best_answer = (TextView) rl.findViewById(R.id.best_answer);
			
			TextView mutil_select_tip = (TextView) rl.findViewById(R.id.mutil_select_tip);
			
			final TextView multi_submit = (TextView) rl.findViewById(R.id.multi_submit);
			multi_submit.setVisibility(View.GONE);
			
			// The explanation panel starts open in browse mode and in answer review, and closed
			// otherwise.
			if(isShowAnswer){
				explain_contain.setVisibility(View.VISIBLE);
			}else{
				explain_contain.setVisibility(View.GONE);
			}
			
			if(GlobalParams.isLookAnswer){
				explain_contain.setVisibility(View.VISIBLE);
			}
			
			// The per-question ignore icon is hidden during the exam.
			if(GlobalParams.exercise_way == 3) rl.findViewById(R.id.ignore_this).setVisibility(View.GONE);

			
			
			
				// Clears the shared answer mask and option flags whenever a page is built,
				// including neighbour pages built ahead of the one on screen.
				setDefault(answer_icon_a, answer_icon_b, answer_icon_c,
						answer_icon_d);

			// A null bean (position past the end) leaves the page blank, but the listeners are
			// still attached.
			QuestionBean bean = getBeanById(position);
				
			if (bean != null) {
				
				// Restores any stored answer for this question before the text is filled in.
				showHistoryResult(answer_icon_a, answer_icon_b, answer_icon_c,
						answer_icon_d, answer_a, answer_b, answer_c, answer_d,
						bean);
				
				ta = bean.getTa();
				int id = bean.getId();
				// For lesson 4 the displayed number is the id minus 1536; the ways 0 and 2 show
				// this id, while other ways number by position, so position 4 shows "5.".
				if (GlobalParams.what_lesson == 4) {
					id = id - 1536;
				}
				if (GlobalParams.exercise_way == 0
						|| GlobalParams.exercise_way == 2) {
					question_id.setText(id + ".");

				} else {
					question_id.setText((position + 1) + ".");
				}

				// The bean is stored as a tag on the question text so the listeners below can read
				// the question for this page.
				questoin_content.setTag(bean);
				questoin_content.setText(bean.getQuestion());

				String imageurl = bean.getImageurl();
				
				ViewGroup.LayoutParams layoutParams = flash_container
						.getLayoutParams();
				if (TextUtils.isEmpty(imageurl)) {
					questoin_image.setImageBitmap(null);
					questoin_image.setVisibility(View.GONE);
					// With no image, the media area's layout height is set to 0 so it takes no
					// space.
					layoutParams.height = 0;
				} else {
					// Flash questions hide the image view; playback is set up later in
					// setPrimaryItem once the page is primary.
					if (imageurl.endsWith(".swf")) {
						questoin_image.setVisibility(View.GONE);
						questoin_image.setImageBitmap(null);
						String imagePath = rename2AssetsPath(imageurl);
						Logger.i(TAG, "updataView imagePath:" + "\n" + imagePath);
						imagePath = "lessen4swf" + imagePath.substring(imagePath
								.lastIndexOf("/"));
						Logger.i("flash", "flash path:" + imagePath);

					} else {
						questoin_image.setVisibility(View.VISIBLE);

						// Other images are shown from the bean's bitmap at scale 1.0.
						questoin_image.setImageBitmap(BitmapUtils
								.scaleBitmap(
										mContext,
										1.0f, bean.getImageBitmap()));

					}

				}

				answer_a.setText("A、" + bean.getAnswer_a());
				answer_b.setText("B、" + bean.getAnswer_b());
				answer_c.setText("C、" + bean.getAnswer_c());
				answer_d.setText("D、" + bean.getAnswer_d());
				correct_answer.setText("详解: 应选择 " + bean.getCorrectAnswer());
				best_answer.setText(bean.getBestanswer());

				// Type 1 is true or false: A and B are relabelled and C and D are hidden along
				// with their icons.
				if (bean.getType() == 1) {
					
					answer_a.setText("A、正确");
					answer_b.setText("B、错误");

					answer_crl.setVisibility(View.GONE);
					answer_drl.setVisibility(View.GONE);

					answer_icon_c.setVisibility(View.GONE);
					answer_icon_d.setVisibility(View.GONE);
					
					mutil_select_tip.setVisibility(View.GONE);
					multi_submit.setVisibility(View.GONE);
					
				} else if (bean.getType() == 2) {
					// Type 2 shows all four options with no multi-select tip or submit button.
					answer_crl.setVisibility(View.VISIBLE);
					answer_drl.setVisibility(View.VISIBLE);

					answer_icon_c.setVisibility(View.VISIBLE);
					answer_icon_d.setVisibility(View.VISIBLE);
					
					mutil_select_tip.setVisibility(View.GONE);
					multi_submit.setVisibility(View.GONE);
					
				} else if (bean.getType() == 3) {
					
					// Type 3 shows all four options plus the multi-select tip and submit button,
					// and is judged only when that button is pressed.
					answer_crl.setVisibility(View.VISIBLE);
					answer_drl.setVisibility(View.VISIBLE);

					answer_icon_c.setVisibility(View.VISIBLE);
					answer_icon_d.setVisibility(View.VISIBLE);
					mutil_select_tip.setVisibility(View.VISIBLE);
					multi_submit.setVisibility(View.VISIBLE);
					
				}

			}

			// 点击事件

			try {
				questoin_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent bIntent = new Intent(mContext,
								ShowWebImageActivity.class);
						// Opens the full-size image screen with this page's question id.
						int id = ((QuestionBean) questoin_content.getTag())
								.getId();
						bIntent.putExtra("id", id);
						startActivity(bIntent);
					}
				});

				
				// Same action as the ignore case in onClick: the question at primaryIndex is
				// flagged as ignored and its page is removed.
				ignore_this.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PromptTools.showDebugToast(mContext,"已忽略此题");
						
						int id = getRealId();
						dao.setAsIgnorById(1,id);
						
						removeIdFromList();
						
					}
				});
				
				
				// 显示正确和错误答案
				if (isShowAnswer) {
					// In browse mode practice pages show the correct answer as soon as they are
					// built. The mask is still empty here, so only the correct options are marked.
					if (GlobalParams.exercise_way != 3) {
						showCorrectResult(answer_icon_a, answer_icon_b,
								answer_icon_c, answer_icon_d, answer_a,
								answer_b, answer_c, answer_d,
								((QuestionBean) questoin_content.getTag()));
					}
				}
				
				

				// The four option listeners differ only in which flag, bit and icon they toggle.
				answer_arl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int type = ((QuestionBean) questoin_content.getTag())
								.getType();

						// Single-answer questions clear the previous pick first, so only one
						// option is ever selected; multi-select keeps earlier picks so they can
						// combine.
						if(type != 3){
							setDefault(answer_icon_a, answer_icon_b,
									answer_icon_c, answer_icon_d);
						}
						
						// Toggles A: selecting ORs in ANSWER_A, and deselecting ANDs with
						// REVERS_A. With A and C picked (0x0101), tapping A again leaves 0x0100.
						mAnswer_a = !mAnswer_a;
						if (mAnswer_a) {
							mAnswerResutl = mAnswerResutl | ANSWER_A;
							answer_icon_a
									.setImageResource(R.drawable.answer_selected_icon);
						} else {
							mAnswerResutl = mAnswerResutl & REVERS_A;
							answer_icon_a
									.setImageResource(R.drawable.answer_nor_icon);
						}
						
						// A single-answer question is judged on the tap. In practice,
						// showCorrectResult then marks the options and clears the mask for the
						// next tap.
						if(type != 3){
							
							showResult(((QuestionBean) questoin_content.getTag())
									, explain_contain,false);
							if (GlobalParams.exercise_way != 3) {
								showCorrectResult(answer_icon_a, answer_icon_b,
										answer_icon_c, answer_icon_d, answer_a,
										answer_b, answer_c, answer_d,
										((QuestionBean) questoin_content.getTag()));
							}
						}
						
					}
				});

				// Same as option A, using ANSWER_B and REVERS_B.
				answer_brl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						
						int type = ((QuestionBean) questoin_content.getTag())
								.getType();
						
						if(type != 3){
							setDefault(answer_icon_a, answer_icon_b,
									answer_icon_c, answer_icon_d);
						}
						
						mAnswer_b = !mAnswer_b;
						if (mAnswer_b) {
							mAnswerResutl = mAnswerResutl | ANSWER_B;
							answer_icon_b
									.setImageResource(R.drawable.answer_selected_icon);
						} else {
							mAnswerResutl = mAnswerResutl & REVERS_B;
							answer_icon_b
									.setImageResource(R.drawable.answer_nor_icon);
						}
						
						if(type != 3){
							
							
							showResult(((QuestionBean) questoin_content.getTag())
									, explain_contain,false);
							
							if (GlobalParams.exercise_way != 3) {
								showCorrectResult(answer_icon_a, answer_icon_b,
										answer_icon_c, answer_icon_d, answer_a,
										answer_b, answer_c, answer_d,
										((QuestionBean) questoin_content.getTag()));
							}
						}
						

					}
				});

				answer_crl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						int type = ((QuestionBean) questoin_content.getTag())
								.getType();

						if(type != 3){
							setDefault(answer_icon_a, answer_icon_b,
									answer_icon_c, answer_icon_d);
						}
						
						mAnswer_c = !mAnswer_c;
						if (mAnswer_c) {
							mAnswerResutl = mAnswerResutl | ANSWER_C;
							answer_icon_c
									.setImageResource(R.drawable.answer_selected_icon);
						} else {
							mAnswerResutl = mAnswerResutl & REVERS_C;
							answer_icon_c
									.setImageResource(R.drawable.answer_nor_icon);
						}
						if(type != 3){
							
							showResult(((QuestionBean) questoin_content.getTag())
									, explain_contain,false);
							if (GlobalParams.exercise_way != 3) {
								showCorrectResult(answer_icon_a, answer_icon_b,
										answer_icon_c, answer_icon_d, answer_a,
										answer_b, answer_c, answer_d,
										((QuestionBean) questoin_content.getTag()));
							}
							
						}

					}
				});

				answer_drl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						int type = ((QuestionBean) questoin_content.getTag())
								.getType();

						if(type != 3){
							setDefault(answer_icon_a, answer_icon_b,
									answer_icon_c, answer_icon_d);
						}
						
						mAnswer_d = !mAnswer_d;
						if (mAnswer_d) {
							mAnswerResutl = mAnswerResutl | ANSWER_D;
							answer_icon_d
									.setImageResource(R.drawable.answer_selected_icon);
						} else {
							mAnswerResutl = mAnswerResutl & REVERS_D;
							answer_icon_d
									.setImageResource(R.drawable.answer_nor_icon);
						}

						
						if(type != 3){
							

							showResult(((QuestionBean) questoin_content.getTag())
									, explain_contain,false);
							if (GlobalParams.exercise_way != 3) {
								showCorrectResult(answer_icon_a, answer_icon_b,
										answer_icon_c, answer_icon_d, answer_a,
										answer_b, answer_c, answer_d,
										((QuestionBean) questoin_content.getTag()));
							}
						}
						

					}
				});
				

				// Judges a multi-select once at least two options are picked, with isSubmit set so
				// the answer is stored and the page advances when it is right.
				multi_submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Counts the picks by dropping zero digits from the hex mask: A and C give
						// "101" then "11", two picks; C alone gives "100" then "1", which is
						// rejected.
						String pickedDigits = ""+Integer.toHexString(mAnswerResutl);
						pickedDigits = pickedDigits.replace("0", "");
						if(pickedDigits.length() < 2){
							Toast.makeText(mContext, "必须选择两项以上", Toast.LENGTH_SHORT).show();
						}else{
							int type = ((QuestionBean) questoin_content.getTag()).getType();
							if(type != 3){
								setDefault(answer_icon_a, answer_icon_b, answer_icon_c,answer_icon_d);
							}
							// Single-answer questions are not cleared here, because this button is
							// only visible for type 3.
							showResult(((QuestionBean) questoin_content.getTag())
									, explain_contain,true);

							if (GlobalParams.exercise_way != 3) {
									showCorrectResult(answer_icon_a, answer_icon_b,
											answer_icon_c, answer_icon_d, answer_a,
											answer_b, answer_c, answer_d,
											((QuestionBean) questoin_content.getTag()));
							}

							}
						
					}
				});
				
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// Opens the feedback screen with the question, its correct answer and the current pick
			// added to the user's contact data under keys built from the question.
			error_report.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.i("ument", "点击报错");
					UserInfo info = agent.getUserInfo();
					if (info == null) {
						info = new UserInfo();
					}
					Map<String, String> contact = info.getContact();
					if (contact == null)
						contact = new HashMap<String, String>();
					QuestionBean q = (QuestionBean) questoin_content.getTag();
					int id = q.getId();
					// For lesson 4 the reported number is the id minus 1535.
					if (GlobalParams.what_lesson == 4) {
						id = id - 1535;

					}
					int lsn = GlobalParams.what_lesson;
					// Key prefix is "0", the lesson, "0", then the number, so lesson 1 question 37
					// gives "01037".
					String idStr = "0" + lsn + "0" + id;
					String title = idStr + "用户";
					contact.put(title, GlobalParams.username);
					contact.put(idStr + "问题", q.getQuestion());
					contact.put(idStr + "正确答案",
							q.getCorrectAnswer() + "(" + q.getTa() + ")");
					int corAn = QuestionUtils.transAnswerFomat(q);
					String corAns = Integer.toHexString(corAn);
					// The pick is reported as its hex mask, for example "101" for A and C, next to
					// the correct mask.
					String userAn = Integer.toHexString(mAnswerResutl);
					contact.put(idStr + "用户答案", userAn + "(正确的:" + corAns + ")");
					info.setContact(contact);

					agent.setUserInfo(info);
					agent.startFeedbackActivity();

				}
			});
			return relativeLayout;
		}

		/**
		 * Resets all four icons and the shared selection state. instantiateItem and the
		 * single-answer taps call it.
		 */
		private void setDefault(ImageView answer_icon_a,
				ImageView answer_icon_b, ImageView answer_icon_c,
				ImageView answer_icon_d) {

			//置初值
			mAnswerResutl = 0;
			mAnswer_a = false;
			mAnswer_b = false;
			mAnswer_c = false;
			mAnswer_d = false;
			
			answer_icon_a.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_b.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_c.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_d.setImageResource(R.drawable.answer_nor_icon);

		}

		/**
		 * Resets icons and colours, then marks each option from the correct mask. A correct option
		 * gets the correct icon, and green text only if it was not picked; a wrong option that was
		 * picked gets the error icon and red text.
		 */
		private void showCorrectResult(ImageView answer_icon_a,
				ImageView answer_icon_b, ImageView answer_icon_c,
				ImageView answer_icon_d, TextView a, TextView b, TextView c,
				TextView d, QuestionBean bean) {

			answer_icon_a.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_b.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_c.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_d.setImageResource(R.drawable.answer_nor_icon);

			a.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			b.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			c.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			d.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));

			int correctAn = QuestionUtils.transAnswerFomat(bean);

			int id = bean.getId();
			Logger.i("showCorrectResult", "正确答案:" + Integer.toHexString(correctAn));
			// Worked case: correct 0x0001, picked 0x0010. A gets the correct icon and green text,
			// and B gets the error icon and red text.
			if ((correctAn & ANSWER_A) == ANSWER_A) {
				answer_icon_a.setImageResource(R.drawable.answer_correct_icon);
				if ((mAnswerResutl & ANSWER_A) == 0) {
					answer_icon_a.setImageResource(R.drawable.answer_correct_icon);
					a.setTextColor(getResources().getColor(R.color.question_green));
				}
				
			} else {

				if ((mAnswerResutl & ANSWER_A) != 0) {
					answer_icon_a.setImageResource(R.drawable.answer_erro_icon);
					
					a.setTextColor(getResources().getColor(R.color.question_red));
				}
			}

			if ((correctAn & ANSWER_B) != 0) {
				answer_icon_b.setImageResource(R.drawable.answer_correct_icon);
				if ((mAnswerResutl & ANSWER_B) == 0) {
					answer_icon_b.setImageResource(R.drawable.answer_correct_icon);
					b.setTextColor(getResources().getColor(R.color.question_green));
				}
			} else {

				if ((mAnswerResutl & ANSWER_B) != 0) {
					answer_icon_b.setImageResource(R.drawable.answer_erro_icon);
					b.setTextColor(getResources().getColor(R.color.question_red));
				}
			}

			if ((correctAn & ANSWER_C) != 0) {
				answer_icon_c.setImageResource(R.drawable.answer_correct_icon);
				if ((mAnswerResutl & ANSWER_C) == 0) {
					answer_icon_c.setImageResource(R.drawable.answer_correct_icon);
					c.setTextColor(getResources().getColor(R.color.question_green));
				}
			} else {

				if ((mAnswerResutl & ANSWER_C) != 0) {
					answer_icon_c.setImageResource(R.drawable.answer_erro_icon);
					c.setTextColor(getResources().getColor(R.color.question_red));
				}
			}

			if ((correctAn & ANSWER_D) != 0) {
				answer_icon_d.setImageResource(R.drawable.answer_correct_icon);
				if ((mAnswerResutl & ANSWER_D) == 0) {
					answer_icon_d.setImageResource(R.drawable.answer_correct_icon);
					d.setTextColor(getResources().getColor(R.color.question_green));
					
					
				}
			} else {

				if ((mAnswerResutl & ANSWER_D) != 0) {
					answer_icon_d.setImageResource(R.drawable.answer_erro_icon);
					d.setTextColor(getResources().getColor(R.color.question_red));
				}
			}

			// Clearing the bits and the option flags here means the next tap starts from an empty
			// selection.
			mAnswerResutl = 0;
			mAnswer_a = mAnswer_b = mAnswer_c = mAnswer_d = false;

		}

		/**
		 * Re-applies a stored answer when a page is built. Exam pages only show the picked options
		 * as selected, while practice pages show the full correct and wrong marking.
		 */
		@SuppressWarnings("unused")
		private void showHistoryResult(ImageView answer_icon_a,
				ImageView answer_icon_b, ImageView answer_icon_c,
				ImageView answer_icon_d, TextView a, TextView b, TextView c,
				TextView d, QuestionBean bean) {

			answer_icon_a.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_b.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_c.setImageResource(R.drawable.answer_nor_icon);
			answer_icon_d.setImageResource(R.drawable.answer_nor_icon);

			a.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			b.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			c.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
			d.setTextColor(getResources()
					.getColor(R.color.clickable_text_color));
		
			int correctAn = QuestionUtils.transAnswerFomat(bean);
			Logger.i("showCorrectResult", "历史正确答案:"+ Integer.toHexString(correctAn));
			
			// No stored answer for this id leaves the page in its default state.
			Integer hisAnswer = mUserTempAnswers.get(bean.getId());
			
			if(hisAnswer == null){
				Logger.i("showCorrectResult", "没有历史答案:");
			}else{
				mAnswerResutl = hisAnswer;
				PromptTools.showDebugToast(mContext, "历史答案"+Integer.toHexString(mAnswerResutl));
				
				// Exam pages show what was picked without revealing which picks were right.
				if (GlobalParams.exercise_way == 3) {
					
					if((mAnswerResutl & ANSWER_A) >0){
						answer_icon_a.setImageResource(R.drawable.answer_selected_icon);
					}
					if((mAnswerResutl & ANSWER_B) >0){
						answer_icon_b.setImageResource(R.drawable.answer_selected_icon);
					}
					if((mAnswerResutl & ANSWER_C) >0){
						answer_icon_c.setImageResource(R.drawable.answer_selected_icon);
					}
					if((mAnswerResutl & ANSWER_D) >0){
						answer_icon_d.setImageResource(R.drawable.answer_selected_icon);
					}
					
				}else{
					
					// Unlike showCorrectResult, a correct option turns green here even when it was
					// picked.
					if ((correctAn & ANSWER_A) == ANSWER_A) {
						answer_icon_a.setImageResource(R.drawable.answer_correct_icon);
						a.setTextColor(getResources().getColor(R.color.question_green));
						if ((mAnswerResutl & ANSWER_A) == 0) {
							answer_icon_a.setImageResource(R.drawable.answer_correct_icon);
						}
						
					} else {

						if ((mAnswerResutl & ANSWER_A) != 0) {
							answer_icon_a.setImageResource(R.drawable.answer_erro_icon);
							
							a.setTextColor(getResources().getColor(R.color.question_red));
						}
					}

					if ((correctAn & ANSWER_B) != 0) {
						answer_icon_b.setImageResource(R.drawable.answer_correct_icon);
						b.setTextColor(getResources().getColor(R.color.question_green));
						if ((mAnswerResutl & ANSWER_B) == 0) {
							answer_icon_b.setImageResource(R.drawable.answer_correct_icon);
						}
					} else {

						if ((mAnswerResutl & ANSWER_B) != 0) {
							answer_icon_b.setImageResource(R.drawable.answer_erro_icon);
							b.setTextColor(getResources().getColor(R.color.question_red));
						}
					}

					if ((correctAn & ANSWER_C) != 0) {
						answer_icon_c.setImageResource(R.drawable.answer_correct_icon);
						c.setTextColor(getResources().getColor(R.color.question_green));
						if ((mAnswerResutl & ANSWER_C) == 0) {
							answer_icon_c.setImageResource(R.drawable.answer_correct_icon);
						}
					} else {

						if ((mAnswerResutl & ANSWER_C) != 0) {
							answer_icon_c.setImageResource(R.drawable.answer_erro_icon);
							c.setTextColor(getResources().getColor(R.color.question_red));
						}
					}

					if ((correctAn & ANSWER_D) != 0) {
						answer_icon_d.setImageResource(R.drawable.answer_correct_icon);
						d.setTextColor(getResources().getColor(R.color.question_green));
						if ((mAnswerResutl & ANSWER_D) == 0) {
							answer_icon_d.setImageResource(R.drawable.answer_correct_icon);
						}
					} else {

						if ((mAnswerResutl & ANSWER_D) != 0) {
							answer_icon_d.setImageResource(R.drawable.answer_erro_icon);
							d.setTextColor(getResources().getColor(R.color.question_red));
						}
					}
					
				}
					
				// Only the mask is cleared here and the option flags are left as they were, so the
				// first tap on an option flag already set elsewhere deselects it.
				mAnswerResutl = 0;
			}

		}

	}

	/**
	 * Grid of page numbers, one per page, that jumps to a page when tapped. Cells are coloured by
	 * answer state.
	 */
	class UndoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPageSize;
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
			TextView tv = null;
			// Recycles the cell only when it is a RelativeLayout; otherwise a new grid item is
			// inflated.
			if (convertView != null && convertView instanceof RelativeLayout) {
				v = convertView;
				tv = (TextView) v.findViewById(R.id.grid_item);
			} else {
				v = View.inflate(mContext, R.layout.question_gridview_item,
						null);
				tv = (TextView) v.findViewById(R.id.grid_item);

			}
			tv.setBackgroundResource(R.drawable.selector_grid_item_bg);
			
			
			tv.setText("" + (position + 1));
			// Reads the question id for this cell; it is only used for answer review.
			int questionId = GlobalParams.exerciseIds.get(position);
			
			// In answer review the colour follows erroIdsMap: 1 is green and 2 is red. Other
			// values keep the default background.
			if(GlobalParams.isLookAnswer){
				if (GlobalParams.erroIdsMap.get(questionId) == 1) {
					tv.setBackgroundColor(Color.GREEN);
				}else if (GlobalParams.erroIdsMap.get(questionId) == 2) {
					tv.setBackgroundColor(Color.RED);
				}
			}else{
			
			// Otherwise a page marked done in mArdDonePages is green.
			Integer done = mArdDonePages.get(position);
			if(done != null && done==1){
				tv.setBackgroundColor(Color.GREEN);
				
				Logger.i("UndoAdapter", "============已做做" +(position+1));
			}else{
				Logger.i("UndoAdapter", "============未做" +(position+1));
			}
			}
			
			return v;
		}

	}

	private int selectedIndex = 0;

	/**
	 * 重写SeekBar的监听事件，实现自己的功能
	 */
	class SeekBarListener implements OnSeekBarChangeListener {

		int max = 100;

		/**
		 * max is only the total shown in the label.
		 */
		public SeekBarListener(int max) {
			this.max = max;

		}

		/**
		 * 当拖动条的滑块位置发生改变时触发该方法,在这里直接使用了参数progress，
		 * 
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				Log.d("test", progress + "");
			}
			// Each progress change jumps the pager straight to that page with no animation and
			// shows progress+1 over max, so progress 9 with max 100 shows "10/100".
			selectedIndex = progress;
			view_page.setCurrentItem(selectedIndex, false);
			select_item.setText((progress + 1) + "/" + max);

		}

		/**
		 * 当滑动条开始滑动时触发事件,用户按住seekBar时调用
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			Log.d("test", "myThread stop");

		}

		/**
		 * 当滑动条结束滑动时触发事件,用户松开seekBar时调用
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	/**
	 * 考试计时倒计时器
	 * 
	 */
	class MyDownCount extends CountDownTimer {
		/**
		 * Ticks update the clock in the title bar; onFinish hands the exam in the same way
		 * doProcceExamResult does.
		 */
		public MyDownCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out the exam is handed in without asking.
			time.setText("00:00");
			Toast.makeText(mContext, "时间到", Toast.LENGTH_SHORT).show();

			// onSuccess builds and saves the record; onStart closes the dialog, finishes, uploads
			// and opens the results using the examBean from that call.
			AdLoadDialogTools.showProDialog(Lesson1And4ExeciseActivity.this, "考试结束,正在处理结果...", new LoadHandler() {
				@Override
				public void onSuccess(long stime) {
					proccessExam();
					super.onSuccess(stime);
				}
				@Override
				public void onStart(long stime) {
					AdLoadDialogTools.dismisProDialog();
					
					finish();
					updateExamResult(examBean);
					
					ExamResultActivity.lanuch(Lesson1And4ExeciseActivity.this,
							ExamResultActivity.class, examBean);
					super.onStart(stime);
				}
			});

		}

		@Override
		public void onTick(long millis) {
			
			// Minutes and seconds without zero padding: 125000 ms shows "2:5".
			time.setText((millis / (1000 * 60)) + ":" + (millis % (1000 * 60)
					/ 1000));

		}
	}

	@Override
	public void onBackPressed() {
		// During the exam the system back key asks to hand in instead of closing the screen.
		if (GlobalParams.exercise_way == 3) {
			showSubmitDialog();
		} else {
			super.onBackPressed();
		}
		
	}

	/**
	 * Set by an auto-submit in showResult so that the one delayed move already pending is skipped,
	 * and then cleared by that move.
	 */
	private boolean stop =false;
	/**
	 * 下一题
	 */
	private void goNextDelay(long time) {
		
		// A background thread sleeps 200 ms, then posts to a Handler on the main thread, which
		// calls goNext there because views can only be changed on that thread.
		final android.os.Handler handler = new android.os.Handler() {
			public void handleMessage(Message msg) {
				if (stop) {
					stop = false;
				} else {

					goNext();
				}
			}
		};
		Thread thread = new Thread() {

			public void run() {
				try {
					Thread.sleep(200);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * Hides the view right away and runs a 500 ms slide down by the screen height.
	 */
	private void disViewAnim(View view) {
		view.setVisibility(View.GONE);
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, mScreenH);
		view.setAnimation(animation);
		animation.setDuration(500);
		animation.start();
	}

	/**
	 * Shows the view and slides it up from one screen height below over 500 ms.
	 */
	private void showViewAnim(View view) {
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0, 0, mScreenH, 0);
		view.setAnimation(animation);
		animation.setDuration(500);
		animation.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	private void updateExamResult(ExamRecordBean bean) {
		
		
		// Posts the score to the host's /Driving/pushscore with the user, device, area, school,
		// score, time used and lesson. Both callbacks close the progress dialog.
		String url = HostUrlConfig.getBaseUrl(mContext) + "/Driving/pushscore";

		RequestParams params = new RequestParams();

		Logger.i(TAG, "url:" + url);
		params.put("uid", GlobalParams.username);

		String iconKey = SPUserInfoUtils.getUserIconKey(mContext);
		String nickname = SPUserInfoUtils.getNickname(mContext);

		String gender = SPUserInfoUtils.getUserGender(mContext);
		// Gender is sent as 1 or 0 according to the check below.
		int xb = 0 ;
		if ("man".endsWith(gender)) {
			xb = 1;
		} else {
			xb = 0;
		}
		params.put("xb", xb + "");

		params.put("img", iconKey);
		params.put("did", deviceId);
		params.put("nickname", nickname);
		params.put("acode", acode);
		params.put("schoolcode", schoolcode);
		params.put("examscore", bean.getScore() + "");
		params.put("examtime", bean.getUseTime());
		
		params.put("subjected", GlobalParams.what_lesson+"");

		Logger.i(TAG, "uid:" + GlobalParams.username);
		Logger.i(TAG, "nickname:" + GlobalParams.nickname);
		Logger.i(TAG, "score:" + bean.getScore() + "");
		Logger.i(TAG, "did:" + deviceId);
		Logger.i(TAG, "subjected:" + GlobalParams.what_lesson);
		Logger.i(TAG, "iconKey:" + iconKey);

		
		// A success only shows a debug toast; a failure shows the returned message.
		AsyRequestData.postRequestData(url, params, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String json) {
				AdLoadDialogTools.dismisProDialog();
				PromptTools.showDebugToast(mContext, "成绩上传成功");
			}

			@Override
			public void onFailure(String msg) {
				AdLoadDialogTools.dismisProDialog();
				PromptTools.showToast(mContext, msg);
			}
		});

	}
	
	/**
	 * Shows the progress-select layout in a transparent popup at its own content size.
	 */
	public void showProgressPop(View parent, int[] location) {

		View contentView = View.inflate(getApplicationContext(),
				R.layout.select_progress_layout, null);
		
		progressPop = new PopupWindow(contentView);
		progressPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		progressPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Shown as a drop-down from parent but moved 400 px up by the negative offset.
		progressPop.showAsDropDown(parent, 0, -400);

	}
	
	
	@Override
	protected void onDestroy() {
		// If the exam timer ran on after the screen closed, its onFinish would still try to hand
		// the exam in.
		super.onDestroy();
		// Playback and the exam timer are stopped so that they do not outlive the screen.
		mMediaManager.stop();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

}
