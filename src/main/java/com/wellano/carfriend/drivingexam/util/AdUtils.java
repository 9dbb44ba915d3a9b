/*
 * Caches one advertisement and a latitude/longitude pair in the "adconfig" SharedPreferences and
 * refreshes them from the server. getAdbean reads the cached values for immediate display and
 * starts a thread that calls getAdInfoFromServer. That call saves a fresh ad through saveAdInfo,
 * but only when its description is non-empty. Every method shares the lazily created static sp and
 * opens it itself if no earlier call has.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellano.carfriend.drivingexam.bean.AdBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;

import org.json.JSONObject;

public class AdUtils {
	private static final String TAG = "AdUtils";
	
	
	private static SharedPreferences sp;
	
	
	

	/**
	 * Overwrites all five keys synchronously through commit. putString with null removes that key,
	 * so a later read returns its default.
	 */
	public static void saveAdInfo(Context context,AdBean adBean){
		if(sp == null){
			sp = context.getSharedPreferences("adconfig",Context.MODE_PRIVATE);
		}
		
		SharedPreferences.Editor edit=sp.edit();
		String url=adBean.getUrl();
		String description = adBean.getDescription();
		String img = adBean.getImg();
		String latitude = adBean.getLatitude();
		String longitude = adBean.getLongitude();
		edit.putString("url", url);
		edit.putString("description", description);
		edit.putString("img", img);
		edit.putString("latitude", latitude);
		edit.putString("longitude", longitude);
		edit.commit();//提交内容
		
	}
	
	
	/**
	 * Missing keys read as empty strings, so before any save the bean has all fields empty and the
	 * dialog shows its defaults.
	 */
	public static AdBean getAdbean(Context context){
		
		if(sp == null){
			sp=context.getSharedPreferences("adconfig",Context.MODE_PRIVATE);
		}
		
		
		
		String url = sp.getString("url", "");
		String description = sp.getString("description", "");
		String img = sp.getString("img","");
		String latitude = sp.getString("latitude", "");
		String longitude = sp.getString("longitude", "");
		
		AdBean bean = new AdBean();
		bean.setDescription(description);
		bean.setImg(img);
		bean.setUrl(url);
		bean.setLatitude(latitude);
		bean.setLongitude(longitude);
		// Every call starts a new thread and request, so the returned bean is the previous cache
		// and only the next call sees the refreshed ad.
		new Thread(){
			@Override
			public void run() {
				getAdInfoFromServer(context,latitude,longitude);
			}
		}.start();
		
		
		return bean;
	}
	
	
	
	
	public static void getAdInfoFromServer(final Context mContext,String latitude,String longitude){
		UserConfg userConfg = SPUserInfoUtils.getUserConfg(mContext);
		String schoolCode = userConfg.getSchoolCode();
		String cityCode = userConfg.getCityCode();
	
		// The coordinates come from the cached values passed in, which are empty strings if never
		// saved; the school and city codes come from the user config.
		String url = HostUrlConfig.getBaseUrl(mContext)+"/ad/GetDiyAdView_jiakao?"+"latitude="+latitude+"&longitude="+longitude+"&schoolcode="+schoolCode+"&citycode="+cityCode;
		Logger.i(TAG, "getAdInfoFromServer url:" + url);
		AsyRequestData.postRequestData(url, null, mContext, new AsyRequestData.RequestCallback() {

			@Override
			public void processData(String content) {
				try {
					JSONObject json = new JSONObject(content);
					String code = json.getString("code");
					// Only code "0" is accepted; any other code is logged and the cache is kept.
					if(!"0".equals(code)){
						Logger.i(TAG, "请求服务出错");
					}else{
						JSONObject data = json.getJSONObject("data");
						// getString throws if a key is missing, which lands in the catch and shows
						// a toast instead of saving.
						String url = data.getString("url");
						String img = data.getString("img");
						String description = data.getString("description");
						
						AdBean bean = new AdBean();
						bean.setDescription(description);
						bean.setImg(img);
						bean.setUrl(url);
						// An empty description leaves the old cache untouched.
						if(!TextUtils.isEmpty(description)){
							// getLocation reads the same prefs, so the stored coordinates (or
							// "0.0" defaults) are written back alongside the new ad.
							Location location = AdUtils.getLocation(mContext);
							if(location != null){
								Logger.i(TAG, "----------------------------------");
								Logger.i(TAG, "latitude"+ location.latitude);
								Logger.i(TAG, "longitude"+ location.longitude);
								bean.setLatitude(location.latitude);
								bean.setLongitude(location.longitude);
							}
							AdUtils.saveAdInfo(mContext,bean);
						}
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "---------解释Ad Exeption------" + e.toString());
					
					PromptTools.showToast(mContext, "解释Ad Exeption");
				}
			}

			@Override
			public void onFailure(String msg) {
				PromptTools.showToast(mContext, msg);
				Logger.i(TAG, "getPlace:" + msg);
			}

		});
	}
	
	
	
	public static class Location{
		public String latitude;
		public String longitude;
	}

	/**
	 * Always returns a new Location; a missing coordinate defaults to "0.0".
	 */
	public static Location getLocation(Context context){
		
		if(sp == null){
			sp=context.getSharedPreferences("adconfig",Context.MODE_PRIVATE);
		}
		Location location = new Location();
		location.latitude = sp.getString("latitude", "0.0");
		location.longitude = sp.getString("longitude", "0.0");
		return location;
	}
	
	/**
	 * A null location is ignored. Otherwise only the two coordinate keys are replaced, and the ad
	 * fields are left as they are.
	 */
	public static void saveLoaction(Context context,Location location){
		if(location != null){
			if(sp == null){
				sp=context.getSharedPreferences("adconfig",Context.MODE_PRIVATE);
			}
			
			SharedPreferences.Editor edit=sp.edit();
			edit.putString("latitude", location.latitude);
			edit.putString("longitude", location.longitude);
			edit.commit();//提交内容
			
		}
	}
	
	
}
