/*
 * Builds a banner that holds a Baidu AdView and a close icon, and shows or hides itself as the
 * shared flag in AdBeObserver changes. Each constructor ends in init, which sets the SDK ids,
 * registers the view as an observer and then builds the ad and its listener. When the SDK reports
 * a shown ad, the banner appears only if both the shared flag and this banner's adControlMap entry
 * are true. isOpenAdEveryTime and initAdControl fill the static adControlMap lazily from a Umeng
 * online parameter.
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

public class BaiAdview extends RelativeLayout implements AdObserver {
	protected static final String TAG = "BaiAdview";
	private String app_id;
	private String app_sec;
	private Context mContext;
	private String mAdShowEventName = "adShowDefualt";
	private String mAdClickEventName = "adClickDefualt";
	/**
	 * Key into adControlMap that onAdShow checks; only the four-argument constructor sets it.
	 */
	private String mAdControlName;

	/**
	 * Static and shared by all BaiAdview instances. It stays empty until getAdcontrolFromUmeng
	 * runs and then holds eight keys.
	 */
	public static Map<String, Boolean> adControlMap = new HashMap<String, Boolean>();

	public BaiAdview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaiAdview(Context context) {
		super(context);
		init(context);
	}

	public BaiAdview(Context context, String adShowEventName,
			String adClickEventName, String adControlName) {
		super(context);
		mAdShowEventName = adShowEventName;
		mAdClickEventName = adClickEventName;
		mAdControlName = adControlName;
		setVisibility(View.GONE);
		init(context);
	}

	public BaiAdview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		AdView.setAppSid(mContext, "YOUR_BAIDU_APP_ID");
		AdView.setAppSec(mContext, "YOUR_BAIDU_APP_ID");
		// Registration is static, so this view keeps receiving onChangeAdState until initAdControl
		// or removeAllObservers clears the list.
		AdBeObserver.getInstance().addObserver(this);
		// Builds and loads the ad view with this context, so it runs last.
		initAdview();
	}

	private long sleeptime;

	public void startShowAd(String activityName) {

	}

	/***
	 * 延迟显示广告
	 */
	public void delayShowAd(final Handler handler) {
		// Sleeps sleeptime ms (0 unless set) on a background thread, then sends message 0 to the
		// handler, which does its work on its own thread. An interrupt only cuts the wait short,
		// and the message is still sent.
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
		// The ids set in init are replaced only when these fields hold non-empty text.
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
		closeIc.setVisibility(View.GONE);

		SharedPreferences sp = mContext.getSharedPreferences("SystemConfig",
				Context.MODE_PRIVATE);
		boolean closable = sp.getBoolean("AdViewClosable", false);
		// The icon reacts to taps only when the SystemConfig preference AdViewClosable is true.
		// Otherwise it can still appear but does nothing.
		if (closable) {
			closeIc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hides both the ad and this container but leaves the shared flag in
					// AdBeObserver unchanged.
					adView.setVisibility(View.GONE);
					BaiAdview.this.setVisibility(View.GONE);
				}
			});
		}

		// A 25 dp square converted to pixels, pinned right and centred vertically. setMargins
		// takes pixels, so the right margin of 10 is not scaled.
		int closeSize = DeviceUtils.dip2px(mContext, 25);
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
				Log.w(TAG, "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {

				// Both the shared flag and this banner's entry must be true. The entry is unboxed,
				// so adControlMap must already hold a value for mAdControlName. For example, a
				// true flag with bookcar set to false keeps a bookcar banner hidden and logs no
				// show event.
				if (AdBeObserver.isAdOpen()
						&& adControlMap.get(mAdControlName)) {
					BaiAdview.this.setVisibility(View.VISIBLE);
					closeIc.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(getContext(), mAdShowEventName);
				} else {
					BaiAdview.this.setVisibility(View.GONE);
					return;
				}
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

			}

			@Override
			public void onAdClick(JSONObject info) {
				MobclickAgent.onEvent(getContext(), "bannerAdClick");
				MobclickAgent.onEvent(getContext(), mAdClickEventName);
			}
		});
	}

	/**
	 * Follows the shared flag only. Unlike onAdShow it does not consult adControlMap, and it
	 * ignores des.
	 */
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
		// Reads the adcontrol online parameter as a JSON string. Both branches put all eight keys,
		// so the map is not empty afterwards.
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
		// Loads the map only once. Later calls reuse the cached values even if the online
		// parameter changes.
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
		// Turns ads back on for a new entry only when they are off and open_everytime is true. For
		// example, a false flag with open_everytime false leaves ads off until setAdOpen or
		// setAdState changes it.
		if (!AdBeObserver.isAdOpen() && openEveryTime) {
			AdBeObserver.setAdOpen(true);
			Logger.i(TAG, "重新进入再打开广告");
		} else {
			Logger.i(TAG, "下次打开应才打开广告");
		}
		// Clears every observer, including views of the other ad class, so views built earlier
		// stop receiving state changes. Call it before creating a screen's banners.
		AdBeObserver.getInstance().removeAllObservers();
	}
}
