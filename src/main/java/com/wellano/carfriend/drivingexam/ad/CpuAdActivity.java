/*
 * A plain Activity rather than BaseActivity, so it is neither added to ExitApplication nor timed
 * by Umeng. It only shows its layout, and the tv_cpu_ad_back view finishes it.
 */
package com.wellano.carfriend.drivingexam.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.wellano.carfriend.drivingexam.R;

/**
 * Content-ad page opened from the home's ranking tile. The ad content is not available here, so
 * the page only says so; the back control closes it.
 */
public class CpuAdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cpu_ad);
		findViewById(R.id.tv_cpu_ad_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
