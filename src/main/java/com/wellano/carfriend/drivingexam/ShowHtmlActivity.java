/*
 * Displays a web page in a WebView: lanuch puts a title and a URL string into the intent, and
 * initView loads that URL under a WebViewClient that opens a loading dialog whenever a page
 * starts. The activity registers itself with ExitApplication, and a click on title_back closes it.
 */
package com.wellano.carfriend.drivingexam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.umeng.analytics.MobclickAgent;

public class ShowHtmlActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShowHtmlActivity";
	private static final String htmlKey = "html";

	/**
	 * 启动Activity
	 */
	public static void lanuch(Activity startAct, Class<?> cls, String title,
			String html) {
		// cls lets callers start any activity that reads the same "title" and "html" extras.
		Intent intent = new Intent(startAct.getApplicationContext(),
				cls);
		intent.putExtra("title", title);
		intent.putExtra(htmlKey, html);
		startAct.startActivity(intent);
	}

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.show_html_layout);
	}

	/** 初始化view */
	@Override
	protected void findViews() {
		web_view = (WebView) findViewById(R.id.web_view);
	}

	/***
	 * 设置监听
	 */
	@Override
	protected void setListener() {
	}

	@Override
	protected void init() {

	}

	/** 初始化数据 */
	protected void initView() {
		Intent intent = getIntent();
		// This value goes straight to loadUrl, so callers must pass a URL rather than raw markup.
		String html = intent.getStringExtra(htmlKey);
		web_view.setWebViewClient(new WebClient());
		web_view.loadUrl(html);
	}

	class WebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Runs at every page start, redirects included, so one navigation can open the dialog
			// more than once.
			AdLoadDialogTools.showProDialog(ShowHtmlActivity.this,
					"加载中,请稍后...", new LoadHandler() {
					});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	/***
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	private WebView web_view;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
