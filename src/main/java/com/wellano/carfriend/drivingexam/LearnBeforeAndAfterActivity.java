/*
 * Shows one of two tile lists, before the test or after the licence, chosen by
 * GlobalParams.isBeforOrAfter, which the home screen sets. Tapping a tile opens a bundled HTML
 * page in ShowHtmlActivity through "html" and "title" extras. Two after-licence tiles open a list
 * screen instead. findViews must assign the views before initView and setListener use them.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class LearnBeforeAndAfterActivity extends BaseActivity implements View.OnClickListener {

	public static final String ASSET_PATH = "file:///android_asset/";
	private ImageView title_back;
	private TextView title_content;
	private LinearLayout learn_before;
	private LinearLayout learn_after;

	// 此处是learn before 的选项

	private RelativeLayout before_baoming_xuzhi;
	private RelativeLayout before_jiaxiao_tuifei;
	private RelativeLayout before_tijian_shixiang;
	private RelativeLayout before_xueche_feiyong;
	private RelativeLayout before_xueche_liucheng;
	private RelativeLayout before_zuobi_yuchufa;

	// 此处是learn after 的选项
	private RelativeLayout after_guashi;
	private RelativeLayout after_huanzheng;
	private RelativeLayout after_nianshen;
	private RelativeLayout after_yishi;
	private RelativeLayout after_falvfagui;
	private RelativeLayout after_shiyongjiqiao;

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.learn_before_and_after_layout);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void initView() {
		// Only one block is visible at a time. The title switches with it, so both come from the
		// same flag value.
		if (GlobalParams.isBeforOrAfter) {
			title_content.setText(getString(R.string.before_test_train));
			learn_before.setVisibility(View.VISIBLE);
			learn_after.setVisibility(View.GONE);
		} else {
			title_content.setText(getString(R.string.after_linjiajao));
			learn_before.setVisibility(View.GONE);
			learn_after.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void findViews() {
		title_back = (ImageView) findViewById(R.id.title_back);
		title_content = (TextView) findViewById(R.id.title_content);

		learn_before = (LinearLayout) findViewById(R.id.learn_before);
		before_baoming_xuzhi = (RelativeLayout) findViewById(R.id.before_baoming_xuzhi);
		before_jiaxiao_tuifei = (RelativeLayout) findViewById(R.id.before_jiaxiao_tuifei);
		before_tijian_shixiang = (RelativeLayout) findViewById(R.id.before_tijian_shixiang);
		before_xueche_feiyong = (RelativeLayout) findViewById(R.id.before_xueche_feiyong);
		before_xueche_liucheng = (RelativeLayout) findViewById(R.id.before_xueche_liucheng);
		before_zuobi_yuchufa = (RelativeLayout) findViewById(R.id.before_zuobi_yuchufa);

		learn_after = (LinearLayout) findViewById(R.id.learn_after);
		after_guashi = (RelativeLayout) findViewById(R.id.after_guashi);
		after_huanzheng = (RelativeLayout) findViewById(R.id.after_huanzheng);
		after_nianshen = (RelativeLayout) findViewById(R.id.after_nianshen);
		after_yishi = (RelativeLayout) findViewById(R.id.after_yishi);
		after_falvfagui = (RelativeLayout) findViewById(R.id.after_falvfagui);
		after_shiyongjiqiao = (RelativeLayout) findViewById(R.id.after_shiyongjiqiao);

	}

	@Override
	protected void setListener() {
		setTitleBackBtn(title_back);

		before_baoming_xuzhi.setOnClickListener(this);
		before_jiaxiao_tuifei.setOnClickListener(this);
		before_tijian_shixiang.setOnClickListener(this);
		before_xueche_feiyong.setOnClickListener(this);
		before_xueche_liucheng.setOnClickListener(this);
		before_zuobi_yuchufa.setOnClickListener(this);

		after_guashi.setOnClickListener(this);
		after_huanzheng.setOnClickListener(this);
		after_nianshen.setOnClickListener(this);
		after_yishi.setOnClickListener(this);
		after_falvfagui.setOnClickListener(this);
		after_shiyongjiqiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts as a ShowHtmlActivity intent. The page cases only fill html and titleStr, and
		// only the two list cases replace the intent. An id not listed leaves html and titleStr
		// empty.
		Intent intent = new Intent(this, ShowHtmlActivity.class);
		String html = "";
		String titleStr = "";
		switch (v.getId()) {
		case R.id.before_xueche_liucheng:
			// Before-the-test pages are under "baimingqianxiulian/" in assets, and after-licence
			// pages under "lingjiazhao/".
			html = ASSET_PATH + "baimingqianxiulian/xuecheliucheng.html";
			titleStr = getString(R.string.before_xueche_liucheng);
			break;
		case R.id.before_baoming_xuzhi:
			html = ASSET_PATH + "baimingqianxiulian/baomingxuzhi.html";
			titleStr = getString(R.string.before_baoming_xuzhi);
			break;
		case R.id.before_tijian_shixiang:
			html = ASSET_PATH + "baimingqianxiulian/tijianshixiang.html";
			titleStr = getString(R.string.before_tijian_shixiang);
			break;
		case R.id.before_xueche_feiyong:
			html = ASSET_PATH + "baimingqianxiulian/xuechefeiyong.html";
			titleStr = getString(R.string.before_xueche_feiyong);
			break;
		case R.id.before_jiaxiao_tuifei:
			html = ASSET_PATH + "baimingqianxiulian/jiaxiaotuifei.html";
			titleStr = getString(R.string.before_jiaxiao_tuifei);
			break;
		case R.id.before_zuobi_yuchufa:
			html = ASSET_PATH + "baimingqianxiulian/zuobiyuchufa.html";
			titleStr = getString(R.string.before_zuobi_yuchufa);
			break;

		// 处理learn after 的选项
		case R.id.after_guashi:
			html = ASSET_PATH + "lingjiazhao/guashi.html";
			titleStr = getString(R.string.after_guashi);
			break;
		case R.id.after_huanzheng:
			html = ASSET_PATH + "lingjiazhao/huanzheng.html";
			titleStr = getString(R.string.after_huanzheng);
			break;
		case R.id.after_nianshen:
			html = ASSET_PATH + "lingjiazhao/nianshen.html";
			titleStr = getString(R.string.after_nianshen);
			break;
		case R.id.after_yishi:
			html = ASSET_PATH + "lingjiazhao/yishi.html";
			titleStr = getString(R.string.after_yishi);
			break;

		case R.id.after_falvfagui:
			// This opens a list screen rather than a single page. The list reads only "itemsid" and
			// "htmlsid" (the law list when absent), and html stays "".
			intent = new Intent(this, FaliAndJiqiaoListActivity.class);
			intent.putExtra("what", "falvfagui");
			titleStr = getString(R.string.after_falvfagui);
			break;
		case R.id.after_shiyongjiqiao:
			intent = new Intent(this, FaliAndJiqiaoListActivity.class);
			// The two arrays are paired: the list screen shows items from the first and opens the
			// matching page from the second.
			intent.putExtra("itemsid", R.array.shiyongjiqiao_items);
			intent.putExtra("htmlsid", R.array.shiyongjiqiao_htmls);
			titleStr = getString(R.string.after_shiyongjiqiao);
			break;
		}
		// Added on every path, so the list screens also get an empty "html" along with the title.
		intent.putExtra("html", html);
		intent.putExtra("title", titleStr);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts Umeng's page timing. onPause stops it, so the two calls must stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
