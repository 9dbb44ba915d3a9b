/*
 * Robolectric tests that walk from the launcher or the learn menu to the article lists and pages.
 * Helpers tap a tile or row, take the intent the screen started, build the next screen from it,
 * and compare titles, row texts and loaded URLs. Every page reached must be a packaged asset with
 * a UTF-8 meta tag and an h3 heading.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.constant.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** Job 18: the article lists (before-test, after-licence, driving law, practical tips) and their pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	/** The launcher; the school picker it opens while no region is stored is left aside. */
	static HomeActivity home() {
		GlobalParams.isOpenAdview = false; // set by an ad tap in an earlier test (statics outlive a test)
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Anything the launcher started on its own is dropped, so next() sees only the intents
		// caused by the test's taps.
		shadowOf(home).clearNextStartedActivities();
		return home;
	}

	/** Builds the screen that {@code from} started last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each started screen is checked
		// once and in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T tapTile(Activity home, int tileId, Class<T> cls) {
		home.findViewById(tileId).performClick();
		return next(home, cls);
	}

	static List<String> rows(AdapterView<?> list, int textId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built fresh, with a null convertView, and read directly without any
			// on-screen layout.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	static <T extends Activity> T tapRow(Activity screen, AdapterView<?> list, int position, Class<T> cls) {
		// The view passed is a new one from the adapter, and the row id equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return next(screen, cls);
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_content)).getText().toString();
	}

	/** The page a ShowHtmlActivity loaded; asserts that it ships with the app as a UTF-8 page with a heading. */
	static String shownPage(Activity page) throws Exception {
		String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertPageShips(url);
		return url;
	}

	static void assertPageShips(String url) throws Exception {
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		// The asset path is the URL with its asset prefix removed, so a page missing from the
		// assets makes open throw and fails the test.
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring(prefix.length()));
		// The \A delimiter matches only the start of input, so next() returns the whole file as
		// one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(url, html.contains("<meta charset=\"utf-8\">") && html.contains("<h3>"));
	}

	@Test
	public void afterLicenceListOpensPagesAndTheTipsSubList() throws Exception {
		HomeActivity home = home();
		Activity list = tapTile(home, R.id.home_after, FaliAndJiqiaoListActivity.class);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.listview);
		assertEquals("领证之后", title(list));
		// The row order is checked exactly because the taps below pick rows by position: index 1
		// is the second article, and index 5, the last entry, opens a sub-list.
		assertEquals(Arrays.asList("驾驶证挂失", "驾驶证换证", "驾驶证审验", "驾驶证遗失补领", "法律法规", "实用技巧"),
				rows(lv, R.id.item_title));

		Activity page = tapRow(list, lv, 1, ShowHtmlActivity.class);
		assertEquals("驾驶证换证", title(page));
		assertEquals("file:///android_asset/lingjiazhao/huanzheng.html", shownPage(page));

		// Row 5 opens FaliAndJiqiaoListActivity2 rather than a page.
		Activity tips = tapRow(list, lv, 5, FaliAndJiqiaoListActivity2.class);
		AdapterView<?> tipsList = (AdapterView<?>) tips.findViewById(R.id.listview);
		assertEquals("实用技巧", title(tips));
		assertEquals("倒车入库技巧", rows(tipsList, R.id.item_title).get(0));
		assertEquals("file:///android_asset/shiyongjiqiao/yejian.html",
				shownPage(tapRow(tips, tipsList, 1, ShowHtmlActivity.class)));
	}

	@Test
	public void everyListedArticleShips() throws Exception {
		HomeActivity home = home();
		checkList(tapTile(home, R.id.home_before, FaliAndJiqiaoListActivity.class));
		checkList(tapTile(home, R.id.home_after, FaliAndJiqiaoListActivity.class));
	}

	/** Every row of an article list opens a page that ships, or a sub-list whose rows do. */
	private static void checkList(Activity list) throws Exception {
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.listview);
		// Requiring more than one row guards against a list that failed to load.
		assertTrue(lv.getAdapter().getCount() > 1);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// A null view is passed, so the list's click handler must work from the position
			// alone.
			lv.performItemClick(null, i, i);
			Intent opened = shadowOf(list).getNextStartedActivity();
			if (opened.getComponent().getClassName().equals(ShowHtmlActivity.class.getName())) {
				// The page URL travels in the html extra, so it is checked without building
				// ShowHtmlActivity.
				assertPageShips(opened.getStringExtra("html"));
			} else {
				// Any other screen is taken to be a sub-list and checked recursively, so every
				// nested row must also lead to a packaged page.
				checkList(Robolectric.buildActivity(FaliAndJiqiaoListActivity2.class, opened).setup().get());
			}
		}
	}

	@Test
	public void learnBeforeAndAfterMenuOpensPagesAndTheRightLists() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), LearnBeforeAndAfterActivity.class);
		// The static flag is read when the menu is built, so it is set before each build, and the
		// same start intent serves both modes.
		GlobalParams.isBeforOrAfter = true;
		LearnBeforeAndAfterActivity menu = Robolectric.buildActivity(LearnBeforeAndAfterActivity.class, start).setup().get();
		assertEquals("考前修炼", title(menu));
		menu.findViewById(R.id.before_zuobi_yuchufa).performClick();
		assertEquals("file:///android_asset/baimingqianxiulian/zuobiyuchufa.html",
				shownPage(next(menu, ShowHtmlActivity.class)));

		GlobalParams.isBeforOrAfter = false;
		menu = Robolectric.buildActivity(LearnBeforeAndAfterActivity.class, start).setup().get();
		assertEquals("领证之后", title(menu));
		// In after mode the before section is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.learn_before).getVisibility());
		menu.findViewById(R.id.after_nianshen).performClick();
		assertEquals("file:///android_asset/lingjiazhao/nianshen.html", shownPage(next(menu, ShowHtmlActivity.class)));

		// From this menu the tips and law entries open FaliAndJiqiaoListActivity, not the sub-list
		// class used inside the after-licence list.
		menu.findViewById(R.id.after_shiyongjiqiao).performClick();
		Activity tips = next(menu, FaliAndJiqiaoListActivity.class);
		assertEquals("实用技巧", title(tips));
		assertEquals("倒车入库技巧", rows((AdapterView<?>) tips.findViewById(R.id.listview), R.id.item_title).get(0));

		menu.findViewById(R.id.after_falvfagui).performClick();
		Activity law = next(menu, FaliAndJiqiaoListActivity.class);
		assertEquals("道路交通安全法", rows((AdapterView<?>) law.findViewById(R.id.listview), R.id.item_title).get(0));
	}
}
