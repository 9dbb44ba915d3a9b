/*
 * Checks the mock exam's score upload and the ranking lists against a local server that is started
 * before each test and stopped after. The first test seeds 24 scores with the form post the app
 * sends, then takes one exam in the app. It waits until the server holds 25 scores and the local
 * score row's UPLOAD reads 25, then reads the paged today tab, the row avatars and the
 * question-bank top ten. The second test runs with no server and checks the toasts and the unsent
 * flag. It then checks that a tab reloads once the server is back.
 */
package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ServerJobsTest;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The drawer mock exam's upload and the online rankings, against the stand-in on 127.0.0.1:8089. */
@RunWith(RobolectricTestRunner.class)
public class OnlineRankingTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		reset();
		// Each test gets a fresh server under target. tearDown stops it unless the test has set
		// the field to null.
		server = ServerJobsTest.startServer(new File("target"));
		// The upload runs only for a signed-in user; the app has no sign-in, so the name is stored here.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", "xiaoming").commit();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Another user's exam (subject 1, small car, today), as that user's app uploads it. */
	private static void upload(int score, int seconds) throws Exception {
		// The form is built without encoding, so the '+' in the date reaches a form decoder as a
		// space.
		String form = "ID=1&CHOOSE=1&UPLOAD=0&QUESTION_COUNT=100&SCORE=" + score + "&USE_TIME=" + seconds
				+ "&KEMU_TYPE=1&PRACTICETYPE=1&RIGHT_COUNT=" + score + "&DoTopicDate="
				+ new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "+08:00:00";
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/JiaKaoApi/Examination/SubmitExamScore").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Reading the response code sends the request; any reply other than 200 fails the test.
		assertEquals(200, c.getResponseCode());
	}

	private static String rowText(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void uploadedExamIsRankedInTheTopTenAndTheTabsWithPagingAndAvatars() throws Exception {
		// Nine scores from 90 to 98 at 1000 s, then fifteen zeros at 2000 s, make 24 uploads; the
		// app's own exam brings the total to 25.
		for (int i = 0; i < 9; i++) {
			upload(90 + i, 1000);
		}
		for (int i = 0; i < 15; i++) {
			upload(0, 2000);
		}
		MainActivity main = homeLoaded().get();
		MockTestActivity intro = clickAndOpen(main, R.id.rl_monikaoshi_tiku, MockTestActivity.class);
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		List<Questions> drawn = (List<Questions>) exam.getIntent().getSerializableExtra("dataMockTest");
		// Answers only the first drawn question, with its right option. ANSWERTRUE is one-based
		// while the index is zero-based, so "3" becomes 2, and the exam scores 1.
		tapOption(page(exam, 0), Integer.parseInt(drawn.get(0).getANSWERTRUE()) - 1);
		exam.findViewById(R.id.ll_jiaojuan2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.examScores.size() == 25;
			}
		});
		// The app's upload comes last, at index 24, with a SCORE of 1.
		assertEquals("1", server.examScores.get(24).get("SCORE"));
		final PersonDAO3 dao = new PersonDAO3(main);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Cursor c = dao.select("select UPLOAD from score", null);
				return c.moveToNext() && c.getInt(0) == 25;
			}
		});

		// The rankings' "today" tab: 20 rows, then the next page when pulled up at the last row.
		ExamResultActivity result = open(exam, ExamResultActivity.class);
		RankingActivity ranking = clickAndOpen(result, R.id.rel_exam_paihang, RankingActivity.class);
		final ListView rows = (ListView) ranking.findViewById(R.id.lv_score_fragment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 20;
			}
		});
		// The top row is 98, and its 1000 s shows as 16 minutes 40 seconds.
		assertEquals("1", rowText(rows, 0, R.id.num_paihang));
		assertEquals("98分", rowText(rows, 0, R.id.tv_score_paihang));
		assertEquals("16分40秒", rowText(rows, 0, R.id.tv_time_paihang));
		// With the last row selected after 100 ms, the upward drag from y 300 to 100 happens at
		// the list's end. The following 1600 ms lets the resulting posted work run.
		rows.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View swipe = ranking.findViewById(R.id.srl_refresh);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 25;
			}
		});
		// The second page adds the other 5 rows, and the last of them is a 0-score upload.
		assertEquals("0分", rowText(rows, 24, R.id.tv_score_paihang));

		// Each row's avatar comes from the server.
		final ImageView head = (ImageView) rows.getChildAt(0).findViewById(R.id.iv_head_paihang);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = head.getDrawable();
				// a loaded picture (the error picture would be a resource drawable)
				return d instanceof GlideDrawable;
			}
		});

		// The question-bank home's top 10: my score (1) follows the nine best.
		MainActivity again = openDrawerHome().get();
		final ListView top = (ListView) again.findViewById(R.id.lv_tiku);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return top.getAdapter() != null && top.getAdapter().getCount() == 10;
			}
		});
		assertEquals("98分", rowText(top, 0, R.id.tv_score_top));
		assertEquals("1分", rowText(top, 9, R.id.tv_score_top));
	}

	@Test
	public void withTheServerStoppedTheUploadAndTheTabsToastAndTheScoreStaysUnsent() throws Exception {
		// Nulling the field makes tearDown skip the stop.
		server.stop();
		server = null;
		MainActivity main = homeLoaded().get();
		MockTestActivity intro = clickAndOpen(main, R.id.rl_monikaoshi_tiku, MockTestActivity.class);
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		exam.findViewById(R.id.ll_jiaojuan2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "网络异常！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		Cursor c = new PersonDAO3(main).select("select UPLOAD from score", null);
		assertTrue(c.moveToNext());
		// The failed upload leaves UPLOAD at 0.
		assertEquals(0, c.getInt(0));

		ExamResultActivity result = open(exam, ExamResultActivity.class);
		RankingActivity ranking = clickAndOpen(result, R.id.rel_exam_paihang, RankingActivity.class);
		// Counting toasts first means the wait needs a new toast, not the exam's earlier one with
		// the same text.
		final int before = ShadowToast.shownToastCount();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		// The failure shows a toast but leaves the ranking screen open.
		assertFalse(ranking.isFinishing());

		// with the server back, the tab shown again loads the first page
		server = ServerJobsTest.startServer(new File("target"));
		upload(95, 1000);
		ViewPager tabs = (ViewPager) ranking.findViewById(R.id.score_viewPager);
		// Leaving tab 0 and coming back makes it load its first page again, and the single upload
		// gives one row.
		tabs.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentItem(0);
		final ListView rows = (ListView) ranking.findViewById(R.id.lv_score_fragment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 1;
			}
		});
	}
}
