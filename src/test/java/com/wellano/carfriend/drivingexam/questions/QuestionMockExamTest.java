/*
 * Runs mock exams from the question-bank home. It checks each subject's stated length and time,
 * the mix of drawn questions by type, the countdown, answering, hand-in by dialog or by time-out,
 * the stored score row and the result screen's links. The drawn list travels from MockTestActivity
 * to MockTestDetail as the serializable dataMockTest extra, which the tests read back and tally
 * with count. Time moves by advancing the main looper's clock with idleFor, so the countdown and
 * the time-out run without real waiting.
 */
package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;
import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The mock exam, its result screen and my local scores (jobs 25, 26). */
@RunWith(RobolectricTestRunner.class)
public class QuestionMockExamTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Counts the questions whose TYPE equals type; an empty list gives 0. A 100-question subject-1
	 * draw, for example, must give 40 for type 1 and 60 for type 2.
	 */
	private static int count(List<Questions> exam, int type) {
		int n = 0;
		for (Questions q : exam) {
			if (q.getTYPE() == type) {
				n++;
			}
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void mockExamHandsInStoresTheScoreAndShowsTheResult() throws Exception {
		MainActivity main = homeLoaded().get();
		MockTestActivity intro = clickAndOpen(main, R.id.rl_monikaoshi_tiku, MockTestActivity.class);
		// The intro screen states subject 1's standard of 100 questions in 45 minutes, for the
		// small-car bank.
		assertEquals("100题,45分钟", text(intro, R.id.tv_biaozhun_mocktest));
		assertEquals("小车(C1,C2,C3)", text(intro, R.id.tv_tiku_mocktest));
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		// The extra is read back as the list MockTestDetail received; that is the reason for the
		// unchecked cast.
		List<Questions> drawn = (List<Questions>) exam.getIntent().getSerializableExtra("dataMockTest");
		assertEquals(40, count(drawn, 1));
		assertEquals(60, count(drawn, 2));
		// Advancing the clock two seconds moves the countdown from 45:00 to a 44-minute reading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(exam, R.id.title_content).startsWith("倒计时 44:"));

		// ANSWERTRUE holds a 1-based option number as text, so "3" selects row 2. This gives
		// exactly one right answer.
		tapOption(page(exam, 0), Integer.parseInt(drawn.get(0).getANSWERTRUE()) - 1);
		assertEquals("1", text(exam, R.id.right_nums));
		// The volume-up key must not open a dialog; the dialog count is compared before and after.
		int dialogs = ShadowDialog.getShownDialogs().size();
		exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// The first DetailFragment found gets a hand-in click through its own onClick. The break
		// keeps this to one page.
		for (Fragment page : exam.getSupportFragmentManager().getFragments()) {
			if (page instanceof DetailFragment) { // a page's own hand-in
				((DetailFragment) page).onClick(exam.findViewById(R.id.ll_jiaojuan2));
				// Confirming the dialog starts the result screen, and the intent carries the right
				// count and the table name.
				ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
				// This call removes that intent from the queue, so the later open() reads the
				// intent from the second hand-in.
				Intent handedIn = shadowOf(exam).getNextStartedActivity();
				assertEquals(1, handedIn.getIntExtra("rightNums", 0));
				assertEquals("xiaoche", handedIn.getStringExtra("table"));
				break;
			}
		}
		// A second hand-in through the screen's own button writes the score row queried below.
		exam.findViewById(R.id.ll_jiaojuan2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
		// One right answer out of 100 scores 1 point, and QUESTION_COUNT stores the 100 questions.
		Cursor score = new PersonDAO3(main).select("select * from score where KEMU_TYPE = ? and PRACTICETYPE = ?", new String[]{"1", "1"});
		assertTrue(score.moveToNext());
		assertEquals(1, score.getInt(score.getColumnIndex("SCORE")));
		assertEquals(100, score.getInt(score.getColumnIndex("QUESTION_COUNT")));

		ExamResultActivity result = open(exam, ExamResultActivity.class);
		assertEquals("1分", text(result, R.id.tv_exam_fenshu));
		// 99 unanswered is 100 questions less the one answered.
		assertEquals("99", text(result, R.id.tv_exam_donot));
		ImageView passIcon = (ImageView) result.findViewById(R.id.img_exam_result_show);
		// getCreatedFromResId shows which resource the drawable came from; a score of 1 gets the
		// no-pass icon.
		assertEquals(R.drawable.icon_exam_no_pass, shadowOf(passIcon.getDrawable()).getCreatedFromResId());
		// title_right opens the share dialog, identified by its title text.
		result.findViewById(R.id.title_right).performClick();
		assertEquals("我的驾考成绩", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_title)).getText().toString());
		result.findViewById(R.id.rel_exam_seerong).performClick();
		// The title extra marks this as the current exam's wrong answers. The screen is destroyed
		// at once so it doesn't stay alive during the ranking checks.
		ActivityController<CollectionActivity> wrong = startedBy(result, CollectionActivity.class);
		assertEquals("本次错题", wrong.get().getIntent().getStringExtra("title"));
		wrong.pause().stop().destroy();

		result.findViewById(R.id.rel_exam_paihang).performClick();
		ActivityController<RankingActivity> rankings = startedBy(result, RankingActivity.class);
		RankingActivity ranking = rankings.get();
		// On the ranking screen, title_bk_promised_tv switches to my local scores, which list the
		// one stored exam.
		ranking.findViewById(R.id.title_bk_promised_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) ranking.findViewById(R.id.lv_myGride_ranking)).getAdapter().getCount());
		// turned while my scores show: the ranking tab shows alone, with its four tabs for subject 1
		ranking = rankings.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fragments = ranking.getSupportFragmentManager();
		assertTrue(fragments.findFragmentByTag("myRankingFragment").isHidden());
		Fragment tabs = fragments.findFragmentByTag("rankingFragment");
		// Detaching and then attaching with commitNow rebuilds the tab fragment's view right away,
		// before the pager adapter is read.
		fragments.beginTransaction().detach(tabs).commitNow();
		fragments.beginTransaction().attach(tabs).commitNow();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) ranking.findViewById(R.id.score_viewPager)).getAdapter();
		assertEquals(4, pages.getCount());
		// The fourth page's kemu argument is 1, matching the subject the exam was taken in.
		assertEquals(1, pages.getItem(3).getArguments().getInt("kemu"));
		// After recreation the my-scores tab still lists the single stored score.
		ranking.findViewById(R.id.title_bk_promised_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) ranking.findViewById(R.id.lv_myGride_ranking)).getAdapter().getCount());

		// The retry intent is read from main's shadow queue and must point to MockTestActivity.
		result.findViewById(R.id.rel_exam_agan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent retry = shadowOf(main).getNextStartedActivity();
		assertEquals(MockTestActivity.class.getName(), retry.getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void subjectFourDrawsTwentyTwentyAndTenMultipleChoiceAndHandsInOnTimeOut() throws Exception {
		final MainActivity main = homeLoaded().get();
		main.findViewById(R.id.title_bk_promised_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "146".equals(text(main, R.id.tv_weizuo_nums));
			}
		});
		MockTestActivity intro = clickAndOpen(main, R.id.rl_monikaoshi_tiku, MockTestActivity.class);
		// Subject 4 states 50 questions in 30 minutes.
		assertEquals("50题,30分钟", text(intro, R.id.tv_biaozhun_mocktest));
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		List<Questions> drawn = (List<Questions>) exam.getIntent().getSerializableExtra("dataMockTest");
		// A full subject-4 draw is 20 of type 1, 20 of type 2 and 10 of type 3.
		assertEquals(20, count(drawn, 1));
		assertEquals(20, count(drawn, 2));
		assertEquals(10, count(drawn, 3));

		// one right answer, then the 30 minutes run out: handed in without a dialog, 2 points a question
		tapOption(page(exam, 0), Integer.parseInt(drawn.get(0).getANSWERTRUE()) - 1);
		// Thirty minutes on the looper clock run the countdown out, and the exam hands itself in
		// without a confirm dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		// One right answer at 2 points a question stores a SCORE of 2 for subject 4.
		Cursor score = new PersonDAO3(main).select("select SCORE from score where KEMU_TYPE = ?", new String[]{"4"});
		assertTrue(score.moveToNext());
		assertEquals(2, score.getInt(0));
		assertEquals("2分", text(open(exam, ExamResultActivity.class), R.id.tv_exam_fenshu));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void subjectFourWithFewerThanTenMultipleChoiceDrawsTwentyFiveAndTwentyFive() throws Exception {
		// 67 questions: ids 0-29 are type 1, ids 30-59 are type 2 and ids 60-66 are type 3.
		List<Questions> pool = new ArrayList<>();
		for (int i = 0; i < 67; i++) {
			Questions q = new Questions();
			q.setID(i);
			q.setTYPE(i < 30 ? 1 : i < 60 ? 2 : 3); // 7 multiple-choice questions
			pool.add(q);
		}
		// The pool goes in through the static setter, and the intro is built with KeMu 4 and table
		// xiaoche, so the home is not needed.
		MockTestActivity.setDataQuestions(pool);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MockTestActivity.class).putExtra("KeMu", 4).putExtra("table", "xiaoche");
		MockTestActivity intro = Robolectric.buildActivity(MockTestActivity.class, start).setup().get();
		intro.findViewById(R.id.tv_button_mocktest).performClick();
		// With only 7 type-3 questions, the 50 drawn are 25 of type 1 and 25 of type 2.
		List<Questions> drawn = (List<Questions>) shadowOf(intro).getNextStartedActivity().getSerializableExtra("dataMockTest");
		assertEquals(25, count(drawn, 1));
		assertEquals(25, count(drawn, 2));
	}
}
