/*
 * Shows one picture full screen and closes when it is tapped. The boolean extra "isSign" picks the
 * source: the static bitmap that TrafficSignShowActivity holds, or the question database looked up
 * by id.
 */
package com.wellano.carfriend.drivingexam;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.BaseActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignShowActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Full-screen picture: with "isSign" the sign shown last by TrafficSignShowActivity, otherwise the
 * picture of the question with the int extra "id". A tap closes it.
 */
public class ShowWebImageActivity extends BaseActivity {
	private ImageView web_image;

	@Override
	protected void setContentLayout() {
		ExitApplication.getInstance().addActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_web_image_layout);
	}

	@Override
	protected void findViews() {
		web_image = (ImageView) findViewById(R.id.web_image);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("isSign", false)) {
			// Reads a static field, so this shows whatever bitmap that activity stored last; if
			// the field is null, the ImageView is left empty.
			web_image.setImageBitmap(TrafficSignShowActivity.mBitmap);
		} else {
			// A missing "id" extra falls back to 0. The lookup goes through QuestionDao on the
			// main thread each time the screen opens.
			web_image.setImageBitmap(new QuestionDao(mContext).getBitmapById(intent.getIntExtra("id", 0)));
		}
	}

	@Override
	protected void setListener() {
		web_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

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
