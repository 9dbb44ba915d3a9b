/*
 * Drives HomeActivity under Robolectric through its main behaviours. It covers the first start
 * that opens the picker, the tiles and the Intents they send, the forum link, the update dialog,
 * the data-tool buttons and the double Back exit. SPUserInfoUtils caches its preferences in a
 * static field, and the online config lives in JVM-wide system properties. Both outlive the
 * per-test application, so they are reset before each test and the properties are cleared again
 * after it. Tests that should not open the picker first store a region through homeWithRegion.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.dao.ExamRecordDao;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.exercise.Db;
import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignFirstListActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignSecondListActivity;
import com.wellano.carfriend.drivingexam.util.ExitApplication;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The launcher HomeActivity: start, tiles, forum, update, data tools, Back twice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * SchoolPickerTest calls this reset too. Without it, the cached SharedPreferences would still
	 * belong to an earlier test's application.
	 */
	@Before
	public void freshPrefs() throws Exception {
		// SPUserInfoUtils keeps the first SharedPreferences it saw; each test has a new app.
		Field sp = SPUserInfoUtils.class.getDeclaredField("sp");
		sp.setAccessible(true);
		// The field is static, so the target is null. Writing null makes the next SPUserInfoUtils
		// call pick up this test's application.
		sp.set(null, null);
		// Clearing before the test as well means the test starts with no online config, whatever
		// ran earlier in the JVM.
		clearOnlineParams();
	}

	/**
	 * System properties belong to the JVM, not to the Robolectric application, so a value set by
	 * one test would reach the next.
	 */
	@After
	public void clearOnlineParams() {
		System.clearProperty("umeng.online.appconfig");
		System.clearProperty("umeng.online.updateconfig");
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The home with a region already chosen, so it opens no picker. */
	static HomeActivity homeWithRegion() {
		UserConfg c = new UserConfg();
		c.setCity("南京市");
		c.setSchool("南京第一驾校");
		SPUserInfoUtils.saveUserConfg(app(), c);
		// With a city and school stored, setup() runs create, start and resume without starting
		// SelectDivingSchoolActivity.
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static Intent next(Activity a) {
		// Each call takes one Intent off the shadow's queue and returns null when it is empty, so
		// every started activity must be read in order.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstStartOpensThePickerThenShowsCityAndSchool() {
		// No region is stored yet, so setup() alone starts the picker.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		Intent intent = next(home.get());
		assertEquals(SelectDivingSchoolActivity.class.getName(), intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(SelectDivingSchoolActivity.class, intent).setup().get();
		// Done with untouched wheels stores the picker's first entries and finishes it.
		picker.findViewById(R.id.done_btn).performClick();
		assertTrue(picker.isFinishing());

		// The area label is only checked after a pause and resume, which mimic coming back from
		// the picker.
		home.pause().resume();
		// First city of the first province; the stored school index starts at 1.
		assertEquals("东城区 朝阳第一驾校", ((TextView) home.get().findViewById(R.id.area)).getText().toString());
		// With a region now stored, resuming starts no second picker.
		assertNull(next(home.get()));
	}

	@Test
	public void tilesOpenTheirScreensAndKeepLastItem() {
		HomeActivity home = homeWithRegion();
		// Columns are: view id, expected activity, expected "title" extra (null means no title),
		// the extra key to check (null skips it) and that extra's expected value.
		Object[][] tiles = {
				{ R.id.lesson_one, SelectExerciseWayActivity.class, "科目一", null, null },
				{ R.id.lesson_four, SelectExerciseWayActivity.class, "科目四", null, null },
				{ R.id.lesson_two, Lesson2AndLesson3Activity.class, "科目二", "folder", "subject_2" },
				{ R.id.lesson_three, Lesson2AndLesson3Activity.class, "科目三", "folder", "subject_3" },
				{ R.id.home_before, FaliAndJiqiaoListActivity.class, "考前修炼", "itemsid", R.array.learn_before_items },
				{ R.id.home_after, FaliAndJiqiaoListActivity.class, "领证之后", "itemsid", R.array.new_user_items },
				{ R.id.dirving_law, FaliAndJiqiaoListActivity.class, "法律法规", "htmlsid", R.array.traffic_law_htmls },
				{ R.id.traffic_sign, TrafficSignFirstListActivity.class, "交通标志", null, null },
				{ R.id.home_bgmj, TrafficSignSecondListActivity.class, "必过秘籍", "folder", "biguomiji" },
				{ R.id.seniority, PaiHanBang.class, "考试排行榜", null, null },
				{ R.id.app_setting, SettingActivity.class, null, null, null },
				{ R.id.area_rl, SelectDivingSchoolActivity.class, null, null, null } };
		for (Object[] t : tiles) {
			home.findViewById((Integer) t[0]).performClick();
			// Each click must start exactly one activity; reading it here leaves the queue empty
			// for the next tile.
			Intent intent = next(home);
			assertEquals(((Class<?>) t[1]).getName(), intent.getComponent().getClassName());
			// A null title in the table also asserts that the Intent carries no "title" extra.
			assertEquals(t[2], intent.getStringExtra("title"));
			if (t[3] != null) {
				// Bundle.get returns the boxed value, so both string folders and array resource
				// ids compare with equals.
				assertEquals(t[4], intent.getExtras().get((String) t[3]));
			}
		}
		SharedPreferences sp = app().getSharedPreferences("userconfig", Context.MODE_PRIVATE);
		// home_after (5) was the last tile that set it; later tiles keep it.
		assertEquals(5, sp.getInt("lastitem", -1));
		// Clicking an earlier tile afterwards shows that the value follows the latest tile, not
		// the largest number.
		home.findViewById(R.id.lesson_four).performClick();
		assertEquals(4, sp.getInt("lastitem", -1));
	}

	@Test
	public void forumOpensTheBbsUrlOnlyWhenOneIsSet() {
		HomeActivity home = homeWithRegion();
		home.findViewById(R.id.xue_che_bbs).performClick();
		// Without an online config there is no forum URL, and the click starts nothing.
		assertNull(next(home));

		// The property is set after the home was built, so the URL must be read at click time.
		System.setProperty("umeng.online.appconfig", "{\"bbsurl\":\"http://127.0.0.1/bbs\"}");
		home.findViewById(R.id.xue_che_bbs).performClick();
		Intent intent = next(home);
		assertEquals(ShowHtmlActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("学车论坛", intent.getStringExtra("title"));
		assertEquals("http://127.0.0.1/bbs", intent.getStringExtra("html"));
	}

	@Test
	public void newerVersionShowsTheUpdateDialogOnStart() {
		String config = "{\"name\":\"驾考\",\"version\":\"%s\",\"description\":\"新题库\","
				+ "\"path\":\"http://127.0.0.1/a.apk\",\"forcedupdating\":\"false\"}";
		// Version "1.0" counts as not newer, so the start shows no dialog.
		System.setProperty("umeng.online.updateconfig", String.format(config, "1.0"));
		homeWithRegion();
		assertNull(ShadowDialog.getLatestDialog());

		System.setProperty("umeng.online.updateconfig", String.format(config, "1.1"));
		// Each homeWithRegion builds a fresh HomeActivity, which checks the update config as it
		// starts.
		homeWithRegion();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新题库", ((TextView) dialog.findViewById(R.id.tip_content)).getText().toString());
		// The title carries the name followed directly by the version.
		assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().contains("驾考1.1"));

		System.setProperty("umeng.online.updateconfig", String.format(config, "10.0"));
		homeWithRegion();
		// A two-digit major version must count as newer too, so a new dialog appears.
		assertTrue(ShadowDialog.getLatestDialog() != dialog);
	}

	@Test
	public void dataToolsOpenTheDrawerHomeAndResetProgress() throws Exception {
		HomeActivity home = homeWithRegion();
		ExamRecordBean record = new ExamRecordBean();
		record.setExamTime("26-12-15 10:00:00");
		record.setExamName("张三");
		record.setUseTime("12:00");
		record.setScore(95);
		record.setLesson(1);
		// This stores one lesson 1 record, for the reset button to remove.
		new QuestionDao(home).addExamRecord(record);
		// Its children are used by position: 0 opens MainActivity, 1 resets progress, 2 writes the
		// encrypted answer, 3 clears answers.
		ViewGroup tools = (ViewGroup) home.findViewById(R.id.process_data);
		tools.getChildAt(0).performClick();
		assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());

		ExamRecordDao records = new ExamRecordDao(home);
		// The query with 0 returns the lesson 1 record, so it covers this record.
		assertEquals(1, records.getExamRecordByLesson(0).size());
		tools.getChildAt(1).performClick();
		// The preferences are emptied right after the click, while the records go later and are
		// polled for below.
		assertEquals(0, app().getSharedPreferences("userconfig", Context.MODE_PRIVATE).getAll().size());
		// Polls for up to 100 × 50 ms, about five seconds.
		for (int i = 0; i < 100 && records.getExamRecordByLesson(0).size() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, records.getExamRecordByLesson(0).size());

		// encrypData writes enta from ta (digits 2 and 4: B and D); clearAnswer zeroes ta
		QuestionDao dao = new QuestionDao(home);
		dao.setColumnValue("update question_record set ta=24 where id=1");
		tools.getChildAt(2).performClick();
		// Waits up to 200 × 50 ms, about ten seconds, for the background write.
		for (int i = 0; i < 200 && !"B D".equals(dao.getBeanById(1).getCorrectAnswer()); i++) {
			Thread.sleep(50);
		}
		assertEquals("B D", dao.getBeanById(1).getCorrectAnswer());
		tools.getChildAt(3).performClick();
		for (int i = 0; i < 200 && Db.get("select ta from question_record where id=1") != 0; i++) {
			Thread.sleep(50);
		}
		// Counting rows with nonzero ta checks that every row was cleared, not just row 1.
		assertEquals(0, Db.get("select count(*) from question_record where ta<>0"));
	}

	@Test
	public void backTwiceExitsBothHomesAndExitFinishesTheRest() {
		HomeActivity home = homeWithRegion();
		home.onBackPressed();
		// The first Back only toasts and leaves the activity running.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		// MainActivity follows the same two-press rule.
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		Activity picker = Robolectric.buildActivity(SelectDivingSchoolActivity.class).setup().get();
		Activity home2 = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Both activities were created after the earlier ones in this test, and exit finishes each
		// of them.
		ExitApplication.getInstance().exit();
		assertTrue(picker.isFinishing());
		assertTrue(home2.isFinishing());
	}
}
