package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.Questions;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The mock exam, its result screen and my local scores (jobs 25, 26). */
@RunWith(RobolectricTestRunner.class)
public class QuestionMockExamTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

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
		assertEquals("100题,45分钟", text(intro, R.id.tv_biaozhun_mocktest));
		assertEquals("小车(C1,C2,C3)", text(intro, R.id.tv_tiku_mocktest));
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		List<Questions> drawn = (List<Questions>) exam.getIntent().getSerializableExtra("dataMockTest");
		assertEquals(40, count(drawn, 1));
		assertEquals(60, count(drawn, 2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(text(exam, R.id.title_content).startsWith("倒计时 44:"));

		tapOption(page(exam, 0), Integer.parseInt(drawn.get(0).getANSWERTRUE()) - 1);
		assertEquals("1", text(exam, R.id.right_nums));
		exam.findViewById(R.id.ll_jiaojuan2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog1).performClick();
		Cursor score = new PersonDAO3(main).select("select * from score where KEMU_TYPE = ? and PRACTICETYPE = ?", new String[]{"1", "1"});
		assertTrue(score.moveToNext());
		assertEquals(1, score.getInt(score.getColumnIndex("SCORE")));
		assertEquals(100, score.getInt(score.getColumnIndex("QUESTION_COUNT")));

		ExamResultActivity result = open(exam, ExamResultActivity.class);
		assertEquals("1分", text(result, R.id.tv_exam_fenshu));
		assertEquals("99", text(result, R.id.tv_exam_donot));
		ImageView passIcon = (ImageView) result.findViewById(R.id.img_exam_result_show);
		assertEquals(R.drawable.icon_exam_no_pass, shadowOf(passIcon.getDrawable()).getCreatedFromResId());
		result.findViewById(R.id.title_right).performClick();
		assertEquals("我的驾考成绩", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_title)).getText().toString());
		result.findViewById(R.id.rel_exam_seerong).performClick();
		ActivityController<CollectionActivity> wrong = startedBy(result, CollectionActivity.class);
		assertEquals("本次错题", wrong.get().getIntent().getStringExtra("title"));
		wrong.pause().stop().destroy();

		RankingActivity ranking = clickAndOpen(result, R.id.rel_exam_paihang, RankingActivity.class);
		ranking.findViewById(R.id.title_bk_promised_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) ranking.findViewById(R.id.lv_myGride_ranking)).getAdapter().getCount());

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
		assertEquals("50题,30分钟", text(intro, R.id.tv_biaozhun_mocktest));
		MockTestDetail exam = clickAndOpen(intro, R.id.tv_button_mocktest, MockTestDetail.class);
		List<Questions> drawn = (List<Questions>) exam.getIntent().getSerializableExtra("dataMockTest");
		assertEquals(20, count(drawn, 1));
		assertEquals(20, count(drawn, 2));
		assertEquals(10, count(drawn, 3));

		// one right answer, then the 30 minutes run out: handed in without a dialog, 2 points a question
		tapOption(page(exam, 0), Integer.parseInt(drawn.get(0).getANSWERTRUE()) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		Cursor score = new PersonDAO3(main).select("select SCORE from score where KEMU_TYPE = ?", new String[]{"4"});
		assertTrue(score.moveToNext());
		assertEquals(2, score.getInt(0));
		assertEquals("2分", text(open(exam, ExamResultActivity.class), R.id.tv_exam_fenshu));
	}
}
