/*
 * A notice banner that shows text and, when tapped, opens noticeUrl in ShowHtmlActivity. During
 * construction, init inflates the layout and wires the close and tap listeners. It then shows the
 * text saved in shared preferences, or a default string, and lets the analytics SDK's online
 * parameter "noticeParams" replace the text, the URL and the visibility. The deprecated
 * updateNotice path fetches a notice with a POST request, shows it, takes a URL out of it and
 * saves it for the next construction. A tap opens a page only when noticeUrl is non-empty and the
 * view was built with an Activity.
 */
package com.wellano.carfriend.drivingexam.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ShowHtmlActivity;
import com.wellano.carfriend.drivingexam.util.AsyRequestData;
import com.wellano.carfriend.drivingexam.util.Logger;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class NoticeView extends RelativeLayout {
	private static final String TAG = "NoticeView";
	private RelativeLayout tip_rl;
	private ImageView close_icon;
	private TextView tip_content;
	private Context mContext;

	public static final int MODE_PRIVATE = Context.MODE_PRIVATE;
	
	private String updateUrl;
	private String noticeUrl;
	private Activity act;
	private SharedPreferences mSp;
	private boolean disPlay = true;
	
	public NoticeView(Context context) {
		super(context);
		init(context);
	}
	
	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public NoticeView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}
	
	private void init(Context context){
		// The application context is used for preferences, inflation and strings; the original
		// context is kept separately as act for launching the activity.
		mContext = context.getApplicationContext();
		mSp = mContext.getSharedPreferences("NoticeView", MODE_PRIVATE);
		try{
			// When the context is not an Activity, act stays null and taps open nothing.
			act = (Activity)context;
		}catch(ClassCastException e){
			e.printStackTrace();
		}
		
		findViews();
		setListener();
		String content = getNoticeContent();
		if(TextUtils.isEmpty(content)){
			content = mContext.getString(R.string.notice_default_content);
		}
		setNoticeContent2(content);
		updateNoticeByUmeng();
		
	}
	
	private void findViews(){
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's views as children, so the
		// findViewById calls below find them.
		inflate.inflate(R.layout.notice_layout, this);
				
		tip_rl = (RelativeLayout)findViewById(R.id.tip_rl);
		close_icon = (ImageView)findViewById(R.id.close_icon);
		
		tip_content = (TextView)findViewById(R.id.tip_content);
	}
	
	@Deprecated
	public void setNoticeContent(String content){
		if(!TextUtils.isEmpty(content) && tip_content != null){
			tip_content.setText(content);
			if(hasUrl(content)){
				// noticeUrl changes only when the text contains "http"; otherwise the previous URL
				// stays.
				noticeUrl = getUrl(content);
			}
		}
	}
	
	public void setNoticeContent2(String content){
		if(!TextUtils.isEmpty(content) && tip_content != null){
			tip_content.setText(content);
		}
	}
	
	@Deprecated
	private String getUrl(String content){
		// The result runs from the first "http" up to, but not including, the last '/', so a
		// trailing slash is dropped. If the last slash comes before "http", substring throws.
		int startIndex = content.indexOf("http");
		int endIndex = content.lastIndexOf("/");
		String url = content.substring(startIndex, endIndex);
		Logger.i(TAG, "getUrl url:" + url);
		return url;
	}
	
	private boolean hasUrl(String content){
		return content.contains("http");
	}
	
	private void setListener(){
		if(close_icon != null){
			close_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(tip_rl != null){
						// Closing only hides the banner; nothing is saved, so the next
						// construction shows it again.
						tip_rl.setVisibility(View.GONE);
					}
				}
			});
		}
		
		tip_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A notice without a URL does not react to taps.
				if(!TextUtils.isEmpty(noticeUrl)){
					MobclickAgent.onEvent(mContext, "通知点击");
					Logger.i(TAG, "open notice Url:" + noticeUrl);
					if(act != null){
						ShowHtmlActivity.lanuch(act, ShowHtmlActivity.class, "", noticeUrl);
					}
				}
				
			}
		});
	}
	
	@Deprecated
	public void updateNotice(String url){
		updateUrl = url;
		if(!TextUtils.isEmpty(updateUrl)){
			AsyRequestData.postRequestData(updateUrl, mContext, new AsyRequestData.RequestCallback() {
				
				@Override
				public void processData(String content) {

					try{
						JSONObject json = new JSONObject(content);
						// Only code 0 is applied, and "data" becomes the notice text. Bad JSON or
						// a missing key is printed and ignored.
						if(json.getInt("code")==0){
							String notice = json.getString("data");
							setNoticeContent(notice);
							saveNoticeContent(notice);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void onFailure(String content) {
					
				}
			});
			
		}
	}

	private void updateNoticeByUmeng(){
		// The JSON value is read once, during init, and is expected to hold the keys "content",
		// "url" and "display".
		String config = MobclickAgent.getConfigParams(mContext, "noticeParams");
		if(!TextUtils.isEmpty(config)){
			
			try{
				JSONObject jsonObject = new JSONObject(config);
				// Each get call throws when its key is missing, which skips everything after it.
				// For example, with "display" missing, noticeUrl is already replaced but the text
				// and visibility stay as they were.
				String content = jsonObject.getString("content");
				noticeUrl = jsonObject.getString("url");
				disPlay = jsonObject.getBoolean("display");
				
				// Empty content is ignored here, so the saved or default text remains.
				setNoticeContent2(content);
				
				if(disPlay){
					tip_rl.setVisibility(View.VISIBLE);
				}else{
					tip_rl.setVisibility(View.GONE);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		
		}
	}
	
	private void saveNoticeContent(String content){
		if(!TextUtils.isEmpty(content)){
			mSp.getString("noticeContent", content);
			SharedPreferences.Editor editor = mSp.edit();
			editor.putString("noticeContent", content);
			// commit writes synchronously, so the text is stored before the callback returns.
			editor.commit();
		}
	}
	
	private String getNoticeContent(){
		// The empty default makes init fall back to the default notice string.
		return mSp.getString("noticeContent", "");
	}
}
