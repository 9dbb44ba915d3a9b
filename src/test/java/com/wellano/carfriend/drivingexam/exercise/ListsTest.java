/*
 * Drives the exercise list screens through Nav. Each list row is read as its title and its count
 * joined by a space, rows are opened to reach the question screen, and clear buttons are pressed.
 * The wrong, favourite and hidden tests first write marks through QuestionDao, so the counts the
 * lists show follow from those writes. After clearing, each of those tests checks both the row
 * text and the stored records.
 */
package com.wellano.carfriend.drivingexam.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10 and 11: chapter and topic lists, wrong / favourite / hidden lists and their clear buttons. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Test
	public void chapterAndTopicOpenTheirQuestions() {
		Activity ways = Nav.subject(1);
		Activity chapters = Nav.tap(ways, R.id.way_of_chapter);
		// Reads row 1 of subject 1's chapter list. Opening it gives a run whose first page begins
		// with the question's own number rather than its place in the chapter.
		assertEquals("道路交通信号 312题", row(chapters, 1));
		Activity exe = open(chapters, 1);
		assertEquals("1/312", Nav.text(exe, R.id.bottom_mid_text));
		assertTrue(Nav.text(Nav.page(exe, 1), R.id.questoin_content).startsWith("第366题"));

		Activity topics = Nav.tap(ways, R.id.way_of_enforce);
		assertEquals("罚款题 146题", row(topics, 3));
		exe = open(topics, 3);
		// The exercise list holds exactly the 146 questions that the row's count promises.
		assertEquals(146, GlobalParams.exerciseIds.size());
		assertTrue(Nav.text(exe, R.id.questoin_content).contains("罚款"));
	}

	@Test
	public void wrongAndFavouriteListsPractiseAndClear() {
		QuestionDao dao = new QuestionDao(org.robolectric.RuntimeEnvironment.getApplication());
		// Two wrong marks and one favourite seed the lists. Row 0 of the wrong list totals both
		// marks, while opening row 2 gives a one-question run, so only one of them falls under
		// that row.
		dao.markErrorById(5, 1);
		dao.markErrorById(400, 1);
		dao.changeFaveriteById(7);
		Activity ways = Nav.subject(1);

		Activity wrong = Nav.tap(ways, R.id.way_error_icon);
		assertEquals("全部错题 2题", row(wrong, 0));
		Activity exe = open(wrong, 2);
		// When practising from the wrong list, the favourite button shows a remove label instead.
		assertEquals("移除", Nav.text(exe, R.id.faverite_or_noanswer));
		assertEquals(1, GlobalParams.exerciseIds.size());
		exe.finish();
		clear(wrong);
		// After the clear no record keeps error=1, and row 0's count drops to 0.
		assertEquals(0, Db.get("select count(*) from question_record where error=1"));
		assertTrue(row(wrong, 0).endsWith(" 0题"));

		Activity fave = Nav.tap(ways, R.id.way_fave_icon);
		assertTrue(row(fave, 1).endsWith(" 1题"));
		clear(fave);
		// Clearing favourites ends with a toast, and both the row and the table lose the mark.
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(row(fave, 1).endsWith(" 0题"));
		assertEquals(0, Db.get("select count(*) from question_record where faverite=1"));
	}

	@Test
	public void hiddenListOfSubjectFourHasItsTitleAndClears() {
		// Hides question 1600, which the subject 4 hidden list then counts.
		new QuestionDao(org.robolectric.RuntimeEnvironment.getApplication()).setAsIgnorById(1, 1600);
		Activity hidden = Nav.tap(Nav.subject(4), R.id.way_hide_icon);
		assertTrue(row(hidden, 0).endsWith(" 1题"));
		Activity exe = open(hidden, 0);
		// Opening from subject 4's hidden list gives the title string kept for that case.
		assertEquals(hidden.getString(R.string.exe_title_hide_lesson4), Nav.text(exe, R.id.title_content));
		exe.finish();
		hidden.findViewById(R.id.clear_btn).performClick();
		// 300 ms of posted work is enough here for the row to read 0 and for the record's ignore
		// value to go back to 0.
		Nav.settle(300);
		assertTrue(row(hidden, 0).endsWith(" 0题"));
		assertEquals(0, Db.get("select ignore from question_record where id=1600"));
	}

	@Test
	public void subjectFourChaptersHoldEachQuestionOnce() {
		// One question is hidden first, so the seven chapter counts must add to 799. That is one
		// short of the 800 questions random practice loads for subject 4, so each question sits in
		// one chapter only and hidden ones drop out.
		new QuestionDao(org.robolectric.RuntimeEnvironment.getApplication()).setAsIgnorById(1, 2210);
		Activity ways = Nav.subject(4);
		Activity chapters = Nav.tap(ways, R.id.way_of_chapter);
		int sum = 0;
		for (int i = 0; i < 7; i++) {
			String r = row(chapters, i);
			// Takes the digits between the last space and the one-character suffix. For example, a
			// row ending " 120" plus the suffix gives "120".
			sum += Integer.parseInt(r.substring(r.lastIndexOf(' ') + 1, r.length() - 1));
		}
		assertEquals(799, sum);
		assertTrue(row(Nav.tap(ways, R.id.way_hide_icon), 0).endsWith(" 1题"));
	}

	/** Taps the clear button, waits for the loading dialog's work, and checks the button works again. */
	private static void clear(Activity list) {
		View btn = list.findViewById(R.id.clear_btn);
		btn.performClick();
		// 2200 ms leaves room for a worker that sleeps 1.5 s, plus margin.
		Nav.settle(2200);
		assertTrue(btn.isClickable());
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading an on-screen child, so rows
	 * outside the visible area work too.
	 */
	private static String row(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listview);
		View v = lv.getAdapter().getView(position, null, lv);
		return Nav.text(v, R.id.item_title) + " " + Nav.text(v, R.id.question_count);
	}

	private static Activity open(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Fires the item listener with position as both the position and the id; Nav.next then
		// builds whatever screen that starts.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return Nav.next(list);
	}
}
