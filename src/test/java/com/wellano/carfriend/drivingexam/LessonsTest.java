/*
 * Opens the subject 2 and subject 3 lesson lists from the launcher using the ArticlesTest helpers,
 * checks their rows and the asset page each row loads into ShowVideoActivity's WebView, and
 * rebuilds a lesson screen from its Intent alone. The second test drives the video player through
 * Robolectric's fake surface holder and ShadowMediaPlayer. In that test, surface callbacks are
 * fired by hand and the main looper is idled so that posted player work runs.
 */
package com.wellano.carfriend.drivingexam;

import static com.wellano.carfriend.drivingexam.ArticlesTest.assertPageShips;
import static com.wellano.carfriend.drivingexam.ArticlesTest.home;
import static com.wellano.carfriend.drivingexam.ArticlesTest.next;
import static com.wellano.carfriend.drivingexam.ArticlesTest.rows;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapRow;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapTile;
import static com.wellano.carfriend.drivingexam.ArticlesTest.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.wellano.carfriend.drivingexam.bean.VideoBean;
import com.wellano.carfriend.drivingexam.exercise.Lesson2AndLesson3Activity;
import com.wellano.carfriend.drivingexam.exercise.ShowVideoActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/** Job 17: the subject 2 and 3 lesson lists (assets subject_2, subject_3) and their pages. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

	@Test
	public void lessonListsOpenTheirPages() throws Exception {
		HomeActivity home = home();
		Activity list = tapTile(home, R.id.lesson_two, Lesson2AndLesson3Activity.class);
		// Lessons are listed in listview; the gridview stays empty for these subjects.
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals("科目二", title(list));
		assertEquals(Arrays.asList("倒车入库", "侧方停车", "坡道定点停车和起步", "直角转弯"), rows(lv, R.id.item_title));
		assertEquals(0, ((AdapterView<?>) list.findViewById(R.id.gridview)).getAdapter().getCount());

		// Row index 1 is the second lesson, 侧方停车.
		Activity lesson = tapRow(list, lv, 1, ShowVideoActivity.class);
		assertEquals("侧方停车", title(lesson));
		// This lesson's screen keeps the video area hidden and shows only its page.
		assertEquals(View.GONE, lesson.findViewById(R.id.video_rl).getVisibility());
		String page = shadowOf((WebView) lesson.findViewById(R.id.html_web_view)).getLastLoadedUrl();
		assertEquals("file:///android_asset/subject_2/cefangtingche.html", page);
		assertPageShips(page);
		// restored by the system after the process was killed: only the Intent is left
		java.lang.reflect.Field bean = ShowVideoActivity.class.getDeclaredField("videoBean");
		bean.setAccessible(true);
		// Clearing the static videoBean leaves the rebuilt activity with nothing but the Intent,
		// so its title must come from the extras.
		bean.set(null, null);
		assertEquals("侧方停车", title(Robolectric.buildActivity(ShowVideoActivity.class, lesson.getIntent()).setup().get()));

		list = tapTile(home, R.id.lesson_three, Lesson2AndLesson3Activity.class);
		lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals("科目三", title(list));
		assertEquals(4, lv.getAdapter().getCount());
		// Every subject 3 row is opened and must show its own title and a page that
		// assertPageShips accepts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			lesson = tapRow(list, lv, i, ShowVideoActivity.class);
			assertEquals(rows(lv, R.id.item_title).get(i), title(lesson));
			assertPageShips(shadowOf((WebView) lesson.findViewById(R.id.html_web_view)).getLastLoadedUrl());
		}
	}

	@Test
	public void videoPausesAfterItsPlayerIsRebuilt() throws Exception {
		String url = "http://127.0.0.1:8089/files/daocheruku.mp4";
		// ShadowMediaPlayer fails to prepare a data source it has no info for; this registers a
		// 60000 ms duration with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		VideoBean bean = new VideoBean();
		bean.setType(1);
		bean.setHtml("file:///android_asset/subject_2/daocheruku.html");
		bean.setVideoUrl(url);
		Activity list = tapTile(home(), R.id.lesson_two, Lesson2AndLesson3Activity.class);
		// lanuch starts the screen from the list; next then builds the started activity.
		ShowVideoActivity.lanuch(list, ShowVideoActivity.class, bean);
		Activity video = next(list, ShowVideoActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
		// This takes the first callback registered on the holder, which is the one the activity's
		// surface set up.
		SurfaceHolder.Callback surface = holder.getCallbacks().iterator().next();
		// play and pause; then leave and come back (a new player), play and pause again
		for (int i = 0; i < 2; i++) {
			// Destroying and recreating the surface each round makes the activity build a new
			// player before play and pause.
			surface.surfaceDestroyed(holder);
			surface.surfaceCreated(holder);
			// Idling runs the posted work, such as prepare completion, before the buttons are
			// tapped.
			shadowOf(Looper.getMainLooper()).idle();
			video.findViewById(R.id.media_play).performClick();
			video.findViewById(R.id.media_pause).performClick();
		}
		// Five rounds of 100 ms sleep and idle let late player callbacks post back and run before
		// the check.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, video.findViewById(R.id.media_play).getVisibility());
		// Destroying the activity lets it release its player rather than leave it running into the
		// next test.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(video);
	}
}
