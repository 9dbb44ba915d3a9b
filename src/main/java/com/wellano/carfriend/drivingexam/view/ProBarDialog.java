/*
 * A centered progress dialog with a progress bar and a message line, no background dim, and
 * outside touches ignored. Every constructor runs ini first, which inflates the layout and binds
 * mProBar and mTipMsg, so any message is set afterwards; setMsg can change it later.
 */
package com.wellano.carfriend.drivingexam.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;

public class ProBarDialog extends Dialog {
	protected ProgressBar mProBar;
	protected TextView mTipMsg;
	private Context mContext;
	
	public ProBarDialog(Activity context) {
		super(context, R.style.dialog);
		mContext = context;
		ini();
	}
	public ProBarDialog(Activity context,String msg) {
		super(context, R.style.dialog);
		mContext = context;
		ini();
		mTipMsg.setText(msg);
	}
	public ProBarDialog(Activity context, int theme,String msg) {
		super(context, theme);
		mContext = context;
		ini();
		mTipMsg.setText(msg);
	}
	
	public void setMsg(String msg){
		if(mTipMsg != null){
			mTipMsg.setText(msg);
		}
	}
	
	void ini(){
		LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The cast requires the layout's root to be a RelativeLayout; any other root throws
		// ClassCastException.
		RelativeLayout mainView = (RelativeLayout)inflater.inflate(R.layout.probar_layout, null);
		mProBar =(ProgressBar)mainView.findViewById(R.id.pro_bar);
		mTipMsg = (TextView) mainView.findViewById(R.id.probar_msg);
		setContentView(mainView);		
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		
		setCanceledOnTouchOutside(false);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog, and returning true below consumes every key event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		return true;
	}
	
}
