/*
 * Checks CustAdLoadingDialog, which appears when an article page starts loading. It is shown with
 * the default ad text and logo, or with an ad cached through AdUtils, and it stays up for a
 * minimum time. Robolectric's WebView loads nothing, so each test fires onPageStarted on the
 * page's WebViewClient by hand and idles the main looper. AdUtils' static preference cache and the
 * static GlobalParams.isOpenAdview flag are reset around each test, because statics outlive the
 * per-test application.
 */
package com.wellano.carfriend.drivingexam;

import static com.wellano.carfriend.drivingexam.ArticlesTest.home;
import static com.wellano.carfriend.drivingexam.ArticlesTest.next;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapRow;
import static com.wellano.carfriend.drivingexam.ArticlesTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.bean.AdBean;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;
import com.wellano.carfriend.drivingexam.util.AdLoadDialogTools;
import com.wellano.carfriend.drivingexam.util.AdUtils;
import com.wellano.carfriend.drivingexam.util.LoadHandler;
import com.wellano.carfriend.drivingexam.view.CustAdLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Job 28: the loading dialog with the house ad, shown while an article page starts. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Before
	public void freshAdCache() throws Exception {
		// AdUtils keeps the first SharedPreferences it saw; each test has a new app.
		Field sp = AdUtils.class.getDeclaredField("sp");
		sp.setAccessible(true);
		// The field is static, so null is both the target and the new value; the next AdUtils call
		// then binds to this test's application.
		sp.set(null, null);
	}

	@After
	public void clearAdFlag() {
		// A tap on the ad sets this static flag, and it would otherwise carry into later tests.
		GlobalParams.isOpenAdview = false;
	}

	/** Opens the first before-test article and lets its page start, as the WebView does. */
	private static Activity startArticlePage() {
		Activity list = tapTile(home(), R.id.home_before, FaliAndJiqiaoListActivity.class);
		Activity page = tapRow(list, (AdapterView<?>) list.findViewById(R.id.listview), 0, ShowHtmlActivity.class);
		WebView web = (WebView) page.findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// This fires the callback the WebView would give, which is what opens the dialog.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		// Idling runs any posted show before the caller looks for the dialog.
		ShadowLooper.idleMainLooper();
		return page;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void withNoAdCachedItShowsTheDefaultsAndClosesAfterItsMinimumTime() throws Exception {
		// The start time is taken before the page starts, so the elapsed check covers the whole
		// time the dialog was shown.
		long start = System.currentTimeMillis();
		startArticlePage();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustAdLoadingDialog);
		assertTrue(dialog.isShowing());
		assertEquals("加载中,请稍后...", text(dialog, R.id.probar_msg));
		assertEquals("[学车心得]学车时的一些小常识", text(dialog, R.id.ad_tv));
		ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
		// With no cached ad image, the logo comes from the launcher drawable.
		assertEquals(R.drawable.launcher, shadowOf(logo.getDrawable()).getCreatedFromResId());

		// Sleeps and idles for up to ten seconds, so a delayed dismiss posted to the main looper
		// gets to run.
		while (dialog.isShowing() && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(dialog.isShowing());
		// The dialog must have stayed up for at least 1500 ms.
		assertTrue(System.currentTimeMillis() - start >= 1500);
	}

	@Test
	public void theWorkAfterTheWaitRunsOnTheMainThread() throws Exception {
		final Thread[] ran = new Thread[1];
		// showProDialog is called directly; the LoadHandler's onStart records the thread that
		// calls it.
		AdLoadDialogTools.showProDialog(startArticlePage(), "加载中", new LoadHandler() {
			public void onStart(long stime) {
				ran[0] = Thread.currentThread();
			}
		});
		for (long end = System.currentTimeMillis() + 10000; ran[0] == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The wait may run elsewhere, but onStart must be called on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), ran[0]);
	}

	@Test
	public void aCachedAdIsShownAndATapOpensItsPage() {
		AdBean ad = new AdBean();
		ad.setDescription("[驾校]报名学车享优惠");
		ad.setUrl("http://ad.example/jiaxiao.html");
		// With an empty image path, only the cached text is checked.
		ad.setImg("");
		AdUtils.saveAdInfo(RuntimeEnvironment.getApplication(), ad);

		Activity page = startArticlePage();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("[驾校]报名学车享优惠", text(dialog, R.id.ad_tv));

		// The tap must both dismiss the dialog and open the ad URL in a new ShowHtmlActivity.
		dialog.findViewById(R.id.ad_container).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		Activity adPage = next(page, ShowHtmlActivity.class);
		assertEquals("http://ad.example/jiaxiao.html",
				shadowOf((WebView) adPage.findViewById(R.id.web_view)).getLastLoadedUrl());
	}
}
