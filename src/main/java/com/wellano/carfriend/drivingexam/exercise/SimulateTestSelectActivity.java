/*
 * Lets the user start a full mock exam, a mock exam or a drill of unattempted questions for the
 * current lesson, then opens the question screen with the chosen id list. Each button sets
 * GlobalParams.isSimuOfReal and shows the loading dialog with a LoadHandler. That handler's
 * onSuccess fills mRandomList and its onStart posts a message. handleMessage copies mRandomList
 * into GlobalParams.exerciseIds and starts Lesson1And4ExeciseActivity. GlobalParams.what_lesson, 1
 * or 4, selects id ranges, counts and labels throughout, and the screen also shows and edits the
 * stored nickname and school.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.SelectDivingSchoolActivity;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SimulateTestSelectActivity extends BaseActivity implements View.OnClickListener{
	private ImageView title_back;
	private TextView title_content;
	private TextView user_name, school_name;
	private ImageView user_icon;
	private RelativeLayout real_test,simu_test,undo_test;
	private boolean isReal = true;
	private TextView lesson_title,car_type;
	private TextView test_standar;
	private QuestionDao dao;
	private List<Integer> mRandomList;
	private String nextTitle;
	/**
	 * Bound to the looper of the thread that builds the activity. handleMessage never reads
	 * msg.what, so the values 0 to 3 sent below all lead to the same launch. The list it stores is
	 * whatever mRandomList holds when the message is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GlobalParams.exerciseIds = mRandomList;
			Intent intent = new Intent(mContext,Lesson1And4ExeciseActivity.class);
			String title = getString(R.string.exe_title_simu_lesson1);
			// Any lesson value other than 4 gets the lesson-one title.
			if(GlobalParams.what_lesson == 4){
				title = getString(R.string.exe_title_simu_lesson4);
			}
			AdLoadDialogTools.dismisProDialog();
			intent.putExtra("title", title);
			intent.putExtra("isRealTest", isReal);
			// finish() removes this selection screen, so pressing back from the exam does not
			// return here.
			finish();
			startActivity(intent);
		}

	};
	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.simulate_test_select_layout);
		// Only the unattempted-questions button queries the DAO.
		dao = new QuestionDao(mContext);
	}
	
	@Override
	protected void findViews() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_content = (TextView) findViewById(R.id.title_content);
		user_name = (TextView) findViewById(R.id.user_name);
		school_name = (TextView) findViewById(R.id.school_name);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		lesson_title = (TextView) findViewById(R.id.lesson_title);
		car_type = (TextView) findViewById(R.id.car_type);
		test_standar = (TextView) findViewById(R.id.test_standar);
		real_test = (RelativeLayout) findViewById(R.id.real_test);
		simu_test = (RelativeLayout) findViewById(R.id.simu_test);
		undo_test = (RelativeLayout) findViewById(R.id.undo_test);
	}

	@Override
	protected void init() {
		String nickname = SPUserInfoUtils.getNickname(mContext);
		// A missing nickname opens the name dialog with cancelable false, so it stays until a
		// non-blank name is saved.
		if (TextUtils.isEmpty(nickname)) {
			showSubmitDialog(false);
		}
		
	}

	@Override
	protected void initView() {
		String title = getIntent().getStringExtra("title");
		title_content.setText(title);
		// The question counts and exam sizes shown here are the same numbers passed to getRandomId
		// in onClick: 973 and 100, 800 and 50.
		if(GlobalParams.what_lesson==1){
			lesson_title.setText("考试科目：科目一理论考试(973题)");
			test_standar.setText("考试标准：100题  45分钟");
		}
		if(GlobalParams.what_lesson==4){
			lesson_title.setText("考试科目：科目四理论考试(800题)");
			test_standar.setText("考试标准：50题  30分钟");
		}
		String iconKey = SPUserInfoUtils.getUserIconKey(mContext);
		// Any exception from the icon lookup is caught and logged, and the icon view is left as it
		// was.
		try {
			user_icon.setImageResource(GlobalParams.iconMap.get(iconKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		setTitleBackBtn(title_back);
		real_test.setOnClickListener(this);
		user_name.setOnClickListener(this);
		simu_test.setOnClickListener(this);
		undo_test.setOnClickListener(this);
		// The school label opens the school picker, and onResume reloads the school, so a choice
		// made there shows on return.
		school_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, SelectDivingSchoolActivity.class));
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The full mock sets isSimuOfReal true; the other two buttons set it false.
		case R.id.real_test:
			// 开始全真模拟
			GlobalParams.isSimuOfReal = true;
			AdLoadDialogTools.showProDialog(this, "全真模拟，不可修改答案，请稍后...", new LoadHandler() {
				@Override
				public void onSuccess(long stime) {
					if(GlobalParams.what_lesson==1){
						// Lesson one draws 100 ids with arguments 1 and 973, and lesson four draws
						// 50 with 1537 and 800. Any other lesson value leaves mRandomList as it
						// was.
						mRandomList = QuestionUtils.getRandomId(1, 973, 100);
					}
					if(GlobalParams.what_lesson==4){
						mRandomList = QuestionUtils.getRandomId(1537, 800, 50);
					}
					super.onSuccess(stime);
				}
				@Override
				public void onStart(long stime) {
					if(GlobalParams.what_lesson==1){
						handler.sendEmptyMessage(0);
					}
					if(GlobalParams.what_lesson==4){
						handler.sendEmptyMessage(1);
					}
					super.onStart(stime);
				}
			});
			break;
		// Same id draws and launch as the full mock; only isSimuOfReal and the dialog text differ.
		case R.id.simu_test:
			GlobalParams.isSimuOfReal = false;
			AdLoadDialogTools.showProDialog(this, "加载考题，请稍后...", new LoadHandler() {
				@Override
				public void onSuccess(long stime) {
					if(GlobalParams.what_lesson==1){
						mRandomList = QuestionUtils.getRandomId(1, 973, 100);
					}
					if(GlobalParams.what_lesson==4){
						mRandomList = QuestionUtils.getRandomId(1537, 800, 50);
					}
					super.onSuccess(stime);
				}
				@Override
				public void onStart(long stime) {
					if(GlobalParams.what_lesson==1){
						handler.sendEmptyMessage(0);
					}
					if(GlobalParams.what_lesson==4){
						handler.sendEmptyMessage(1);
					}
					super.onStart(stime);
				}
			});
			break;
		case R.id.undo_test:
			// 开始练习未做试题
			GlobalParams.isSimuOfReal = false;
			AdLoadDialogTools.showProDialog(this, "加载考题，请稍后...", new LoadHandler() {
				@Override
				public void onSuccess(long stime) {
					//判断什么科目
					if(GlobalParams.what_lesson==1){
						//判断数据库中是否有未做过的答案
						List<Integer> undoneIds = dao.getIdsByErrMark(0, 974, 0, 0);
						// With at least 100 unattempted ids, getRandomIdFList picks 100 of them.
						if(undoneIds.size()>=100){
							mRandomList = QuestionUtils.getRandomIdFList(undoneIds, 100);
						}else{
							//不够就取处少于100条数据，补掉错误的题目
							List<Integer> answeredIds = dao.getIdsByErrMark(0,974,12, 100-undoneIds.size());
							// mRandomList is the same list object as undoneIds, so addAll extends the
							// query result in place.
							mRandomList = undoneIds;
							// Example: 30 unattempted ids leave a shortfall of 100 - 30 = 70, so
							// the second query (third argument 12) asks for 70 ids, which are
							// appended after the 30 in query order. The total reaches 100 only if
							// that query returns all 70, and addAll needs the DAO to return a
							// modifiable list.
							mRandomList.addAll(answeredIds);
						}
						
					}
					if(GlobalParams.what_lesson==4){
						// Lesson four uses the bounds 1536 and 2337 and a target of 50 where
						// lesson one uses 0, 974 and 100; the rest of the logic matches.
						List<Integer> undoneIds = dao.getIdsByErrMark(1536, 2337, 0, 0);
						if(undoneIds.size()>=50){
							//大于等于50就取50条给mRandomList
							mRandomList = QuestionUtils.getRandomIdFList(undoneIds, 50);
						}else{
							//不够就取处少于50条数据，补掉错误的题目
							List<Integer> answeredIds = dao.getIdsByErrMark(1536, 2337,12, 50-undoneIds.size());
							mRandomList = undoneIds;
							mRandomList.addAll(answeredIds);
						}
					}
					super.onSuccess(stime);
				}
				@Override
				public void onStart(long stime) {
					if(GlobalParams.what_lesson==1){
						handler.sendEmptyMessage(2);
					}
					if(GlobalParams.what_lesson==4){
						handler.sendEmptyMessage(3);
					}
					super.onStart(stime);
				}
			});
			break;
		case R.id.user_name:
			// Tapping the name reopens the dialog, again not cancelable.
			showSubmitDialog(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Name and school are re-read on every resume, so edits saved elsewhere show here.
		MobclickAgent.onResume(this);
		// 获取用户姓名
		String nickname = SPUserInfoUtils.getNickname(mContext);
		user_name.setText(nickname + "(修改)");
		// 学校
		String school = SPUserInfoUtils.getUserConfg(mContext).getSchool();
		// An empty or null school shows the set-your-school prompt instead.
		if (TextUtils.isEmpty(school)) {
			school_name.setText("未报驾校(设置)");
		} else {
			school_name.setText(school);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*************
	 * 修改用户姓名
	 *************/
	protected Dialog mSubmitDialog;
	protected Button mbt_ok;
	protected EditText input_tv;
	private void showSubmitDialog(boolean cancelable) {
		// Each call builds a new dialog and rebinds mSubmitDialog, mbt_ok and input_tv to it.
		mSubmitDialog = new Dialog(this, R.style.dialog);
		View suView = View.inflate(this, R.layout.input_username_dialog, null);
		mSubmitDialog.setContentView(suView);
		mSubmitDialog.setCanceledOnTouchOutside(false);
		// Back press and outside taps dismiss the dialog only when cancelable is true.
		mSubmitDialog.setCancelable(cancelable);
		mbt_ok = (Button) suView.findViewById(R.id.bt_ok);
		input_tv = (EditText) suView.findViewById(R.id.input_tv);
		mbt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The input is trimmed first, so a name of only spaces counts as empty and
					// shows the prompt toast.
					String nickname = input_tv.getText().toString().trim();
					if (TextUtils.isEmpty(nickname)) {
						PromptTools.showToast(mContext, "请输入姓名");
					} else {
						if (nickname.length() < 1) {
							PromptTools.showToast(mContext, "姓名长度太小");
						} else {
							// A valid name closes the dialog, updates the label at once and is
							// saved so later onResume calls show it.
							mSubmitDialog.dismiss();
							user_name.setText(nickname + "(修改)");
							SPUserInfoUtils.saveNickname(mContext, nickname);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mSubmitDialog.show();
	}

}
