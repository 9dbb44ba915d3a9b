/*
 * Resolves the base URL for requests and caches it in a static field. On first use it reads the
 * "hosturl" online parameter from the Umeng SDK, falls back to the hosturl.txt asset, and keeps
 * the "baseurl" field of that JSON text. A context passed once is remembered in mContext, so later
 * calls may pass null.
 */
package com.wellano.carfriend.drivingexam.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 主要用来获取baseurl，从umeng中获取，并对本地读取url进行解析
 *
 */
public class HostUrlConfig {

	private static final String TAG="HostUrlConfig";
	private static String baseUrl="";

	//存放上下文对象
	public static Context mContext = null;

	public static String getBaseUrl(Context context) {
		// An empty cache triggers a parse; if parsing fails, baseUrl stays empty and the next call
		// tries again.
		if (TextUtils.isEmpty(baseUrl))
			parseHostUrl(context);
		return baseUrl;
	}

	/**
	 * 解析umeng中设置的hosturl里面的json字符串
	 * @param context
	 */
	public static void parseHostUrl(Context context) {
		// With no context given and none remembered, nothing is read and baseUrl keeps its current
		// value.
		if(context==null){
			context=mContext;
			if(context==null){
				return;
			}
		}else if(mContext==null){
			mContext=context;
		}
		String hosturl = MobclickAgent.getConfigParams(context, "hosturl");
		if(TextUtils.isEmpty(hosturl))
			hosturl=getHostUrlFrLocal(context);
		Logger.i(TAG, "parseHostUrl:" + hosturl);
		try {
			// If the text is missing or is not JSON with a "baseurl" string, the exception is only
			// printed and baseUrl keeps its previous value.
			JSONObject jo = new JSONObject(hosturl);
			baseUrl = jo.getString("baseurl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从assets中的hosturl.txt读取hosturl配置
	 * @param context
	 */
	private static String getHostUrlFrLocal(Context context){
		String filename="hosturl.txt";
		InputStream is=null;
		StringBuilder sb = new StringBuilder();
		BufferedReader bReader=null;
		try{
			AssetManager assetManager= context.getAssets();
			 is = assetManager.open(filename);
			 bReader = new BufferedReader(new InputStreamReader(is));
			String str = null;
			// Lines are joined without separators, so the asset's JSON must not rely on line
			// breaks.
			while ((str = bReader.readLine()) != null) {
				sb.append(str);
			}
			bReader.close();
			is.close();
			return sb.toString();
		}catch(Exception e1){
			Logger.e(TAG, "getHostUrlFrLocal Ex " + e1.toString());
			try{
				bReader.close();
				is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Reached only when reading the asset failed.
		return null;
	}
}
