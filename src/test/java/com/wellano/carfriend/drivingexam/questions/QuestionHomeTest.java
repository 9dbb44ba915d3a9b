/*
 * Checks the question-bank home that MainActivity shows in its drawer frame: the first-run notice
 * and migration, how the drawer entries route, how the subject tab and car type persist, and the
 * ranking tile. Tests that need a ready home call homeLoaded(). The two first-run tests call
 * openDrawerHome() directly, so the notice and the migration still happen. Results are read as
 * counter text on the home and checked against rows queried through PersonDAO3. Work that runs on
 * worker threads is awaited with waitUntil, and shorter delays are waited out with settle.
 */
package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.FaliAndJiqiaoListActivity;
import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.SettingActivity;
import com.wellano.carfriend.drivingexam.ad.CpuAdActivity;
import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.questions.dbUtils.DBHelper;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.fragment.JiaKaoFragment;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignSecondListActivity;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** First run, the drawer, the question-bank home, the car type and the ranking tile (jobs 20, 21, 27). */
@RunWith(RobolectricTestRunner.class)
public class QuestionHomeTest {

	/**
	 * Runs before every test so that low-storage figures registered by
	 * migrationWaitsWhenStorageIsShort, and bus registrations from earlier screens, don't reach
	 * the next test.
	 */
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Null means the home has not been attached yet; the tests use that as "the home is not
	 * shown".
	 */
	private static JiaKaoFragment homeFragment(MainActivity main) {
		// The cast throws ClassCastException if a different fragment type sits in the drawer
		// frame.
		return (JiaKaoFragment) main.getSupportFragmentManager().findFragmentById(R.id.v4_drawerlayout_frame);
	}

