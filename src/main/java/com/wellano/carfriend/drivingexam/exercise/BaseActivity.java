/*
 * Base screen for the exercise pages. onCreate runs a fixed sequence of subclass hooks around a
 * shared title bar, and each start and finish is followed by an optional slide transition. Title
 * bar views are looked up by id, and each one is wired only if the current layout contains it.
 * Screen titles travel as the "title" intent extra: lanuch sets it and setTitle reads it once the
 * layout is in place.
 */
package com.wellano.carfriend.drivingexam.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.ShareActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.wellano.carfriend.drivingexam.util.PromptTools;
import com.wellano.carfriend.drivingexam.util.ScreenShot;

/**
 * 基类
 * 
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Intent extra key for the screen title, written by lanuch and read by setTitle and by
	 * subclasses.
	 */
	public static final String titleKey = "title";

	protected static final String TAG = "BaseActivity";

	protected Context mContext;
	private View title_layout;
	private View title_back;
	private TextView title_content;
	private View title_right;
	private String mTitle;

	/**
	 * Builds the intent from the application context and starts it through startAct. When startAct
	 * is a BaseActivity, the overridden startActivity below decides whether the screen starts and
	 * adds the enter transition.
	 */
	public static void lanuch(final Activity startAct, final Class<?> cls) {
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		startAct.startActivity(intent);
	}

	public static void lanuch(final Activity startAct, final Class<?> cls, String title) {
		Intent intent = new Intent(startAct.getApplicationContext(), cls);
		intent.putExtra(titleKey, title);
		startAct.startActivity(intent);
	}

	/**
	 * 布局文件
	 */
	protected abstract void setContentLayout();

	/**
	 * 查找view
	 */
	protected abstract void findViews();

	/**
	 * 初始化数据
	 */
	protected abstract void init();

	/**
	 * Order matters here. The layout must be set before initTitle and findViews call findViewById,
	 * and findViews must run before init and setListener use the views it found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		PromptTools.showDebugToast(mContext, "调试模式...");
		// 1
		setContentLayout();
		// 2
		initTitle();

		setTitle();
		// 3
		findViews();
		// 4
		init();
		// 5.
		initView();
		// 6.
		setListener();
	}

	private void initTitle() {

		title_layout = findViewById(R.id.title_layout);
		title_back = findViewById(R.id.title_back);
		title_content = (TextView) findViewById(R.id.title_content);
		title_right = findViewById(R.id.title_right);
		// 不是每个页面都有返回键
		if (null != title_back) {
			setTitleBackBtn();
		}
		// Only an ImageView on the right gets the screenshot action; any other view there gets no
		// listener from this class.
		if (title_right != null && title_right instanceof ImageView) {
			title_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ScreenShot.shoot(BaseActivity.this, ShareActivity.class);
					PromptTools.showDebugToast(mContext, "截图");
				}
			});
		}
	}

	/**
	 * mTitle keeps the extra only when the layout has a title view and the extra is non-empty, so
	 * getMyTitle returns null for screens started without a title.
	 */
	private void setTitle() {
		String title = getIntent().getStringExtra(titleKey);
		if (null != title_content) {
			if (!TextUtils.isEmpty(title)) {
				mTitle = title;
			}
			title_content.setText(title);
		}
	}

	protected String getMyTitle() {
		return mTitle;
	}

	/**
	 * Overloads Activity.setTitle rather than overriding it, so it changes only this title bar and
	 * does nothing in layouts without title_content.
	 */
	protected void setTitle(String title) {
		if (null != title_content) {
			title_content.setText(title);
		}
	}

	protected void initView() {
	};

	protected void setListener() {
	};

	private void setTitleBackBtn() {
		if (title_back != null) {
			title_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					BaseActivity.this.startTransOutAnim();
				}
			});
		}

	}

	protected void setTitleBackBtn(View view) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					BaseActivity.this.startTransOutAnim();
				}
			});
		}

	}

	/**
	 * 设置返回事件
	 * 
	 * @param listener
	 */
	protected void setBackBtnListener(View.OnClickListener listener) {
		// Replaces the listener set in initTitle, so the default finish and exit transition no
		// longer run on that button.
		if (title_back != null) {
			title_back.setOnClickListener(listener);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();//按 hard-route-back 记得startTransOutAnim()
		startTransOutAnim();
	}

	/**
	 * 启动进入动画
	 */
	protected void startTransInAnim() {
		// overridePendingTransition takes effect only right after startActivity or finish, which
		// is why it is called from those overrides.
		if (GlobalParams.enTransAima) {
			overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
		}

	}

	/**
	 * 启动退出动画
	 */
	protected void startTransOutAnim() {
		if (GlobalParams.enTransAima) {
			overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}

	}

	/**
	 * Every start made by a subclass passes through here. While GlobalParams.isOpenAdview is set,
	 * one intent without an "html" extra is dropped and the flag is cleared, so the next start
	 * goes through.
	 */
	@Override
	public void startActivity(Intent intent) {
		String html = intent.getStringExtra("html");
		Logger.i(TAG, "intent html:" + html);
		if (GlobalParams.isOpenAdview && TextUtils.isEmpty(html)) {
			GlobalParams.isOpenAdview = false;
		} else {
			super.startActivity(intent);
			startTransInAnim();
		}

	}

	@Override
	public void finish() {
		super.finish();
		startTransOutAnim();
	}
}
