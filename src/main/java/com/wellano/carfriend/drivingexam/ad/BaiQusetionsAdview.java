/*
 * A second banner built like BaiAdview: it holds a Baidu AdView and a close icon and follows the
 * shared flag in AdBeObserver through onChangeAdState. init passes its credentials to the SDK from
 * the field defaults, and its close icon is visible and tappable from the start. It becomes
 * visible whenever the SDK reports a shown ad, without checking the shared flag or adControlMap.
 * Its static adControlMap is separate from BaiAdview's and is filled the same lazy way.
 */
package com.wellano.carfriend.drivingexam.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.wellano.carfriend.drivingexam.util.JsonHelper;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaiQusetionsAdview extends RelativeLayout implements AdObserver {
	/**
	 * Same tag as BaiAdview, so log lines from both classes share it.
	 */
	protected static final String TAG = "BaiAdview";
	private String app_id = "YOUR_BAIDU_APP_ID";
	private String app_sec = "YOUR_BAIDU_APP_ID";
	private Context mContext;
	private String mAdShowEventName = "adShowDefualt";
	private String mAdClickEventName = "adClickDefualt";
	private String mAdControlName;

	/**
	 * Separate from BaiAdview.adControlMap; loading one does not fill the other.
	 */
	public static Map<String, Boolean> adControlMap = new HashMap<String, Boolean>();

	public BaiQusetionsAdview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaiQusetionsAdview(Context context) {
		super(context);
		init(context);
	}

	public BaiQusetionsAdview(Context context, String adShowEventName,
			String adClickEventName, String adControlName) {
		super(context);
		mAdShowEventName = adShowEventName;
		mAdClickEventName = adClickEventName;
		mAdControlName = adControlName;
		// Starts hidden until onAdShow or onChangeAdState shows it.
		setVisibility(View.GONE);
		init(context);
	}

	public BaiQusetionsAdview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		AdView.setAppSid(mContext, app_id);
		AdView.setAppSec(mContext, app_sec);
		// Registration is static: this view is notified until removeAllObservers runs, which
		// initAdControl in either class triggers.
		AdBeObserver.getInstance().addObserver(this);
		initAdview();
	}

	private long sleeptime;

	public void startShowAd(String activityName) {

	}

	/***
	 * 延迟显示广告
	 */
	public void delayShowAd(final Handler handler) {
		// Waits sleeptime ms (0 unless set) off the calling thread, then sends message 0 to the
		// handler. An interrupt still leads to the message being sent.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();

	}

	private void initAdview() {
		// The fields are set where they are declared, so these calls repeat the ids that init
		// already gave the SDK.
		if (!TextUtils.isEmpty(app_id)) {
			AdView.setAppSid(mContext, app_id);
		}
		if (!TextUtils.isEmpty(app_sec)) {
			AdView.setAppSec(mContext, app_sec);

		}
		String TEST_AD_PLACE_ID = "YOUR_AD_PLACE_ID";
		AdSettings.setKey(new String[] { "baidu", "中国" });

		final AdView adView = new AdView(mContext, TEST_AD_PLACE_ID);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(params);
		addView(adView);

		final ImageView closeIc = new ImageView(mContext);
		closeIc.setImageResource(R.drawable.ad_close_icon);
		// Unlike in BaiAdview, the icon shows before any ad loads, and its tap handler is attached
		// whatever the AdViewClosable preference says.
		closeIc.setVisibility(View.VISIBLE);

		SharedPreferences sp = mContext.getSharedPreferences("SystemConfig",
				Context.MODE_PRIVATE);
		boolean closable = sp.getBoolean("AdViewClosable", false);
		closeIc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the ad and the container without touching the shared flag. A later
				// onAdShow or onChangeAdState(true) shows the container again, but the inner
				// adView stays hidden.
				adView.setVisibility(View.GONE);
				BaiQusetionsAdview.this.setVisibility(View.GONE);
			}
		});

		// A 20 dp square pinned right and centred vertically, with a right margin of 10 pixels.
		int closeSize = DeviceUtils.dip2px(mContext, 20);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				closeSize, closeSize);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeParams.setMargins(0, 0, 10, 0);
		closeIc.setLayoutParams(closeParams);
		addView(closeIc);

		adView.setListener(new AdViewListener() {

			public void onVideoStart() {

			}

			public void onVideoFinish() {
				Log.w(TAG, "onVideoFinish");
			}

			@Override
			public void onAdSwitch() {
				Log.e(TAG, "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				// Shows on every ad display without checking AdBeObserver.isAdOpen or
				// adControlMap, so this banner appears even when the flag is off.
				BaiQusetionsAdview.this.setVisibility(View.VISIBLE);
				closeIc.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(getContext(), mAdShowEventName);
			}

			@Override
			public void onAdReady(AdView adView) {

			}

			@Override
			public void onAdFailed(String reason) {
				Log.e(TAG, "onAdFailed: " + reason);
			}

			@Override
			public void onAdClose(JSONObject info) {
				Log.e(TAG, "onAdClose");
			}

			@Override
			public void onAdClick(JSONObject info) {
				// Logs the shared bannerAdClick event, then this banner's own click event.
				MobclickAgent.onEvent(getContext(), "bannerAdClick");
				MobclickAgent.onEvent(getContext(), mAdClickEventName);
			}
		});
	}

	@Override
	public void onChangeAdState(String des, boolean open) {
		if (open) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	private static void getAdcontrolFromUmeng(Context context) {
		// /////////////////////////互联网的广告设置///////////////////////////////
		String param_key = "adcontrol";
		// Fills all eight keys from the JSON online parameter adcontrol, or sets them all true
		// when the parameter is empty.
		String adcontrol = MobclickAgent.getConfigParams(context, param_key);
		if (!TextUtils.isEmpty(adcontrol)) {
			JSONObject obj = JsonHelper.loadJSON(adcontrol);
			boolean open_everytime = JsonHelper.getBoolean(obj,
					"open_everytime");
			boolean bookcar = JsonHelper.getBoolean(obj, "bookcar");
			boolean bookcar_promise = JsonHelper.getBoolean(obj,
					"bookcar_promise");
			boolean bookcar_train = JsonHelper.getBoolean(obj, "bookcar_train");
			boolean bookexam = JsonHelper.getBoolean(obj, "bookexam");
			boolean bookexam_promise = JsonHelper.getBoolean(obj,
					"bookexam_promise");
			boolean lesson_promise = JsonHelper
					.getBoolean(obj, "lesson_promise");
			boolean book_lesson = JsonHelper.getBoolean(obj, "book_lesson");
			adControlMap.put("open_everytime", open_everytime);
			adControlMap.put("bookcar", bookcar);
			adControlMap.put("bookcar_promise", bookcar_promise);
			adControlMap.put("bookcar_train", bookcar_train);
			adControlMap.put("bookexam", bookexam);
			adControlMap.put("bookexam_promise", bookexam_promise);
			adControlMap.put("lesson_promise", lesson_promise);
			adControlMap.put("book_lesson", book_lesson);
		} else {
			adControlMap.put("open_everytime", true);
			adControlMap.put("bookcar", true);
			adControlMap.put("bookcar_promise", true);
			adControlMap.put("bookcar_train", true);
			adControlMap.put("bookexam", true);
			adControlMap.put("bookexam_promise", true);
			adControlMap.put("lesson_promise", true);
			adControlMap.put("book_lesson", true);
		}
	}

	/***
	 * 是否每次重新进入都打开广告
	 */
	public static boolean isOpenAdEveryTime(Context context) {
		boolean openAdEveryTime = true;
		// Loads only once. Afterwards the map holds eight keys, so the answer comes from
		// open_everytime.
		if (adControlMap.size() == 0) {
			getAdcontrolFromUmeng(context);
		}
		if (adControlMap.size() == 0) {
			openAdEveryTime = true;
		} else {
			openAdEveryTime = adControlMap.get("open_everytime");
		}
		return openAdEveryTime;
	}

	public static void initAdControl(Context context) {
		if (adControlMap.size() == 0) {
			getAdcontrolFromUmeng(context);
		}
		boolean openEveryTime = adControlMap.get("open_everytime");
		Logger.i(TAG, "initAdControl openEveryTime:" + openEveryTime);
		Logger.i(TAG, "initAdControl isAdOpen     :" + AdBeObserver.isAdOpen());
		// Turns ads back on only when they are off and open_everytime is true. A false flag with
		// open_everytime true becomes true; with open_everytime false it stays false.
		if (!AdBeObserver.isAdOpen() && openEveryTime) {
			AdBeObserver.setAdOpen(true);
			Logger.i(TAG, "重新进入再打开广告");
		} else {
			Logger.i(TAG, "下次打开应才打开广告");
		}
		// Also removes BaiAdview observers registered earlier, so run it before building a
		// screen's banners.
		AdBeObserver.getInstance().removeAllObservers();
	}
}
