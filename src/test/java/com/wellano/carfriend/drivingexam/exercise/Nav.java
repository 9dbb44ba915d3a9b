/*
 * Moves through app screens the way a user does under Robolectric. A tap clicks a view, then the
 * main looper is run until the clicked activity records a started intent, and that intent's
 * activity is built by class name. Screens that do work on background threads are handled with
 * real sleeps between looper runs, so test time follows the app's own delays. Text lookups cast
 * the found view to TextView and fail if the id is missing.
 */
package com.wellano.carfriend.drivingexam.exercise;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.carfriend.drivingexam.HomeActivity;
import com.wellano.carfriend.drivingexam.R;

import org.robolectric.Robolectric;

/** Test helper: walks the screens the way a user does, from the launcher. */
class Nav {

	/** Launcher → subject 1 or 4 tile → SelectExerciseWayActivity. */
	static Activity subject(int lesson) {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the first start opens the school picker while no region is stored
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		// Any lesson other than 1 taps the subject 4 tile.
		return tap(home, lesson == 1 ? R.id.lesson_one : R.id.lesson_four);
	}

	/** Clicks the view and builds the screen it starts (waiting for loading-dialog threads). */
	static Activity tap(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return next(from);
	}

	static Activity next(Activity from) {
		Intent intent = waitStarted(from);
		assertNotNull("nothing started", intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs work posted during setup before the screen is handed back.
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs posted work until the activity starts another (up to 8 s; worker threads sleep 1.5 s). */
	static Intent waitStarted(Activity from) {
		// The deadline is wall-clock time and fits several 1.5 s worker sleeps. On timeout null
		// comes back and next fails with "nothing started".
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null) {
				return i;
			}
			// The pause lets background threads run and post to the main looper before the next
			// idle.
			sleep(50);
		}
		return null;
	}

	/** Runs posted work for a while (for screens whose worker thread only updates in place). */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			idle();
			sleep(50);
		}
		// A last idle runs work posted during the final sleep.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The pager page numbered n (the question's number in order practice, else its place). */
	static View page(Activity exe, int n) {
		ViewGroup pager = (ViewGroup) exe.findViewById(R.id.content_view_page);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View p = pager.getChildAt(i);
			// Matches the page's number label, which ends in a dot: n = 10 matches "10.". Only
			// pages the pager has already created as children can be found.
			if (text(p, R.id.question_id).equals(n + ".")) {
				return p;
			}
		}
		throw new AssertionError("no page " + n);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
