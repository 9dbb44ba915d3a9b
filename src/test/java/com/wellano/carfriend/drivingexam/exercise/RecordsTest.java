/*
 * Sets up statistics, exam records and a screenshot, then checks what the screens show against the
 * data written beforehand. The statistics test seeds error marks and two exam scores, opens the
 * statistics screen and counts pixels of known colours in the drawn charts through colours. The
 * records test saves an exam's ids, answers and record, clears the held key, then checks the list
 * row, the judged result and the clear. The share test checks the screenshot's size, and checks
 * that a broken picture file gives no background.
 */
package com.wellano.carfriend.drivingexam.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellano.carfriend.drivingexam.CountExercise;
import com.wellano.carfriend.drivingexam.ExamResultActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.bean.ExamRecordBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;
import com.wellano.carfriend.drivingexam.util.DeviceUtils;
import com.baidu.frontia.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Jobs 13, 14 and 16: statistics, exam records, screenshot share. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void statisticsDrawPieAndScoreLineFromTheData() {
		QuestionDao dao = new QuestionDao(RuntimeEnvironment.getApplication());
		// Ids 1–500 get 2 and 501–700 get 1. That makes 700 done out of subject 1's 973, or 71.9%,
		// and the screen shows 71%, dropping the fraction. The right share is 500/700 = 71.4%.
		dao.setColumnValue("update question_record set error=2 where id between 1 and 500");
		dao.setColumnValue("update question_record set error=1 where id between 501 and 700");
		// Two scores, 60 and 90, give 2 exams, a best of 90 and a mean of 75.00.
		record(dao, "24-01-02 10:00:00", 60);
		record(dao, "24-01-03 10:00:00", 90);
		Activity count = Nav.tap(Nav.subject(1), R.id.way_count_icon);
		assertEquals(CountExercise.class, count.getClass());
		assertEquals("你已经做过:700题,占总题数的71%", Nav.text(count, R.id.exer_all_done));
		assertEquals("71%", Nav.text(count, R.id.right_percent));

		// The chart is the container's first child. The three colours' pixel counts must rank
		// first > third > second > 0, in line with 500 error=2 rows, 273 untouched rows and 200
		// error=1 rows.
		int[] pie = colours(((ViewGroup) count.findViewById(R.id.pie_chart_ll)).getChildAt(0),
				0xFF66BB6A, 0xFFEF5350, 0xFFBDBDBD);
		assertTrue(pie[0] > pie[2] && pie[2] > pie[1] && pie[1] > 0);

		count.findViewById(R.id.indicate_simu).performClick();
		assertEquals("2", Nav.text(count, R.id.simu_times_desc));
		assertEquals("90", Nav.text(count, R.id.simu_max_score));
		assertEquals("75.00 ", Nav.text(count, R.id.simu_aver_score));
		// After switching to the exam tab, the score line must put at least one pixel in this
		// colour.
		int[] line = colours(((ViewGroup) count.findViewById(R.id.simu_chart_ll)).getChildAt(0), 0xFF888888);
		assertTrue(line[0] > 0);
	}

	@Test
	public void examRecordsListOpenAndClear() {
		QuestionDao dao = new QuestionDao(RuntimeEnvironment.getApplication());
		// The exam covers ids 1, 2 and 3, but answers are saved only for 1 and 2.
		dao.saveExamIds("24-01-02 10:00:00", 1, Arrays.asList(1, 2, 3));
		Map<Integer, Integer> answers = new HashMap<Integer, Integer>();
		answers.put(1, QuestionUtils.ANSWER_A); // right
		answers.put(2, QuestionUtils.ANSWER_A); // wrong: question 2's answer is C
		dao.savaExamAnswer("24-01-02 10:00:00", 1, answers);
		record(dao, "24-01-02 10:00:00", 2);
		GlobalParams.key = null; // as after a restart: the key comes with the database
		Activity records = Nav.tap(Nav.subject(1), R.id.way_record_icon);
		ListView list = (ListView) records.findViewById(R.id.record_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("科目一(2分)", Nav.text(row, R.id.item_title));
		// The row shows the stored time without its seconds.
		assertEquals("24-01-02 10:00", Nav.text(row, R.id.exam_time));

		list.performItemClick(row, 0, 0);
		Activity result = Nav.next(records);
		assertEquals(ExamResultActivity.class, result.getClass());
		assertEquals("2", Nav.text(result, R.id.score_tv));
		// judged with the decrypted answers: 1 right, 2 wrong, 3 not done
		Map<Integer, Integer> judged = GlobalParams.erroIdsMap;
		// The judged values are 1, 2 and 0 for questions 1, 2 and 3.
		assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(judged.get(1), judged.get(2), judged.get(3)));

		records.findViewById(R.id.clear_btn).performClick();
		// Both asserts follow the click with no waiting, so the clear takes effect on the main
		// thread.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, Db.get("select count(*) from exam_record"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
	public void titleIconSharesAScreenshot() throws Exception {
		Activity ways = Nav.subject(4);
		Activity share = Nav.tap(ways, R.id.title_right);
		assertEquals(ShareActivity.class, share.getClass());
		BitmapDrawable shot = (BitmapDrawable) share.findViewById(R.id.share_img).getBackground();
		View root = ways.getWindow().getDecorView();
		// The screenshot is half the window's width.
		assertEquals(root.getWidth() / 2, shot.getBitmap().getWidth());

		// A broken picture file opens the screen with no picture.
		File png = new File(DeviceUtils.getInternalDirectory(share) + "/share.png");
		// The file holds only the first four bytes of a PNG header, so decoding it fails.
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// A share screen built without an intent reads that file and leaves the background null.
		assertNull(Robolectric.buildActivity(ShareActivity.class).setup().get().findViewById(R.id.share_img).getBackground());
	}

	private static void record(QuestionDao dao, String time, int score) {
		ExamRecordBean bean = new ExamRecordBean();
		// Only the time and the score vary between records; the name, use time and lesson 1 are
		// fixed.
		bean.setExamTime(time);
		bean.setExamName("科目一");
		bean.setUseTime("10:00");
		bean.setScore(score);
		bean.setLesson(1);
		dao.addExamRecord(bean);
	}

	/** Draws the view at 400x300 and counts the pixels of each colour. */
	private static int[] colours(View chart, int... argb) {
		// An exact 400x300 measure and layout gives the chart a size without any window, which it
		// needs before it can draw.
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		int[] n = new int[argb.length];
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				for (int i = 0; i < argb.length; i++) {
					// Matches exact ARGB, so blended edge pixels count toward no colour, and a
					// pixel equal to several listed colours counts for each of them.
					if (bitmap.getPixel(x, y) == argb[i]) {
						n[i]++;
					}
				}
			}
		}
		return n;
	}
}
