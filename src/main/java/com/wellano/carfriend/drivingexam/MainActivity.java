/*
 * Runs the driving-exam home screen inside a left drawer whose menu items start other screens. On
 * creation it fills the drawer header from stored user info, then either adds JiaKaoFragment at
 * once or, while either of two stored flags is unset, shows a full-screen notice after a
 * one-second delay. Tapping the notice's button starts a worker thread that runs the question,
 * chapter, record and score updates, sets the update flag and sends message 1001 to mHandler,
 * which adds the fragment on the main thread. Until that fragment exists the ranking item does
 * nothing, and leaving by back needs two presses within two seconds.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.questions.RankingActivity;
import com.wellano.carfriend.drivingexam.questions.dbUtils.QuestionUpDateUtils;
import com.wellano.carfriend.drivingexam.questions.fragment.JiaKaoFragment;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignSecondListActivity;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends FragmentActivity implements OnClickListener {
  private static final String TAG = "MainActivity";
  LinearLayout llLeft;
  RelativeLayout relUserInfo;
  TextView tvKemu2Menu;
  TextView tvKemu3Menu;
  TextView tvBiguoMenu;
  TextView tvNewsGobordMenu;
  TextView tvPaihangMenu;
  TextView tvSettingMenu;
  TextView tvStudyClubMenu;
  DrawerLayout v4Drawerlayout;
  /**
   * Bound by ButterKnife in onCreate and then assigned again by findViewById in initView with the
   * same id.
   */
  @BindView(R.id.img_user_headview)
  ImageView imgUserHeadview;
  TextView tvUserName;
  TextView tvUserSchool;
  /**
   * Root drawer used by every menu toggle and as the anchor for the delayed posts and the popup.
   */
  private DrawerLayout drawerLayout;
  /**
   * Stays null until the main fragment is built, either directly in initDate or by the handler
   * after the update.
   */
  JiaKaoFragment jiaKaoFragment;
  /**
   * Created on the first showPopWindow call and reused by later calls.
   */
  private PopupWindow mPopupWindow;
  private Activity mActivity;
  @BindView(R.id.v4_drawerlayout_frame)
  FrameLayout v4DrawerlayoutFrame;
  private FragmentManager fragmentManager;
  /**
   * Created on the main thread as a field initializer, so its messages run on the main thread; the
   * worker thread uses it to hand control back.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // 题库更新完成后加载主页面
        case 1001:
          // Closes the progress dialog opened when the notice button was tapped, then puts a new
          // fragment into the drawer's content frame.
          PromptTools.dismisProDialog();
          fragmentManager = getSupportFragmentManager();
          jiaKaoFragment = new JiaKaoFragment();
          FragmentTransaction transaction = fragmentManager.beginTransaction();
          transaction.replace(R.id.v4_drawerlayout_frame, jiaKaoFragment);
          transaction.commit();
          break;
      }
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_layout_drawer);
    // Binding runs before initView so the annotated fields are set before the listeners and header
    // are set up.
    ButterKnife.bind(this);
    mActivity = this;
    initView();
  }

  private void initView() {

    drawerLayout = (DrawerLayout) findViewById(R.id.v4_drawerlayout);
    imgUserHeadview = (ImageView) findViewById(R.id.img_user_headview);
    tvUserName = (TextView) findViewById(R.id.tv_user_name);
    tvUserSchool = (TextView) findViewById(R.id.tv_user_school);
    relUserInfo = (RelativeLayout) findViewById(R.id.rel_user_info);
    tvKemu2Menu = (TextView) findViewById(R.id.tv_kemu2_menu);
    tvKemu3Menu = (TextView) findViewById(R.id.tv_kemu3_menu);
    tvBiguoMenu = (TextView) findViewById(R.id.tv_biguo_menu);
    tvNewsGobordMenu = (TextView) findViewById(R.id.tv_news_gobord_menu);
    tvPaihangMenu = (TextView) findViewById(R.id.tv_paihang_menu);
    tvSettingMenu = (TextView) findViewById(R.id.tv_setting_menu);
    tvStudyClubMenu = (TextView) findViewById(R.id.tv_study_club_menu);

    relUserInfo.setOnClickListener(this);
    tvKemu2Menu.setOnClickListener(this);
    tvKemu3Menu.setOnClickListener(this);
    tvBiguoMenu.setOnClickListener(this);
    tvNewsGobordMenu.setOnClickListener(this);
    tvPaihangMenu.setOnClickListener(this);
    tvSettingMenu.setOnClickListener(this);
    tvStudyClubMenu.setOnClickListener(this);
    initDate();
  }

  /**
   * Picks the start path from two stored flags: if the notice was never acknowledged, or was
   * acknowledged but the update never finished, the notice shows after 1000 ms; the fragment is
   * added at once only when both flags are true.
   */
  private void initDate() {
    initLeftMenu();
    if (!PreferenceUtils.getBoolean("JiaokaoPopShow")) {
      drawerLayout.postDelayed(new Runnable() {
        @Override public void run() {
          // The delayed post can run after the activity starts finishing, and the popup is skipped
          // in that case.
          if (!MainActivity.this.isFinishing()) {
            showPopWindow(drawerLayout);
          }
        }
      }, 1000);
    } else if (!PreferenceUtils.getBoolean("UpdateQuestion")) {
      drawerLayout.postDelayed(new Runnable() {
        @Override public void run() {
          if (!MainActivity.this.isFinishing()) {
            showPopWindow(drawerLayout);
          }
        }
      }, 1000);
    } else {
      fragmentManager = getSupportFragmentManager();
      jiaKaoFragment = new JiaKaoFragment();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.v4_drawerlayout_frame, jiaKaoFragment);
      transaction.commit();
    }
  }

  /**
   * Toggles the left drawer; menu handlers call it so the drawer closes after an item is picked.
   */
  private void showDrawerLayout() {
    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
      drawerLayout.openDrawer(Gravity.LEFT);
    } else {
      drawerLayout.closeDrawer(Gravity.LEFT);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  /**
   * Fills the drawer header from stored user data, showing fixed placeholder text when the school
   * or nickname is empty.
   */
  private void initLeftMenu() {
    UserConfg userConfg = SPUserInfoUtils.getUserConfg(mActivity);
    String school = userConfg.getSchool();
    if (TextUtils.isEmpty(school)) {
      tvUserSchool.setText("未报驾校");
    } else
      tvUserSchool.setText(school);

    String nickname = SPUserInfoUtils.getNickname(mActivity);
    if (!TextUtils.isEmpty(nickname)) {
      tvUserName.setText(nickname);
    } else
      tvUserName.setText("未设置昵称");

    String iconKey = SPUserInfoUtils.getUserIconKey(mActivity);
    try {
      // Any exception from the icon lookup or setImageResource is printed and the header keeps its
      // current image.
      imgUserHeadview.setImageResource(GlobalParams.iconMap.get(iconKey));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rel_user_info:
        showDrawerLayout();
        break;
      case R.id.tv_kemu2_menu:
        showDrawerLayout();
        // The shared static value is written before launch, so it already holds 2 when the new
        // screen starts.
        GlobalParams.what_lesson = 2;
        Lesson2AndLesson3Activity.lanuch(this, Lesson2AndLesson3Activity.class,
            getString(R.string.second_title_lesson2), "subject_2");
        break;
      case R.id.tv_kemu3_menu:
        showDrawerLayout();
        GlobalParams.what_lesson = 3;
        Lesson2AndLesson3Activity.lanuch(this, Lesson2AndLesson3Activity.class,
            getString(R.string.second_title_lesson3), "subject_3");
        break;
      case R.id.tv_biguo_menu:
        showDrawerLayout();
        TrafficSignSecondListActivity.lanuch(this, TrafficSignSecondListActivity.class, "必过秘籍",
            "biguomiji");
        break;
      case R.id.tv_news_gobord_menu:
        showDrawerLayout();
        // Written before launch so the shared flag is false when the list screen starts.
        GlobalParams.isBeforOrAfter = false;
        FaliAndJiqiaoListActivity.lanuch(this, FaliAndJiqiaoListActivity.class,
            getString(R.string.after_linjiajao), R.array.new_user_items, R.array.new_user_htmls);
        break;
      case R.id.tv_paihang_menu:
        showDrawerLayout();
        // Before the first question update ends there is no main fragment to take them from.
        if (jiaKaoFragment == null) {
          break;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent(mActivity, RankingActivity.class);
        // Passes the fragment's current practice type and subject to the ranking screen under the
        // keys practicetype and kemu.
        bundle.putInt("practicetype", jiaKaoFragment.getPracticetype());
        bundle.putInt("kemu", jiaKaoFragment.getKeMu());
        intent.putExtras(bundle);
        startActivity(intent);
        break;
      case R.id.tv_setting_menu:
        showDrawerLayout();
        // Reuses the intent variable declared in the ranking case, which shares this switch's
        // scope; it is assigned here before use.
        intent = new Intent(mActivity, SettingActivity.class);
        startActivity(intent);
        break;
      case R.id.tv_study_club_menu:
        // This item opens no screen; it only shows a notice and toggles the drawer.
        PromptTools.showToast(mActivity, "社区交流，还未开通");
        showDrawerLayout();
        break;
      default:
        break;
    }
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Window in milliseconds within which a second back press finishes the activity.
   */
  private long waitTime = 2000;
  private long touchTime = 0;
  private boolean showType = true;

  /**
   * touchTime starts at 0, so the first press always prompts; e.g. presses at 10000 and 11500 ms
   * finish, while presses at 10000 and 12000 ms only prompt again and restart the window.
   */
  @Override public void onBackPressed() {
    long currentTime = System.currentTimeMillis();
    if ((currentTime - touchTime) >= waitTime) {
      Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
      touchTime = currentTime;
    } else {
      finish();
    }
  }

  /**
   * Shows the update notice centred over parentView with the activity window dimmed to 0.4 alpha;
   * a call while it is visible hides it, and a later call dims and shows it again.
   */
  private void showPopWindow(View parentView) {
    View popLayout =
        LayoutInflater.from(mActivity).inflate(R.layout.home_tiku_popwindow, null);
    // Dismisses the notice, opens a progress dialog, records the acknowledgement and runs the
    // update on a new thread so the main thread stays free.
    popLayout.findViewById(R.id.iv_i_know).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (mPopupWindow.isShowing()) {
          mPopupWindow.dismiss();
        }
        mActivity.runOnUiThread(new Runnable() {
          @Override public void run() {
            PromptTools.showProDialog(mActivity, "最新题库更新中,请稍后..");
          }
        });

        // Set before the update starts; if the update never completes, UpdateQuestion stays false
        // and initDate shows the notice again next launch.
        PreferenceUtils.setBoolean("JiaokaoPopShow", true);
        new Thread(new MyRunnable()).start();
      }
    });

    if (mPopupWindow == null) {
      WindowManager windowManager = mActivity.getWindowManager();
      Display display = windowManager.getDefaultDisplay();
      // Sized to the full display so the notice covers the whole screen.
      mPopupWindow = new PopupWindow(popLayout, display.getWidth(), display.getHeight());
      final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
      lp.alpha = 0.4f;
      mActivity.getWindow().setAttributes(lp);
      //设置点击Dialog外部区域不关闭Dialog
      mPopupWindow.setOutsideTouchable(false);
      //设置此参数获得焦点，否则无法点击
      mPopupWindow.setFocusable(true);
      // The alpha change applies to the whole activity window, so it is restored to 1 whenever the
      // popup closes.
      mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
          lp.alpha = 1f;
          mActivity.getWindow().setAttributes(lp);
        }
      });
      mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    } else if (mPopupWindow.isShowing()) {
      mPopupWindow.dismiss();
    } else {
      final WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
      lp.alpha = 0.4f;
      mActivity.getWindow().setAttributes(lp);
      mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
  }

  /**
   * Runs off the main thread and reaches the UI only through runOnUiThread and mHandler.
   */
  public class MyRunnable implements Runnable {
    private static final String TAG = "My Runnable ===> ";

    @Override public void run() {
      AssetManager assets = mActivity.getAssets();

      try {
        InputStream questionDb = assets.open("questions_table6.db");
        // Compares the bundled database's byte count from available() with the free internal
        // memory DeviceUtils reports and stops early, leaving the update flag unset, when it does
        // not fit; an IOException skips this check and the update goes ahead.
        if (questionDb.available() > DeviceUtils.getAvailableInternalMemorySize()) {
          // Toast 只能在主线程中创建
          mActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
              Toast.makeText(mActivity.getApplicationContext(), "系统内存不足，请清理缓存后再试！", Toast.LENGTH_LONG).show();
            }
          });
          return;
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

      // Runs the updates in sequence on this thread: four vehicle types by key, then chapters,
      // records and scores.
      QuestionUpDateUtils upDateUtils = new QuestionUpDateUtils(mActivity);
      upDateUtils.updateQuestion("xiaoche");
      upDateUtils.updateQuestion("motuoche");
      upDateUtils.updateQuestion("huoche");
      upDateUtils.updateQuestion("keche");

      upDateUtils.updatechapter("chapter");
      upDateUtils.updateRecord("record");
      upDateUtils.updateScore("score");
      // Set only after all update calls return, so a launch after an interrupted update shows the
      // notice again.
      PreferenceUtils.setBoolean("UpdateQuestion", true);
      // Message 1001 is handled on the main thread, where the main fragment is created.
      mHandler.sendEmptyMessageAtTime(1001, 1000);
    }
  }
}
