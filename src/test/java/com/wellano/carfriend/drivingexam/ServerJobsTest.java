/*
 * Runs the app's online jobs against a StandInServer on the app's fixed port 8089, serving files
 * from a temp directory. The jobs are the update download, the added-school report, the ad
 * refresh, the score push and the ranking. Each test clears the static preference caches, starts a
 * server and gives the device a known id. It drives screens through open and waitFor, which poll
 * while idling the main looper, so worker-thread results posted back can run. Tests that stop the
 * server set the field to null, which tells stopServer there is nothing left to stop.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.UserConfg;
import com.wellano.carfriend.drivingexam.exercise.Lesson1And4ExeciseActivity;
import com.wellano.carfriend.drivingexam.exercise.SimulateTestSelectActivity;
import com.wellano.carfriend.drivingexam.util.AdUtils;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The tile generation's online jobs against the stand-in server on 127.0.0.1:8089. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * The port must match the one startServer binds.
	 */
	static final String BASE = "http://127.0.0.1:8089";
	/**
	 * Null once a test has stopped it itself.
	 */
	private StandInServer server;
	/**
	 * The server hands out this directory's files under /files/.
	 */
	private File files;

	@Before
	public void startServer() throws Exception {
		// AdUtils and SPUserInfoUtils each cache a SharedPreferences in a static field.
		for (Class<?> c : new Class<?>[] { SPUserInfoUtils.class, AdUtils.class }) {
			// both keep the first app's preferences; each test has a new app
			Field sp = c.getDeclaredField("sp");
			sp.setAccessible(true);
			sp.set(null, null);
		}
		files = Files.createTempDirectory("files").toFile();
		server = startServer(files);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The id sent with this device's scores, checked against the server's copy below.
		shadowOf(tm).setDeviceId("dev-me");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("umeng.online.updateconfig");
		// set by the ad tap (statics outlive a test)
		com.wellano.carfriend.drivingexam.constant.GlobalParams.isOpenAdview = false;
	}

	/** The stand-in on the app's port; waits while another test run holds the port. */
	public static StandInServer startServer(File files) throws Exception {
		// Retries every 300 ms for up to 120 s while the port is taken; any failure other than
		// BindException ends the wait at once.
		for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(300)) {
			try {
				return new StandInServer(files).start(8089);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The home with a region (南京市, school 32010001) and a nickname, so it opens no picker. */
	static HomeActivity home() {
		UserConfg c = new UserConfg();
		c.setProvince("江苏省");
		c.setCity("南京市");
		c.setCityCode("320100");
		c.setSchool("南京第一驾校");
		c.setSchoolCode("32010001");
		SPUserInfoUtils.saveUserConfg(app(), c);
		// A stored nickname is what the score push reports for this device.
		SPUserInfoUtils.saveNickname(app(), "小明");
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
		return open(from.findViewById(viewId), from, expected);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs posted work until the condition holds (worker threads and the server answer meanwhile). */
	static void waitFor(Callable<Boolean> condition) {
		// The deadline is 15 s; each round sleeps 30 ms and then idles, so callbacks posted from
		// worker threads run between checks.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(30);
				idle();
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Another device's tile exam score, as that device's app posts it. */
	static void push(String did, String nickname, String acode, String school, int score, String time, int subject)
			throws Exception {
		// Only the nickname is URL-encoded; the other fields are sent raw and must need no
		// encoding.
		String form = "did=" + did + "&uid=&xb=1&img=user_icon2&nickname=" + URLEncoder.encode(nickname, "UTF-8")
				+ "&acode=" + acode + "&schoolcode=" + school + "&examscore=" + score + "&examtime=" + time
				+ "&subjected=" + subject;
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/Driving/pushscore").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Reading the response code is what sends the request and waits for the server's reply.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void updateDownloadResumesAndHandsTheApkToTheInstaller() throws Exception {
		// The fixed seed 4 gives the same 150000 bytes on every run.
		byte[] apk = new byte[150000];
		new Random(4).nextBytes(apk);
		Files.write(new File(files, "app.apk").toPath(), apk);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		// registerStats takes a block count, free blocks and available blocks; here 50000 blocks
		// are free on both volumes.
		ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
		// An earlier try got the first 60000 bytes; the download goes on from there.
		File local = new File(dir, "驾考1.1.apk");
		// The local file name is the update name followed by its version; 60000 bytes already
		// written leave 90000 to fetch.
		FileOutputStream part = new FileOutputStream(local);
		part.write(apk, 0, 60000);
		part.close();
		System.setProperty("umeng.online.updateconfig", "{\"name\":\"驾考\",\"version\":\"1.1\",\"description\":\"新题库\","
				+ "\"path\":\"" + BASE + "/files/app.apk\",\"forcedupdating\":\"false\"}");

		final HomeActivity home = home();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		final Intent[] installer = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				installer[0] = shadowOf(home).getNextStartedActivity();
				return installer[0] != null;
			}
		});
		// The whole file must equal the served bytes, so the resumed part was appended at the
		// right offset.
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals(Uri.fromFile(local), installer[0].getData());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());

		// Too little space: the download stops with its message.
		local.delete();
		// Now only one block is free, and the download must stop with the low-space message.
		ShadowStatFs.registerStats(dir, 100000, 1, 1);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1, 1);
		// A new home shows the update dialog again, since the config is still set.
		home();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitForToast("存储空间不足，下载失败");

		// Server gone: the download fails with its message and the home stays.
		local.delete();
		server.stop();
		server = null;
		home();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitForToast("下载失败，请重试");
		// home is the first activity, which must still be running after a failed download.
		assertFalse(home.isFinishing());
	}

	@Test
	public void addedSchoolIsReportedToTheServer() {
		// No region yet: the launcher opens the picker.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(SelectDivingSchoolActivity.class, intent).setup().get();
		picker.findViewById(R.id.add_school).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_tv)).setText("城东驾校");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertTrue(picker.isFinishing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.schools.size() == 1;
			}
		});
		assertEquals("城东驾校", server.schools.get(0).get("schoolname"));
		// The region sent is the picker's default first city code.
		assertEquals("110101", server.schools.get(0).get("citycode"));

		// Server gone: the report is dropped without a word (its callbacks are empty); the choice stays.
		server.stop();
		server = null;
		Activity again = Robolectric.buildActivity(SelectDivingSchoolActivity.class).setup().get();
		again.findViewById(R.id.add_school).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input_tv)).setText("城西驾校");
		dialog.findViewById(R.id.bt_ok).performClick();
		assertTrue(again.isFinishing());
		assertEquals("城西驾校", SPUserInfoUtils.getUserConfg(app()).getSchool());
	}

	@Test
	public void houseAdRefreshShowsInTheNextLoadingDialogAndOpensItsPage() {
		// The ranking screen shows the loading dialog; the first has the default ad text.
		PaiHanBang ranking = open(home(), R.id.seniority, PaiHanBang.class);
		assertEquals("[学车心得]学车时的一些小常识", adText());
		// The refreshed ad is stored in "adconfig"; once its description is set, the next dialog
		// can use it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !app().getSharedPreferences("adconfig", 0).getString("description", "").isEmpty();
			}
		});
		// The first dialog must close before the next tap opens another.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ranking.findViewById(R.id.all_sort).performClick();
		assertEquals("[驾校报名]本地驾校报名优惠进行中", adText());
		final android.widget.ImageView logo = (android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.logo);
		// The ad image loads from the server later, so the logo becomes a BitmapDrawable only
		// after some waiting.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.ad_container).performClick();
		Intent page = shadowOf(ranking).getNextStartedActivity();
		assertEquals(ShowHtmlActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(BASE + "/ad/page/0", page.getStringExtra("html"));
	}

	@Test
	public void tileExamScoreIsRankedByRangeWithPagingAndMyPlace() throws Exception {
		// Other devices of the region 320100 (one of them in our school), of another city, of subject 4.
		for (int i = 0; i < 11; i++) {
			push("dev-" + i, "学员" + i, "320100", "32010002", 60 + i, "10:00", 1);
		}
		push("dev-school", "同校", "320100", "32010001", 70, "09:00", 1);
		push("dev-sz", "苏州", "320500", "32050001", 99, "05:00", 1);
		push("dev-k4", "科四", "320100", "32010001", 98, "05:00", 4);

		Activity result = handInTileExam();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The 14 pushed scores plus this device's own make 15, and ours arrives last, at
				// index 14.
				return server.tileScores.size() == 15;
			}
		});
		assertEquals("dev-me", server.tileScores.get(14).get("did"));
		assertEquals("小明", server.tileScores.get(14).get("nickname"));

		final PaiHanBang ranking = open(result, R.id.look_paihang, PaiHanBang.class);
		// Region range, today: 12 others and me; pages of 10; my place in the header.
		waitForRows(ranking, 10);
		assertEquals("同校", row(ranking, 0));
		// Our score of 0 is the lowest of the 13, so our place is 13.
		assertEquals("13", ((TextView) ranking.findViewById(R.id.level_tv)).getText().toString());
		assertEquals("成绩:0", ((TextView) ranking.findViewById(R.id.score)).getText().toString());
		ListView list = list(ranking);
		// Position 11 is the footer, after the header and 10 rows; tapping its "更多" loads the
		// rest.
		findText(list.getAdapter().getView(11, null, list), "更多").performClick();
		waitForRows(ranking, 13);
		assertEquals("小明", row(ranking, 12));
		// a later row's view reused for the first shows the medal again
		View reused = list.getAdapter().getView(1, list.getAdapter().getView(6, null, list), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.level_icon).getVisibility());
		// the subject toggle 1 → 4 → 1 fetches page 1 of each afresh
		TextView subject = (TextView) ranking.findViewById(R.id.exercise_progress);
		// Only one subject 4 score was pushed, so that page has one row.
		subject.performClick();
		waitForRows(ranking, 1);
		assertEquals("科四", row(ranking, 0));
		subject.performClick();
		waitForRows(ranking, 10);

		ranking.findViewById(R.id.school_sort).performClick();
		// The school range holds only 同校 and this device.
		waitForRows(ranking, 2);
		assertEquals("同校", row(ranking, 0));
		ranking.findViewById(R.id.all_sort).performClick();
		waitForRows(ranking, 10);
		// The national range is led by the highest score, 99.
		assertEquals("苏州", row(ranking, 0));
		// back from 去模拟考试, 全国 stays selected and shown
		ranking.onPause();
		ranking.onResume();
		waitForRows(ranking, 10);
		assertEquals("苏州", row(ranking, 0));

		// entered while subject 4 is current, the first tap switches to subject 1
		HomeActivity home = home();
		open(home, R.id.lesson_four, SelectExerciseWayActivity.class);
		// The home last opened subject 4, so the ranking starts on subject 4 and shows its single
		// row.
		PaiHanBang fromSubject4 = open(home, R.id.seniority, PaiHanBang.class);
		waitForRows(fromSubject4, 1);
		fromSubject4.findViewById(R.id.exercise_progress).performClick();
		waitForRows(fromSubject4, 10);
		assertEquals("科目一", ((TextView) fromSubject4.findViewById(R.id.exercise_progress)).getText().toString());

		// Server gone: the ranking, my place and the ad refresh each toast the failure.
		server.stop();
		server = null;
		// After the server stops, one tap makes three requests fail: ranking, my place and ad
		// refresh.
		ranking.findViewById(R.id.week).performClick();
		final int before = ShadowToast.shownToastCount();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == before + 3;
			}
		});
		// The last toast carries the failure text seen here.
		assertEquals("can't resolve host", ShadowToast.getTextOfLatestToast());
		assertFalse(ranking.isFinishing());
	}

	/** Launcher → subject 1 → mock exam → full exam → hand in at once → the result screen. */
	static Activity handInTileExam() {
		Activity way = open(home(), R.id.lesson_one, SelectExerciseWayActivity.class);
		Activity select = open(way, R.id.way_of_simulate, SimulateTestSelectActivity.class);
		Activity exam = open(select, R.id.real_test, Lesson1And4ExeciseActivity.class);
		// Handing in at once leaves every question unanswered.
		exam.findViewById(R.id.submit_exam).performClick();
		// The confirm button of the hand-in dialog leads to the result screen.
		return open(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok), exam, ExamResultActivity.class);
	}

	@Test
	public void scorePushFailureIsToastedAndTheResultStillShows() {
		server.stop();
		server = null;
		Activity result = handInTileExam();
		// The score push fails, yet the result screen still shows score 0.
		waitForToast("can't resolve host");
		assertEquals("0", ((TextView) result.findViewById(R.id.score_tv)).getText().toString());
	}

	static <T extends Activity> T open(View clicked, Activity from, Class<T> expected) {
		// The click may start the activity only after background work, so the start is polled for
		// rather than read once.
		clicked.performClick();
		final Activity f = from;
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(f).getNextStartedActivity();
				return started[0] != null;
			}
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		// The started Intent is built into a real activity, so the next step can use its views.
		T next = Robolectric.buildActivity(expected, started[0]).setup().get();
		idle();
		return next;
	}

	private static void waitForRows(final PaiHanBang ranking, final int rows) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes the header and the footer, hence rows + 2; the closed
				// dialog shows loading is over.
				return !ShadowDialog.getLatestDialog().isShowing() && list(ranking).getAdapter().getCount() == rows + 2;
			}
		});
	}

	private static ListView list(PaiHanBang ranking) {
		return ((com.solo.pulldown.PullDownView) ranking.findViewById(R.id.pulldown_view)).getListView();
	}

	/** The nickname on ranking row i (below the "my place" header). */
	private static String row(PaiHanBang ranking, int i) {
		ListView list = list(ranking);
		// i + 1 skips the "my place" header at position 0.
		View v = list.getAdapter().getView(i + 1, null, list);
		return ((TextView) v.findViewById(R.id.nickname)).getText().toString();
	}

	static View findText(View root, String text) {
		// A depth-first search returns the first TextView whose text matches, or null when none
		// does.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				View v = findText(((android.view.ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static String adText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ad_tv)).getText().toString();
	}
}
