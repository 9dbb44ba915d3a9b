/*
 * Walks the traffic-sign screens with ArticlesTest's helpers. Each tap builds the next activity
 * from the intent it started, and row texts are read back through the list or grid adapter. The
 * first test goes from the top list to the group list, the thumbnail grid, the pager and the full
 * picture. Along the way it checks titles, rows, thumbnails, the page counter, the previous, next
 * and jump controls, and that the tapped page's own bitmap reaches the picture screen. The second
 * test opens each tips row and checks the HTML page it loads.
 */
package com.wellano.carfriend.drivingexam;

import static com.wellano.carfriend.drivingexam.ArticlesTest.home;
import static com.wellano.carfriend.drivingexam.ArticlesTest.next;
import static com.wellano.carfriend.drivingexam.ArticlesTest.rows;
import static com.wellano.carfriend.drivingexam.ArticlesTest.shownPage;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapRow;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapTile;
import static com.wellano.carfriend.drivingexam.ArticlesTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignFirstListActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignSecondListActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignShowActivity;
import com.wellano.carfriend.drivingexam.trafficsign.TrafficSignThumbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 19: the sign catalogue (top list, groups, grid, pager, full picture) and the 必过秘籍 tips. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSignTest {

	@Test
	public void catalogueLeadsFromTheTopListToTheFullPicture() {
		HomeActivity home = home();
		Activity top = tapTile(home, R.id.traffic_sign, TrafficSignFirstListActivity.class);
		AdapterView<?> lv = (AdapterView<?>) top.findViewById(R.id.listview);
		assertEquals("交通标志", title(top));
		assertEquals(Arrays.asList("警告标志", "禁令标志", "指示标志"), rows(lv, R.id.item_title));

		// Index 1 is the second row, 禁令标志, and the next screen must carry that as its title.
		Activity groups = tapRow(top, lv, 1, TrafficSignSecondListActivity.class);
		lv = (AdapterView<?>) groups.findViewById(R.id.listview);
		assertEquals("禁令标志", title(groups));
		assertEquals(Arrays.asList("禁止类", "限制类"), rows(lv, R.id.item_title));

		Activity grid = tapRow(groups, lv, 1, TrafficSignThumbActivity.class);
		AdapterView<?> gv = (AdapterView<?>) grid.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("限制速度", "限制高度", "限制质量"), rows(gv, R.id.title));
		for (int i = 0; i < 3; i++) {
			// Each thumbnail is built fresh through the adapter with no recycled view, and it must
			// hold a decoded bitmap.
			ImageView thumb = (ImageView) gv.getAdapter().getView(i, null, gv).findViewById(R.id.thumb_img);
			assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());
		}

		Activity pager = tapRow(grid, gv, 1, TrafficSignShowActivity.class);
		// Lets posted work run, so the pager builds its pages and moves to the tapped item before
		// anything is read.
		ShadowLooper.idleMainLooper();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.content_view_page);
		TextView counter = (TextView) pager.findViewById(R.id.bottom_mid_text);
		assertEquals(1, vp.getCurrentItem());
		// The counter is one-based, so item 1 of three shows 2/3.
		assertEquals("2/3", counter.getText().toString());
		assertTrue(pageText(vp, R.id.sign_title).contains("限制高度"));

		pager.findViewById(R.id.btn_next).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3/3", counter.getText().toString());
		pager.findViewById(R.id.btn_next).performClick();
		// At the last item, next only shows a toast and the pager stays on item 2.
		assertEquals("最后一页了", ShadowToast.getTextOfLatestToast());
		assertEquals(2, vp.getCurrentItem());
		pager.findViewById(R.id.btn_pre).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2/3", counter.getText().toString());

		pager.findViewById(R.id.jump_to).performClick();
		View seekPanel = pager.findViewById(R.id.select_seek_rl);
		assertEquals(View.VISIBLE, seekPanel.getVisibility());
		SeekBar seek = (SeekBar) pager.findViewById(R.id.progress_seebar);
		// Position 0 on the seek bar jumps to the first item once tracking stops, and the counter
		// then shows 1/3.
		seek.setProgress(0);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		ShadowLooper.idleMainLooper();
		assertEquals(0, vp.getCurrentItem());
		assertEquals("1/3", counter.getText().toString());
		assertTrue(pageText(vp, R.id.sign_descript).contains("解说:表示车辆行驶速度不得超过"));

		// moving to 限制高度 builds 限制质量 last; the tapped page's own picture must open
		pager.findViewById(R.id.btn_next).performClick();
		ShadowLooper.idleMainLooper();
		Bitmap tapped = null;
		// Pager children need not be in page order, so the page is found by its title rather than
		// by its index.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (((TextView) vp.getChildAt(i).findViewById(R.id.sign_title)).getText().equals("限制高度")) {
				ImageView image = (ImageView) vp.getChildAt(i).findViewById(R.id.questoin_image);
				tapped = ((BitmapDrawable) image.getDrawable()).getBitmap();
				image.performClick();
			}
		}
		Activity full = next(pager, ShowWebImageActivity.class);
		assertTrue(full.getIntent().getBooleanExtra("isSign", false));
		Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.web_image)).getDrawable()).getBitmap();
		// The very same Bitmap instance must reach the full-picture screen, not merely one of
		// equal size, and it is 16 pixels wide.
		assertSame(tapped, shown);
		assertEquals(16, shown.getWidth());
	}

	/** The texts of one view id on every page the pager has built. */
	private static String pageText(ViewPager vp, int id) {
		// Joins the text of every built child, offscreen neighbours included, so contains checks
		// work whichever page is current; a child without that view id throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < vp.getChildCount(); i++) {
			sb.append(((TextView) vp.getChildAt(i).findViewById(id)).getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void biguomijiListOpensItsTipPages() throws Exception {
		HomeActivity home = home();
		Activity tips = tapTile(home, R.id.home_bgmj, TrafficSignSecondListActivity.class);
		AdapterView<?> lv = (AdapterView<?>) tips.findViewById(R.id.listview);
		assertEquals("必过秘籍", title(tips));
		assertEquals(Arrays.asList("科目一必过秘籍", "科目二必过秘籍", "科目三必过秘籍", "科目四必过秘籍"), rows(lv, R.id.item_title));
		// Each of the four rows must open a page titled with its row text that loads a file under
		// the bundled biguomiji assets.
		for (int i = 0; i < 4; i++) {
			Activity page = tapRow(tips, lv, i, ShowHtmlActivity.class);
			assertEquals(rows(lv, R.id.item_title).get(i), title(page));
			assertTrue(shownPage(page).startsWith("file:///android_asset/trafficsign/biguomiji/kemu"));
		}
	}
}
