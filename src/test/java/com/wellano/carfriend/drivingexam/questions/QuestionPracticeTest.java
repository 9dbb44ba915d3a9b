/*
 * Covers practice started from the question-bank home. Order practice is exercised through recite
 * and answer modes, adding a favourite, answering, jumping with the number grid, leave
 * confirmation and resuming the position. The test also opens the random and not-done entries, and
 * a picture that is downloaded and then reused. Stored progress is read back from xiaoche columns
 * with progress. The home's counters are polled, because they change only after posted work runs.
 */
package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ServerJobsTest;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Practice from the question-bank home: order, random, not done (job 22). */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Reads one column of question id's xiaoche row as text; the row must exist.
	 */
	private static String progress(MainActivity main, String column, int id) {
		// Only fixed column names from the tests are joined into this query text.
		Cursor c = new PersonDAO3(main).select("select " + column + " from xiaoche where ID = ?", new String[]{"" + id});
		c.moveToNext();
		return c.getString(0);
	}

	@Test
	public void orderPracticeAnswersFavouritesJumpsAndResumes() throws Exception {
		final MainActivity main = homeLoaded().get();
		// startedBy keeps the controller so practice can be destroyed after leaving; its saved
		// position is then checked on reopening.
		main.findViewById(R.id.ll_shunxu).performClick();
		ActivityController<PracticeAcitvity> controller = startedBy(main, PracticeAcitvity.class);
		final PracticeAcitvity practice = controller.get();
		assertEquals("1/120", text(practice, R.id.alltest_nums));
		// The volume-down key must not finish the screen.
		practice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(practice.isFinishing());
		final View first = page(practice, 0);
		// The first page is question 1000, the lowest id in the small-car subject-1 set.
		assertTrue(((TextView) first.findViewById(R.id.tv_title_dati)).getText().toString().contains("1000"));

		// recite mode shows the explanation, answer mode hides it again
		practice.findViewById(R.id.title_bk_promised_tv).performClick();
		// The mode switch posts its view changes, and 300 ms lets them run before the
		// explanation's visibility is read.
		settle(300);
		assertEquals(View.VISIBLE, first.findViewById(R.id.xiangjie_dati).getVisibility());
		practice.findViewById(R.id.title_bk_promise_tv).performClick();
		settle(300);
		assertEquals(View.GONE, first.findViewById(R.id.xiangjie_dati).getVisibility());

		// In practice ll_jiaojuan adds a favourite: it shows the success toast and sets SHOUCANG
		// to 1 for question 1000.
		practice.findViewById(R.id.ll_jiaojuan).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", progress(main, "SHOUCANG", 1000));

		// Option 0 records SHUNXU for question 1000 right away. The home's counters follow later,
		// so they are polled.
		tapOption(first, 0);
		assertEquals("1", progress(main, "SHUNXU", 1000));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(main, R.id.tv_shunxu_nums)) && "1".equals(text(main, R.id.tv_num_collection));
			}
		});
		// Not-done falls from 120 to 119 after one answered question.
		assertEquals("119", text(main, R.id.tv_weizuo_nums));

		// the number grid jumps to question 6
		((SlidingDrawer) practice.findViewById(R.id.slidingDrawer)).open();
		// Opening the drawer posts work, which settle lets run before the grid is measured.
		settle(100);
		RecyclerView grid = (RecyclerView) practice.findViewById(R.id.grid_xuanti);
		// The grid is measured 720 px wide and at most 1280 px high, then laid out, because
		// findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
		// holders.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		grid.layout(0, 0, 720, grid.getMeasuredHeight());
		// Adapter position 5 is question 6, so the counter reads 6/120.
		grid.findViewHolderForAdapterPosition(5).itemView.performClick();
		assertEquals("6/120", text(practice, R.id.alltest_nums));

		// leaving after an answer asks first
		practice.findViewById(R.id.title_back).performClick();
		// Confirming the leave dialog finishes practice, and the controller then runs it through
		// destroy.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
		assertTrue(practice.isFinishing());
		controller.pause().stop().destroy();

		// Reopened order practice resumes at 6/120, the position saved when the screen was left.
		PracticeAcitvity again = clickAndOpen(main, R.id.ll_shunxu, PracticeAcitvity.class);
		assertEquals("6/120", text(again, R.id.alltest_nums));
	}

	@Test
	public void randomPracticeLeavesTheHomeOrderAndNotDoneListsTheRest() throws Exception {
		MainActivity main = homeLoaded().get();
		// Random practice also covers all 120 questions.
		PracticeAcitvity random = clickAndOpen(main, R.id.ll_suiji, PracticeAcitvity.class);
		assertEquals("1/120", text(random, R.id.alltest_nums));
		// Opening random practice did not change order practice, which still starts at question
		// 1000.
		PracticeAcitvity order = clickAndOpen(main, R.id.ll_shunxu, PracticeAcitvity.class);
		assertTrue(((TextView) page(order, 0).findViewById(R.id.tv_title_dati)).getText().toString().contains("第1000条"));
		// Nothing has been answered, so not-done practice covers all 120.
		PracticeAcitvity notDone = clickAndOpen(main, R.id.ll_weizuo, PracticeAcitvity.class);
		assertEquals("1/120", text(notDone, R.id.alltest_nums));
	}

	/**
	 * NATIVE graphics mode makes the downloaded PNG decode into a real bitmap, which the waits
	 * below test for.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void aPictureThatIsNotBundledIsDownloadedAndShown() throws Exception {
		// A bundled asset is copied into a temporary directory as q1000.png and served from there.
		File files = Files.createTempDirectory("files").toFile();
		Files.copy(new File("src/main/assets/main_ui.png").toPath(), new File(files, "q1000.png").toPath());
		StandInServer server = ServerJobsTest.startServer(files);
		try {
			ContentValues picture = new ContentValues();
			// This URL points at the file served by the server started above.
			picture.put("SINAIMG", "http://127.0.0.1:8089/files/q1000.png");
			// The picture URL is set on question 1000's row in the user table before the home
			// loads, so practice sees it.
			new PersonDAO3(RuntimeEnvironment.getApplication()).update("user", picture, "ID=?", new String[]{"1000"});
			MainActivity main = homeLoaded().get();
			PracticeAcitvity order = clickAndOpen(main, R.id.ll_shunxu, PracticeAcitvity.class);
			final ImageView image = (ImageView) page(order, 0).findViewById(R.id.iv_mocktest_detail);
			// The download runs off the main thread, so the test polls until the image view holds
			// a bitmap.
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return image.getDrawable() != null && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
				}
			});
			// the next time it comes from the saved copy
			PracticeAcitvity again = clickAndOpen(main, R.id.ll_shunxu, PracticeAcitvity.class);
			// A second practice screen shows the picture again.
			assertNotNull(((BitmapDrawable) ((ImageView) page(again, 0).findViewById(R.id.iv_mocktest_detail)).getDrawable()).getBitmap());
		} finally {
			// The server is stopped in finally so that its port is released even when an assertion
			// fails.
			server.stop();
		}
	}
}
