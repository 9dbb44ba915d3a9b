/*
 * A centered loading dialog that shows one title line, with no background dim and with outside
 * touches ignored. The constructors that take a title store it before calling ini, because ini
 * copies mTitle into the text view. setTitle changes only the view afterwards.
 */
package com.wellano.carfriend.drivingexam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.R;

public class LoadingDialog extends Dialog {
	private String mTitle = "Loading...";
	private TextView mTitleTextView;
	private Context mContext;
	
	public LoadingDialog(Context context){
		super(context,R.style.dialog);
		mContext = context;
		ini();
	}
	
	public LoadingDialog(Context context, int theme,String title){
		super(context, theme);
		mTitle = title;
		mContext = context;
		ini();
	}
	
	public LoadingDialog(Context context, String title){
		super(context, R.style.dialog);
		mContext = context;
		mTitle = title;
		ini();
	}
	
	/**
	 * This overloads rather than overrides Dialog.setTitle(CharSequence). It updates the layout's
	 * text view, not the window title, and does nothing before ini runs.
	 */
	public void setTitle(String title){
		if(mTitleTextView!=null){
			mTitleTextView.setText(title);
		}
	}
	
	

	void ini(){
		LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = inflater.inflate(R.layout.loading_dialog, null);
		mTitleTextView = (TextView) view.findViewById(R.id.loading_title);
		setContentView(view);
		mTitleTextView.setText(mTitle);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dim amount of 0 leaves the content behind the dialog fully visible, and alpha 1 keeps
		// the dialog opaque.
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		
		setCanceledOnTouchOutside(false);
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
		}
		// Every key is consumed, and Back dismisses rather than cancels.
		return true;
	}
	
	
}
