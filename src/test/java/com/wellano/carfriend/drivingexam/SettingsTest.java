/*
 * Drives SettingActivity through Robolectric. Each test builds a home with a region through
 * HomeTest, taps a home control and builds the next screen from the intent the tap started. It
 * then acts on that screen's views and checks the shown texts, stored preferences, database rows
 * and started intents. Preferences are reset before every test by HomeTest's own setup, and the
 * update-config system property that one test sets is cleared after each test. The helpers read a
 * TextView's text and a GradientDrawable's fill colour, so avatars are compared by colour rather
 * than by drawable instance.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** SettingActivity, reached from the home's settings tile, and the avatar on the drawer home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void freshPrefs() throws Exception {
		// Reuses HomeTest's reset through a throwaway instance, so both classes start from the
		// same preferences.
		new HomeTest().freshPrefs();
	}

	@After
	public void clearOnlineParams() {
		// System properties last for the whole JVM, so without this the update config set by one
		// test would reach the homes built in later tests.
		System.clearProperty("umeng.online.updateconfig");
	}

	private static Activity settings(HomeActivity home) {
		home.findViewById(R.id.app_setting).performClick();
		// The tap only records an intent; the settings screen is built from that intent so that it
		// sees whatever extras the home put on it.
		return Robolectric.buildActivity(SettingActivity.class, HomeTest.next(home)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int color(Drawable d) {
		// Casts without a check, so a drawable that is not a GradientDrawable throws
		// ClassCastException; the default colour of its ColorStateList is the fill colour.
		return ((GradientDrawable) d).getColor().getDefaultColor();
	}

	@Test
	public void profileShowsScoreSchoolAndStoresNicknameAndGender() {
		HomeActivity home = HomeTest.homeWithRegion();
		ExamRecordBean record = new ExamRecordBean();
		record.setExamTime("26-12-15 10:00:00");
		record.setExamName("张三");
		record.setUseTime("12:00");
		record.setScore(92);
		record.setLesson(4);
		// The record is stored before the settings screen is built, because the best score must
		// already show once setup ends; lesson 4 with score 92 is expected to read 理论二92分.
		new QuestionDao(home).addExamRecord(record);
		Activity settings = settings(home);
		assertEquals("理论二92分", text(settings, R.id.best_score));
		assertEquals("南京第一驾校", text(settings, R.id.user_school));

		settings.findViewById(R.id.username_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText input = (EditText) dialog.findViewById(R.id.input_tv);
		// A single space counts as no name: a toast asks for one and the dialog stays open.
		input.setText(" ");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		input.setText("小王");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertEquals("小王", text(settings, R.id.username_tv));
		assertEquals("小王", SPUserInfoUtils.getNickname(settings));

		// Two taps must give man and femal in either order, so the check holds whatever gender the
		// screen starts with.
		settings.findViewById(R.id.gender_icon).performClick();
		String first = SPUserInfoUtils.getUserGender(settings);
		settings.findViewById(R.id.gender_icon).performClick();
		String second = SPUserInfoUtils.getUserGender(settings);
		assertEquals(new HashSet<String>(Arrays.asList("man", "femal")), new HashSet<String>(Arrays.asList(first, second)));
	}

	@Test
	public void chosenAvatarIsStoredAndShownOnTheDrawerHome() {
		HomeActivity home = HomeTest.homeWithRegion();
		Activity settings = settings(home);
		assertEquals(View.GONE, settings.findViewById(R.id.select_icons_rl).getVisibility());
		settings.findViewById(R.id.user_icon).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.select_icons_rl).getVisibility());
		GridView grid = (GridView) settings.findViewById(R.id.gridview);
		// Position 3 is zero-based, so it is the fourth icon, which matches the stored key
		// user_icon4.
		grid.performItemClick(null, 3, 0);
		// Colours are compared because the shown drawable need not be the same object as the
		// resource.
		int chosen = color(settings.getDrawable(R.drawable.user_icon4));
		assertEquals("user_icon4", SPUserInfoUtils.getUserIconKey(settings));
		assertEquals(chosen, color(((ImageView) settings.findViewById(R.id.user_icon)).getDrawable()));

		((android.view.ViewGroup) home.findViewById(R.id.process_data)).getChildAt(0).performClick();
		Activity main = Robolectric.buildActivity(MainActivity.class, HomeTest.next(home)).setup().get();
		assertEquals(chosen, color(((ImageView) main.findViewById(R.id.img_user_headview)).getDrawable()));
	}

	@Test
	public void updateRowShowsTheNewerVersionAndATapOpensTheUpdateDialog() {
		// Set before the home is created, so the config is in place when the home starts; version
		// 1.2 is newer than the 1.0 that the about screen shows.
		System.setProperty("umeng.online.updateconfig", "{\"name\":\"驾考\",\"version\":\"1.2\","
				+ "\"description\":\"新题库\",\"path\":\"http://127.0.0.1/a.apk\",\"forcedupdating\":\"0\"}");
		HomeActivity home = HomeTest.homeWithRegion();
		// Kept so the check below proves the tap opened a new dialog, rather than finding one the
		// home may have shown on start.
		Dialog onStart = ShadowDialog.getLatestDialog();
		Activity settings = settings(home);
		assertEquals("可更新到:1.2", text(settings, R.id.update_info_tv));
		settings.findViewById(R.id.update_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != onStart && dialog.isShowing());
		assertEquals("新题库", ((TextView) dialog.findViewById(R.id.tip_content)).getText().toString());
	}

	@Test
	public void brightnessIsStoredWithAFloorOf50() {
		Activity settings = settings(HomeTest.homeWithRegion());
		SeekBar bar = (SeekBar) settings.findViewById(R.id.progress_seebar);
		// 20 is below the floor, so both the system setting and the window take 50, the window
		// value scaled to 50/255, about 0.196.
		bar.setProgress(20);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(50, Settings.System.getInt(settings.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(50 / 255f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void rowsOpenPrivacyAboutFeedbackAndTheMarket() {
		Activity settings = settings(HomeTest.homeWithRegion());
		settings.findViewById(R.id.private_rl).performClick();
		Activity privacy = Robolectric.buildActivity(PrivacyProtocole.class, HomeTest.next(settings)).setup().get();
		assertEquals("隐私协议", text(privacy, R.id.title_content));
		assertTrue(text(privacy, R.id.tv_content).length() > 100);

		settings.findViewById(R.id.about_us_rl).performClick();
		Activity about = Robolectric.buildActivity(AboutUsActivity.class, HomeTest.next(settings)).setup().get();
		assertEquals(settings.getString(R.string.app_name), text(about, R.id.about_name));
		assertEquals("版本:1.0", text(about, R.id.about_version));

		settings.findViewById(R.id.user_school).performClick();
		assertEquals(SelectDivingSchoolActivity.class.getName(), HomeTest.next(settings).getComponent().getClassName());

		settings.findViewById(R.id.feedback_rl).performClick();
		assertEquals("反馈", ShadowToast.getTextOfLatestToast());
		// The feedback row only shows a toast and starts no activity.
		assertNull(HomeTest.next(settings));

		settings.findViewById(R.id.comment_rl).performClick();
		Intent market = HomeTest.next(settings);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.wellano.carfriend.drivingexam", market.getDataString());
	}
}
