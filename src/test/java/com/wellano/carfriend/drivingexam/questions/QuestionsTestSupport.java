/*
 * The usual sequence is reset() before each test, then afterFirstRun to skip the notice,
 * openDrawerHome to go from the launcher to MainActivity, and waitForCounters. clickAndOpen, open
 * and startedBy then build each screen from the intent the last click queued. Robolectric's main
 * looper runs only when asked, so every helper that waits idles it explicitly. waitUntil and
 * settle also sleep for real time, because some of the screens' work runs on real threads. page
 * and tapOption reach the DetailFragment pages of a practice or exam screen so that tests can
 * answer questions.
 */
package com.wellano.carfriend.drivingexam.questions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.HomeActivity;
import com.wellano.carfriend.drivingexam.MainActivity;
import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.questions.fragment.DetailFragment;
import com.wellano.carfriend.drivingexam.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Shared steps of the question-screen tests: the launcher's way to the drawer home, the next
 * screen a click opens, and waiting for the screens' worker threads.
 */
final class QuestionsTestSupport {
	/**
	 * The class only holds static helpers and is never instantiated.
	 */
	private QuestionsTestSupport() {
	}

	/** A fresh event bus (the sandbox keeps statics between tests) and the host's storage figures. */
	static void reset() throws Exception {
		// Reflection clears EventBus's static default instance, so the next getDefault() creates a
		// new, empty bus.
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// The temp directory's volume supplies real-looking totals in 4096-byte blocks, so the
		// app's storage check passes unless a test registers other figures.
		File host = new File(System.getProperty("java.io.tmpdir"));
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks(host.getTotalSpace()),
				blocks(host.getFreeSpace()), blocks(host.getUsableSpace()));
	}

	/**
	 * registerStats takes int block counts, so the result is capped at Integer.MAX_VALUE. For
	 * example, 1 TB is 268,435,456 blocks and fits, while 16 TB would exceed the cap.
	 */
	private static int blocks(long bytes) {
		return (int) Math.min(Integer.MAX_VALUE, bytes / 4096);
	}

	/** The notice was read and the bank migrated: the home opens at once. */
	static void afterFirstRun() {
		// Sets both flags that the first-run test sees being set, so the home attaches without the
		// notice or a migration.
		PreferenceUtils.setBoolean("JiaokaoPopShow", true);
		PreferenceUtils.setBoolean("UpdateQuestion", true);
	}

	/** The launcher, then its "新版首页" button (getData), then the drawer home. */
	static ActivityController<MainActivity> openDrawerHome() throws Exception {
		// setup() runs the launcher through create, start and resume.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// findByText returns null if the button text is not found, and the click would then throw
		// a NullPointerException.
		findByText(home.getWindow().getDecorView(), "新版首页").performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The launcher's first started intent must be the drawer home.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// With no region stored, the launcher has also opened its school picker.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// The queue was drained above, so later getNextStartedActivity calls see only intents from
		// the new screen.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The drawer home with its question list loaded (the layout's counters start at "0"). */
	static ActivityController<MainActivity> homeLoaded() throws Exception {
		// The flags must be set before the activity is built, or the notice would block the home.
		afterFirstRun();
		ActivityController<MainActivity> home = openDrawerHome();
		// Waiting here means every test that uses homeLoaded starts with the counters filled.
		waitForCounters(home.get());
		return home;
	}

	static void waitForCounters(final Activity main) throws Exception {
		// Polls until the not-done counter exists and no longer reads "0". If every question were
		// done, the counter would stay "0" and the wait would time out.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView weizuo = (TextView) main.findViewById(R.id.tv_weizuo_nums);
				return weizuo != null && !"0".equals(weizuo.getText().toString());
			}
		});
	}

	/** Clicks the view with that id, then builds the screen the click started. */
	static <T extends Activity> T clickAndOpen(Activity from, int id, Class<T> next) throws Exception {
		// A missing id makes findViewById return null, and the click then throws.
		from.findViewById(id).performClick();
		return open(from, next);
	}

	static <T extends Activity> T open(Activity from, Class<T> next) throws Exception {
		return startedBy(from, next).get();
	}

	/** Builds the screen that the last click on {@code from} started. */
	static <T extends Activity> ActivityController<T> startedBy(Activity from, Class<T> next) throws Exception {
		// Idling first lets work the click posted start the activity. A null intent, meaning
		// nothing was started, makes getComponent throw.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// setup() takes the new screen through resume, and the second idle runs work it posted
		// while starting.
		ActivityController<T> controller = Robolectric.buildActivity(next, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The view of question page {@code index} in a practice or exam screen. */
	static View page(FragmentActivity activity, int index) {
		// Pages are matched on the DetailFragment's "id" argument, not their position in the
		// fragment list. If no page has that index, the loop ends in the AssertionError below.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DetailFragment && fragment.getArguments().getInt("id") == index) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + index);
	}

	/** Taps option {@code position} of a question page. */
	static void tapOption(View page, int position) {
		ListView options = (ListView) page.findViewById(R.id.lv_xuanxiang);
		// getChildAt returns null for a row not laid out, so the adapter builds a detached row
		// instead.
		View row = options.getChildAt(position);
		if (row == null) {
			row = options.getAdapter().getView(position, null, options);
		}
		// The row, its position and an id equal to the position go to the list's item-click
		// listener, as a real tap would deliver them.
		options.performItemClick(row, position, position);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs posted work until the condition holds (worker threads need real time). */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 10 s of real time. Each pass idles the looper before checking, so the
		// condition sees results posted back from worker threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The 20 ms sleep gives worker threads real time to finish between checks.
			Thread.sleep(20);
		}
	}

	/** Lets the screens' short worker-thread delays (100-500 ms) pass. */
	static void settle(long millis) throws Exception {
		// Each pass moves the looper clock 50 ms but sleeps only about 20 ms. settle(300), for
		// example, therefore runs delayed work posted up to roughly 750 ms ahead.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// A final idle runs anything the last pass posted without a delay.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View findByText(View view, String text) {
		// The match is on exact full text, and the search is depth-first, in child order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// Only view groups are searched below; the search returns null when nothing matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