	@Test
	public void firstRunShowsTheNoticeMigratesAndKeepsTheChapters() throws Exception {
		// progress in the old store (a former version's): question 1000 wrong and a favourite
		new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("insert into xiaoche(ID,CUOTI,SHOUCANG) values (1000,1,1)");
		// No afterFirstRun here, so JiaokaoPopShow and UpdateQuestion are unset and the screen
		// shows the notice instead of the home.
		final MainActivity main = openDrawerHome().get();
		// 1200 ms lets the screen's delayed work put up the notice; the home fragment stays absent
		// until the notice is acknowledged.
		settle(1200);
		assertNull(homeFragment(main));
		PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(notice.isShowing());
		// Acknowledging the notice starts the migration, which finishes off the main thread, so
		// the test polls for the fragment instead of asserting at once.
		notice.getContentView().findViewById(R.id.iv_i_know).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return homeFragment(main) != null;
			}
		});
		// The counters load after the fragment appears, so the test waits again before reading
		// them.
		waitForCounters(main);
		// The UpdateQuestion flag records a finished migration; the low-storage test checks that
		// it stays false.
		assertTrue(PreferenceUtils.getBoolean("UpdateQuestion"));
		// subject 1, small car: 110 shared + 10 small-car questions, none done yet
		assertEquals("120", text(main, R.id.tv_weizuo_nums));
		// The wrong count of 1 and the favourite count of 1 come from the single row inserted
		// before the screen opened, which shows the migration carried that progress over.
		assertEquals("1", text(main, R.id.tv_num_cuoti));
		assertEquals("1", text(main, R.id.tv_num_collection));
		// LIKE '%1%' matches any PRACTICETYPE text that contains a 1. The four rows are the
		// subject-1 chapters, which QuestionListsTest also sees.
		Cursor chapters = new PersonDAO3(main).select("select * from chapter where KEMU = ? and PRACTICETYPE like ? ", new String[]{"1", "%1%"});
		assertEquals(4, chapters.getCount());

		// a later start opens the home at once
		MainActivity again = openDrawerHome().get();
		assertNotNull(homeFragment(again));
	}

	@Test
	public void migrationWaitsWhenStorageIsShort() throws Exception {
		// Overrides reset()'s figures for the data directory: 100 total blocks and 0 free and 0
		// available, so the migration's storage check fails.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		MainActivity main = openDrawerHome().get();
		settle(1200);
		// The notice is acknowledged without being asserted; the check that matters is the
		// low-storage toast that follows.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_i_know).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "系统内存不足，请清理缓存后再试！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The failed migration leaves the flag false and attaches no home fragment.
		assertFalse(PreferenceUtils.getBoolean("UpdateQuestion"));
		assertNull(homeFragment(main));
		// the ranking needs the home's subject and car type: no home, no ranking
		main.findViewById(R.id.tv_paihang_menu).performClick();
		// No intent is queued, so the ranking click started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		// homeLoaded leaves subject 1 and the small car selected, which is why both ranking extras
		// are 1.
		MainActivity main = homeLoaded().get();
		main.findViewById(R.id.tv_paihang_menu).performClick();
		Intent ranking = shadowOf(main).getNextStartedActivity();
		assertEquals(RankingActivity.class.getName(), ranking.getComponent().getClassName());
		assertEquals(1, ranking.getIntExtra("practicetype", 0));
		assertEquals(1, ranking.getIntExtra("kemu", 0));
		main.findViewById(R.id.tv_setting_menu).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Each row holds the drawer view id, the expected activity, the extra's key and the
		// expected extra value. The last value is a boxed array resource id, so the assertEquals
		// compares it with an Integer extra.
		Object[][] items = {
				{ R.id.tv_kemu2_menu, Lesson2AndLesson3Activity.class, "folder", "subject_2" },
				{ R.id.tv_kemu3_menu, Lesson2AndLesson3Activity.class, "folder", "subject_3" },
				{ R.id.tv_biguo_menu, TrafficSignSecondListActivity.class, "folder", "biguomiji" },
				{ R.id.tv_news_gobord_menu, FaliAndJiqiaoListActivity.class, "itemsid", R.array.new_user_items } };
		for (Object[] item : items) {
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against the intent it started.
			main.findViewById((Integer) item[0]).performClick();
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) item[1]).getName(), opened.getComponent().getClassName());
			assertEquals(item[3], opened.getExtras().get((String) item[2]));
		}
		// This entry only shows a toast, and the null check proves it starts no screen.
		main.findViewById(R.id.tv_study_club_menu).performClick();
		assertEquals("社区交流，还未开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void subjectTabAndChosenCarTypeStick() throws Exception {
		ActivityController<MainActivity> first = homeLoaded();
		final MainActivity home = first.get();
		// This switches the home to subject 4. Its 146 not-done questions replace subject 1's 120,
		// and no subject-4 question has been answered wrong, so the wrong count reads 0.
		home.findViewById(R.id.title_bk_promised_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "146".equals(text(home, R.id.tv_weizuo_nums));
			}
		});
		assertEquals("0", text(home, R.id.tv_num_cuoti));
		// The car-type screen lists the counts per subject. For the small car they are 120 and
		// 146; after the truck row is tapped they become 130 and 151.
		CarTypeActivity carType = clickAndOpen(home, R.id.title_other, CarTypeActivity.class);
		assertEquals("120", text(carType, R.id.tv_kemu1));
		assertEquals("146", text(carType, R.id.tv_kemu4));
		carType.findViewById(R.id.rl_huoche_chexing).performClick();
		assertEquals("130", text(carType, R.id.tv_kemu1));
		assertEquals("151", text(carType, R.id.tv_kemu4));
		// a finishing screen is destroyed at once, one left in the back stack some time later
		if (home.isFinishing()) {
			// Destroying the finishing home here keeps two live MainActivity instances from
			// running at once.
			first.pause().stop().destroy();
		}
		// The car-type screen's confirm button starts a new MainActivity, which loads its list
		// again before the counters are read.
		final MainActivity chosen = clickAndOpen(carType, R.id.bt_xuanze_chexing, MainActivity.class);
		waitForCounters(chosen);
		// The new home shows the truck title and subject 4's truck count of 151, so both the
		// subject tab and the car type carried over.
		assertEquals("货车", text(chosen, R.id.title_other));
		assertEquals("151", text(chosen, R.id.tv_weizuo_nums));
		if (!home.isDestroyed()) {
			first.pause().stop().destroy();
		}
		// The choice is stored in the CarType preferences under chexing.
		assertEquals("A2/B2", chosen.getSharedPreferences("CarType", Activity.MODE_PRIVATE).getString("chexing", ""));
	}

	@Test
	public void rankingTileOpensTheContentAdScreen() throws Exception {
		// the last ranking kept from the server, one row without a time
		RuntimeEnvironment.getApplication().getSharedPreferences("CarType", Activity.MODE_PRIVATE).edit()
				.putString("responseTop", "{\"data\":{\"Result\":[{\"NICKNAME\":\"a\",\"SCORE\":90,\"USE_TIME\":\"\"}]}}").commit();
		// The cached JSON was committed before the home was built, so its ranking list is filled
		// from that cache.
		MainActivity main = homeLoaded().get();
		ListView top = (ListView) main.findViewById(R.id.lv_tiku);
		// getView with a null convertView builds a new row without laying out the list. The row
		// whose USE_TIME is empty renders as zero minutes and zero seconds.
		assertEquals("00分00秒", ((TextView) top.getAdapter().getView(0, null, top).findViewById(R.id.tv_time_top)).getText().toString());
		// Back on the ad screen finishes only that screen and leaves the home running.
		CpuAdActivity ad = clickAndOpen(main, R.id.rl_ranking_tiku, CpuAdActivity.class);
		ad.findViewById(R.id.tv_cpu_ad_back).performClick();
		assertTrue(ad.isFinishing());
		assertFalse(main.isFinishing());
	}
}
