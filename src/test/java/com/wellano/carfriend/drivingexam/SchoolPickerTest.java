/*
 * Drives SelectDivingSchoolActivity as the launcher opens it when no region is stored. It turns
 * the province, city and school wheels with synthetic taps and checks the label and every key Done
 * writes to the "userconfig" preferences. It also covers how UserConfg derives the short city code
 * and the city name, and the add-school dialog. Preferences are reset through HomeTest before each
 * test, so every test starts with no region.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

/** The school picker, reached from the launcher while no region is stored. */
@RunWith(RobolectricTestRunner.class)
public class SchoolPickerTest {

	@Before
	public void freshPrefs() throws Exception {
		// The same reset HomeTest uses, so the launcher sees no stored region.
		new HomeTest().freshPrefs();
	}

	private static Activity pickerFromHome() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The picker is built from the Intent the home sent, as happens on a real first start.
		Activity picker = Robolectric.buildActivity(SelectDivingSchoolActivity.class, HomeTest.next(home)).setup().get();
		// Idling lets the wheels finish posted layout before they are read or tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/** A tap on the row below the current one moves the wheel to the next item. */
	private static void tapNext(Activity picker, int wheelId) {
		WheelView wheel = (WheelView) picker.findViewById(wheelId);
		// Child 3 is taken to be the row just below the centred one in this wheel's layout.
		View row = wheel.getChildAt(3);
		float y = (row.getTop() + row.getBottom()) / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point and time form a tap rather than a drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling runs the wheel's scroll and the label update that follow the tap.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String label(Activity picker) {
		return ((TextView) picker.findViewById(R.id.select_school)).getText().toString();
	}

	@Test
	public void wheelsPickProvinceCityAndSchoolAndDoneStoresThem() {
		Activity picker = pickerFromHome();
		// With untouched wheels, the label shows the first entry.
		assertEquals("当前考区:北京辖区", label(picker));
		tapNext(picker, R.id.province_wheel);
		// Moving the province resets city and school to their first entries.
		assertEquals("当前考区:南京市-南京第一驾校", label(picker));
		tapNext(picker, R.id.city_wheel);
		tapNext(picker, R.id.school_wheel);
		assertEquals("当前考区:无锡市-无锡第二驾校", label(picker));
		picker.findViewById(R.id.done_btn).performClick();
		assertTrue(picker.isFinishing());

		SharedPreferences sp = picker.getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		assertEquals("江苏省", sp.getString("province", ""));
		assertEquals("320000", sp.getString("provinceCode", ""));
		assertEquals("无锡市", sp.getString("city", ""));
		assertEquals("320200", sp.getString("cityCode", ""));
		assertEquals("无锡第二驾校", sp.getString("school", ""));
		assertEquals("32020002", sp.getString("schoolCode", ""));
		// Each wheel was moved once, so every stored index is 1.
		assertEquals(1, sp.getInt("provinItem", -1));
		assertEquals(1, sp.getInt("cityItem", -1));
		assertEquals(1, sp.getInt("schoolItem", -1));
		UserConfg stored = SPUserInfoUtils.getUserConfg(picker);
		// Here the full city code is the short code, and the city name is used as is.
		assertEquals("320200", stored.getCityCodeSub());
		assertEquals("无锡市", stored.getCityExten());

		// Opened again, the wheels come back where they were left.
		Activity again = Robolectric.buildActivity(SelectDivingSchoolActivity.class).setup().get();
		assertEquals("当前考区:无锡市-无锡第二驾校", label(again));
		assertEquals(1, ((WheelView) again.findViewById(R.id.school_wheel)).getCurrentItem());
	}

	@Test
	public void municipalityRegionIsCutToFourAndNamedByItsProvince() {
		Activity picker = pickerFromHome();
		picker.findViewById(R.id.done_btn).performClick();
		UserConfg stored = SPUserInfoUtils.getUserConfg(picker);
		// The first default entry's six-digit code is cut to four digits, and the name comes from
		// the province.
		assertEquals("110101", stored.getCityCode());
		assertEquals("1101", stored.getCityCodeSub());
		assertEquals("北京市", stored.getCityExten());
		// toStringShort joins city and school with a hyphen.
		assertEquals("东城区-朝阳第一驾校", stored.toStringShort());
	}

	@Test
	public void addSchoolRefusesAnEmptyNameAndStoresAName() {
		Activity picker = pickerFromHome();
		picker.findViewById(R.id.add_school).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input_tv);
		// A name of only spaces counts as empty; it is refused and the dialog stays open.
		input.setText("  ");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		input.setText("城东驾校");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertTrue(picker.isFinishing());
		UserConfg stored = SPUserInfoUtils.getUserConfg(picker);
		assertEquals("东城区", stored.getCity());
		assertEquals("城东驾校", stored.getSchool());
		// An added school has no code and stores school index 0.
		assertEquals("", stored.getSchoolCode());
		assertEquals(0, stored.getSchoolItem());
	}
}
