package com.wellano.carfriend.drivingexam;

import static com.wellano.carfriend.drivingexam.ArticlesTest.assertPageShips;
import static com.wellano.carfriend.drivingexam.ArticlesTest.home;
import static com.wellano.carfriend.drivingexam.ArticlesTest.rows;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapRow;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapTile;
import static com.wellano.carfriend.drivingexam.ArticlesTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.exercise.ShowVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 17: the subject 2 and 3 lesson lists (assets subject_2, subject_3) and their pages. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

	@Test
	public void lessonListsOpenTheirPages() throws Exception {
		HomeActivity home = home();
		Activity list = tapTile(home, R.id.lesson_two, Lesson2AndLesson3Activity.class);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals("科目二", title(list));
		assertEquals(Arrays.asList("倒车入库", "侧方停车", "坡道定点停车和起步", "直角转弯"), rows(lv, R.id.item_title));
		assertEquals(0, ((AdapterView<?>) list.findViewById(R.id.gridview)).getAdapter().getCount());

		Activity lesson = tapRow(list, lv, 1, ShowVideoActivity.class);
		assertEquals("侧方停车", title(lesson));
		assertEquals(View.GONE, lesson.findViewById(R.id.video_rl).getVisibility());
		String page = shadowOf((WebView) lesson.findViewById(R.id.html_web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/subject_2/cefangtingche.html", page);
		assertPageShips(page);

		list = tapTile(home, R.id.lesson_three, Lesson2AndLesson3Activity.class);
		lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals("科目三", title(list));
		assertEquals(4, lv.getAdapter().getCount());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			lesson = tapRow(list, lv, i, ShowVideoActivity.class);
			assertEquals(rows(lv, R.id.item_title).get(i), title(lesson));
			assertPageShips(shadowOf((WebView) lesson.findViewById(R.id.html_web_view)).getLastLoadedUrl());
		}
	}
}
