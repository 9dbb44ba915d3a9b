/*
 * Runs mock exams end to end with the Nav helpers: a subject's chooser, the exam pager, hand-in or
 * time-out, the result screen and its buttons. Results are checked against the drawn ids in
 * GlobalParams.exerciseIds and against rows read back through Db. Each test sets the nickname
 * first, because an empty one makes the chooser ask for a name. The main looper's clock is moved
 * forward with idleFor to reach the time limit. One test replaces drawn ids after the chooser
 * starts the exam but before the exam screen is built.
 */
package com.wellano.carfriend.drivingexam.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.wellano.carfriend.drivingexam.ExamResultActivity;
import com.wellano.carfriend.drivingexam.PaiHanBang;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.SelectDivingSchoolActivity;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.SPUserInfoUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 12: the mock exam, from the chooser to the result, its review and ranking button. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Test
	public void simulatedExamHandedInThroughTheDialog() {
		// SPUserInfoUtils keeps its preferences in a static field that outlives a test's app
		SPUserInfoUtils.saveNickname(RuntimeEnvironment.getApplication(), "");
		// With an empty nickname the chooser opens a name dialog, and an empty input is refused
		// with a toast.
		Activity chooser = Nav.tap(Nav.subject(1), R.id.way_of_simulate);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.bt_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.input_tv)).setText("小明");
		ask.findViewById(R.id.bt_ok).performClick();
		assertFalse(ask.isShowing());
		assertEquals("小明(修改)", Nav.text(chooser, R.id.user_name));
		chooser.findViewById(R.id.school_name).performClick();
		assertEquals(SelectDivingSchoolActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

		Activity exam = Nav.tap(chooser, R.id.simu_test);
		List<Integer> ids = GlobalParams.exerciseIds;
		// Subject 1's simulated exam draws 100 questions, and one exam_answer row is written for
		// each drawn question.
		assertEquals(100, ids.size());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.time_rl).getVisibility());
		assertEquals(100, Db.get("select count(*) from exam_answer where lesson=1"));

		// answer question 1 right
		String right = new QuestionDao(exam).getBeanById(ids.get(0)).getCorrectAnswer().trim();
		int[] rows = { R.id.answer_arl, R.id.answer_brl, R.id.answer_crl, R.id.answer_drl };
		// The first letter of the correct answer picks the row; for example C gives index 2,
		// answer_crl. Nav.page counts questions from 1.
		Nav.page(exam, 1).findViewById(rows[right.charAt(0) - 'A']).performClick();

		// answer sheet: 100 numbers
		exam.findViewById(R.id.faverite).performClick();
		assertEquals(100, ((GridView) exam.findViewById(R.id.undo_gridview)).getAdapter().getCount());
		// The second tap closes the answer sheet again before the hand-in.
		exam.findViewById(R.id.faverite).performClick();

		exam.findViewById(R.id.submit_exam).performClick();
		Dialog hand = ShadowDialog.getLatestDialog();
		// With one of 100 questions answered, the hand-in prompt shows 99 left.
		assertEquals("你还有 99题未做，您确定要交卷？", Nav.text(hand.findViewById(android.R.id.content), R.id.dialog_tip));
		hand.findViewById(R.id.bt_ok).performClick();
		Activity result = Nav.next(exam);
		assertEquals(ExamResultActivity.class, result.getClass());
		// One correct answer scores 1. The score is stored in exam_record, and only that question
		// has a nonzero ta in exam_answer.
		assertEquals("1", Nav.text(result, R.id.score_tv));
		assertEquals("你可能就是那个马路杀手", Nav.text(result, R.id.result_des));
		assertTrue(Nav.text(result, R.id.school_tv).startsWith("驾校:"));
		assertEquals(1, Db.get("select score from exam_record where lesson=1"));
		assertEquals(1, Db.get("select count(*) from exam_answer where ta<>0"));

		// review: the exam's questions with the explanations
		Activity review = Nav.tap(result, R.id.look_answer);
		// The review keeps the same drawn ids in the same order and shows the explanations.
		assertEquals(ids, GlobalParams.exerciseIds);
		assertEquals(View.VISIBLE, Nav.page(review, 1).findViewById(R.id.explain_contain).getVisibility());
		result.findViewById(R.id.look_paihang).performClick();
		assertEquals(PaiHanBang.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// the handed-in exam's timer ends with its screen: no time-out later, no second record
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(exam);
		// idleFor runs every task posted within the next 46 minutes, so any timer still scheduled
		// would fire here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(46));
		assertFalse(ShadowToast.showedToast("时间到"));
		assertEquals(1, Db.get("select count(*) from exam_record"));
	}

	@Test
	public void fullExamEndsOnTimeOut() {
		SPUserInfoUtils.saveNickname(RuntimeEnvironment.getApplication(), "小红");
		Activity chooser = Nav.tap(Nav.subject(4), R.id.way_of_simulate);
		// With a nickname already saved, the chooser opens no dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
		Activity exam = Nav.tap(chooser, R.id.real_test);
		assertEquals(50, GlobalParams.exerciseIds.size());

		// Thirty minutes is enough for subject 4's full exam to time out. The toast shows, the
		// result screen opens with score 0 since nothing was answered, and the record is saved
		// under lesson 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertTrue(ShadowToast.showedToast("时间到"));
		Activity result = Nav.next(exam);
		assertEquals("0", Nav.text(result, R.id.score_tv));
		assertEquals(4, Db.get("select lesson from exam_record"));
	}

	@Test
	public void examHandedInIsNotEndedAgainByItsTimer() {
		SPUserInfoUtils.saveNickname(RuntimeEnvironment.getApplication(), "小红");
		Activity exam = Nav.tap(Nav.tap(Nav.subject(4), R.id.way_of_simulate), R.id.simu_test);
		exam.findViewById(R.id.submit_exam).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// After a hand-in, the same 30 minutes must pass without a time-out, and settling the
		// result screen must still leave only one record.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertFalse(ShadowToast.showedToast("时间到"));
		Nav.next(exam);
		Nav.settle(1800);
		assertEquals(1, Db.get("select count(*) from exam_record"));
	}

	@Test
	public void lastExamQuestionStartsWithNoPick() {
		SPUserInfoUtils.saveNickname(RuntimeEnvironment.getApplication(), "小红");
		Activity chooser = Nav.tap(Nav.subject(4), R.id.way_of_simulate);
		chooser.findViewById(R.id.simu_test).performClick();
		// Only the started intent is captured, so the drawn ids can be replaced before the exam
		// screen is built from them.
		Intent start = Nav.waitStarted(chooser);
		// a draw that ends with a true/false question and then a multiple-choice one (B C D)
		GlobalParams.exerciseIds.set(48, 1537);
		GlobalParams.exerciseIds.set(49, 1538);
		Activity exam = Robolectric.buildActivity(Lesson1And4ExeciseActivity.class, start).setup().get();
		((ViewPager) exam.findViewById(R.id.content_view_page)).setCurrentItem(48);
		Nav.idle();
		Nav.page(exam, 49).findViewById(R.id.answer_arl).performClick();
		Nav.settle(700);
		View p = Nav.page(exam, 50);
		p.findViewById(R.id.answer_brl).performClick();
		p.findViewById(R.id.answer_crl).performClick();
		p.findViewById(R.id.answer_drl).performClick();
		p.findViewById(R.id.multi_submit).performClick();
		// An error value of 2 for 1538 is the same value the last test writes to keep questions
		// out of the not-done draw.
		assertEquals(2, Db.error(1538));
	}

	@Test
	public void notDoneExamTakesTheUndoneQuestionsFirst() {
		SPUserInfoUtils.saveNickname(RuntimeEnvironment.getApplication(), "小红");
		// Marking ids 1537 to 2326 with error 2 leaves 2327 to 2336 as the questions the not-done
		// draw should take first, so all ten must be among the 50.
		new QuestionDao(RuntimeEnvironment.getApplication()).setColumnValue("update question_record set error=2 where id between 1537 and 2326");
		Activity exam = Nav.tap(Nav.tap(Nav.subject(4), R.id.way_of_simulate), R.id.undo_test);
		assertNotNull(exam);
		assertEquals(50, GlobalParams.exerciseIds.size());
		for (int id = 2327; id <= 2336; id++) {
			assertTrue(GlobalParams.exerciseIds.contains(id));
		}
	}
}
