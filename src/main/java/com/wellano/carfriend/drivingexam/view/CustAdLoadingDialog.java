/*
 * A loading dialog with a spinning image, a tip message and a tappable ad area, which holds
 * underlined blue text and a logo. The logo can be set from a bitmap, a drawable, the launcher
 * resource or a URL. Every constructor calls init first, which inflates the layout and binds the
 * view fields, so the message and the setters work only after that. Tapping the ad area dismisses
 * the dialog and then notifies the registered AdClickCallBack.
 */
package com.wellano.carfriend.drivingexam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;
import com.loopj.android.image.SmartImageView;

public class CustAdLoadingDialog extends Dialog implements  View.OnClickListener{
	protected TextView mTipMsg;
	private Context mContext;
	protected TextView ad_tv;
	protected SmartImageView logo;
	protected View ad_container;
	
	private AdClickCallBack adClickCallBack;
	
	public CustAdLoadingDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		init();
	}
	public CustAdLoadingDialog(Activity context,String msg) {
		super(context, R.style.dialog);
		mContext = context;
		init();
		// mTipMsg is bound only inside init, so the text has to be set after init returns.
		mTipMsg.setText(msg);
	}
	public CustAdLoadingDialog(Activity context, int theme,String msg) {
		super(context, theme);
		mContext = context;
		init();
		mTipMsg.setText(msg);
	}
	
	public void setMsg(String msg){
		if(mTipMsg != null){
			mTipMsg.setText(msg);
		}
	}
	
	public void setAdText(String adText){
		if(ad_tv != null){
			ad_tv.setText(adText);
		}
	}
	
	public void setLogo(Bitmap bm){
		if(logo != null){
			logo.setImageBitmap(bm);
		}
	}
	
	public void setLogoUrl(String url){
		if(logo != null){
			logo.setImageUrl(url);
		}
	}
	public void setLogo(Drawable drawable){
		if(logo != null){
			logo.setImageDrawable(drawable);
		}
	}
	
	public void setDefaultLogo(){
		if(logo != null){
			logo.setImageResource(R.drawable.launcher);
		}
	}
	public void setDefaultAdtext(){
		if(ad_tv != null){
			ad_tv.setText("[学车心得]学车时的一些小常识");
		}
	}
	
	
	/**
	 * Every constructor calls this exactly once before any view field is used; without it the
	 * setters find null fields and do nothing.
	 */
	void init(){
		LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View mainView = inflater.inflate(R.layout.custom_ad_dialog_layout2, null);
		ImageView image = (ImageView)mainView.findViewById(R.id.load_bar);
		// load the animation
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_repeat);

	    // use this to make it spin smoothly
		LinearInterpolator lir = new LinearInterpolator();
	    // Linear interpolation keeps the rotation at a constant speed, so the repeated spin shows
	    // no easing at each turn.
	    anim.setInterpolator(lir);

	    // and start it animating   
	    image.setAnimation(anim);
		mTipMsg = (TextView) mainView.findViewById(R.id.probar_msg);
		
		ad_tv = (TextView) mainView.findViewById(R.id.ad_tv);
		// setFlags replaces the paint's whole flag set with just the underline flag.
		ad_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		//设置颜色
		ad_tv.setTextColor(Color.BLUE);
		logo = (SmartImageView) mainView.findViewById(R.id.logo);
		ad_container = mainView.findViewById(R.id.ad_container);
		// The dialog itself is the click listener for the whole ad container, so onClick below
		// handles taps anywhere in it.
		ad_container.setOnClickListener(this);
		
		
		setContentView(mainView);		
		
		// Touches outside are ignored; Back is handled separately in onKeyDown.
		setCanceledOnTouchOutside(false);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls dismiss, not cancel, so any OnCancelListener is not called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		// Returning true for every key consumes all key events while the dialog has focus.
		return true;
	}
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, so the callback sees it already
		// closing.
		dismiss();
		if(adClickCallBack != null){
			adClickCallBack.onAdClick();
		}
	}
	
	public void setAdClickCallBack(AdClickCallBack cb){
		this.adClickCallBack = cb;
	}
	
	public interface AdClickCallBack{
		public void onAdClick();
	}
}
