/*
 * Checks the lists the question-bank home leads to: the topic grid, the chapter list, the
 * subject-4 new-policy entry, the wrong-answer list and the favourites. Each list then opens
 * practice with a known question count. Progress is seeded directly into the xiaoche table with
 * mark before the home loads, so the home's first count includes it. The tests then follow those
 * counts between the home, the list screens and practice. Pausing and resuming a list's controller
 * is what makes that list show a changed count.
 */
package com.wellano.carfriend.drivingexam.questions;

import static com.wellano.carfriend.drivingexam.questions.QuestionsTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.bean.ZhangJieBean;
import com.wellano.carfriend.drivingexam.questions.bean.ZhuangXiangBean;
import com.wellano.carfriend.drivingexam.questions.dbUtils.PersonDAO3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Topics, chapters and new-policy questions (job 23); the wrong list and favourites (job 24). */
@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

	/**
	 * Gives each test a fresh event bus and the host's real storage figures.
	 */
	@Before
	public void setUp() throws Exception {
		reset();
	}

	/**
	 * Sets the given column to 1 on each listed xiaoche row. An id with no row updates nothing,
	 * and an empty id list changes nothing.
	 */
	private static void mark(String column, int... ids) {
		PersonDAO3 dao = new PersonDAO3(RuntimeEnvironment.getApplication());
		ContentValues values = new ContentValues();
		values.put(column, 1);
		for (int id : ids) {
			// The id goes into the ID=? selection as a string argument.
			dao.update("xiaoche", values, "ID=?", new String[]{"" + id});
		}
	}

	@Test
	public void topicsChaptersAndNewPolicyOpenPractice() throws Exception {
		final MainActivity main = homeLoaded().get();
		// Subject 1 has 8 topics. The first topic's getNum is the total that practice must show
		// after "1/", and its name is passed on as the typeName extra.
		ZhuanXiangActivity topics = clickAndOpen(main, R.id.ll_zhuangxiang, ZhuanXiangActivity.class);
		GridView grid = (GridView) topics.findViewById(R.id.gridview_zhuanxiang);
		assertEquals(8, grid.getAdapter().getCount());
		ZhuangXiangBean topic = (ZhuangXiangBean) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		PracticeAcitvity practice = open(topics, PracticeAcitvity.class);
		assertEquals("1/" + topic.getNum(), text(practice, R.id.alltest_nums));
		assertEquals(topic.getName(), practice.getIntent().getStringExtra("typeName"));

		// rl_zhuanxiang on the topic screen opens a CollectionActivity listing chapters. Subject 1
		// has four of them, and the first holds 31 questions, so practice opens at 1/31.
		CollectionActivity chapters = clickAndOpen(topics, R.id.rl_zhuanxiang, CollectionActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.lv_collection);
		assertEquals(4, list.getAdapter().getCount());
		ZhangJieBean.DataBean.ResultBean chapter = (ZhangJieBean.DataBean.ResultBean) list.getAdapter().getItem(0);
		assertEquals(31, chapter.getCOUNTS());
		list.performItemClick(null, 0, 0);
		assertEquals("1/31", text(open(chapters, PracticeAcitvity.class), R.id.alltest_nums));

		// Switches the home to subject 4 and waits for its 146 count; only then does the topic
		// screen show the visible new-policy row, which opens 116 questions.
		main.findViewById(R.id.title_bk_promised_tv).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "146".equals(text(main, R.id.tv_weizuo_nums));
			}
		});
		ZhuanXiangActivity subject4 = clickAndOpen(main, R.id.ll_zhuangxiang, ZhuanXiangActivity.class);
		assertEquals(View.VISIBLE, subject4.findViewById(R.id.rl_new_qustions).getVisibility());
		PracticeAcitvity newPolicy = clickAndOpen(subject4, R.id.rl_new_qustions, PracticeAcitvity.class);
		assertEquals("1/116", text(newPolicy, R.id.alltest_nums));
	}

	@Test
	public void wrongListAndFavouritesFollowPractice() throws Exception {
		// Seeds two wrong answers and one favourite, which the home then counts as 2 and 1.
		mark("CUOTI", 1000, 1001);
		mark("SHOUCANG", 1002);
		ActivityController<MainActivity> home = homeLoaded();
		final MainActivity main = home.get();
		assertEquals("2", text(main, R.id.tv_num_cuoti));
		assertEquals("1", text(main, R.id.tv_num_collection));

		main.findViewById(R.id.rl_error_jiakao).performClick();
		// startedBy returns the controller rather than the activity, so the wrong list can be
		// paused and resumed later.
		ActivityController<CollectionActivity> wrongList = startedBy(main, CollectionActivity.class);
		assertEquals("2题", text(wrongList.get(), R.id.tv_num_allcollection));
		// Practice opened from the wrong list covers only the two wrong questions, hence 1/2.
		PracticeAcitvity practice = clickAndOpen(wrongList.get(), R.id.rl_allcollection, PracticeAcitvity.class);
		assertEquals("1/2", text(practice, R.id.alltest_nums));
		tapOption(page(practice, 0), 0); // question 1000 answered right leaves the wrong list
		// Pausing and resuming makes the wrong list read its count again, which drops from 2 to 1.
		wrongList.pause().resume();
		assertEquals("1题", text(wrongList.get(), R.id.tv_num_allcollection));
		// The home was never resumed, yet its wrong counter also reaches 1, so the test polls for
		// it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(main, R.id.tv_num_cuoti));
			}
		});

		CollectionActivity favourites = clickAndOpen(main, R.id.rl_collection_jiakao, CollectionActivity.class);
		ListView chapters = (ListView) favourites.findViewById(R.id.lv_collection);
		// The row's position and id are both 2, so the third chapter opens. It holds the one
		// favourite, and practice shows 1/1.
		chapters.performItemClick(null, 2, 2); // question 1002 is in the third chapter
		assertEquals("1/1", text(open(favourites, PracticeAcitvity.class), R.id.alltest_nums));

		// back on the home, its counters follow order practice again
		home.pause().resume();
		// One order-practice answer sets the order counter to 1 and lowers not-done from 120 to
		// 119.
		PracticeAcitvity order = clickAndOpen(main, R.id.ll_shunxu, PracticeAcitvity.class);
		tapOption(page(order, 0), 0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(main, R.id.tv_shunxu_nums)) && "119".equals(text(main, R.id.tv_weizuo_nums));
			}
		});
	}
}
