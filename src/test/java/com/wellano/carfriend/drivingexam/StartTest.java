/*
 * Finds the single launcher activity the manifest declares and builds it with the MAIN intent. It
 * then renders the activity's decor view into a PNG under target and prints every visible text.
 * Finally it checks that the launcher is HomeActivity and that two expected tile labels are shown.
 * Native graphics mode is what lets the drawing produce real pixels.
 */
package com.wellano.carfriend.drivingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the manifest's launcher Activity, writes what it shows to target/start.png and
 * prints the texts on it. README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherShowsTheHomeTiles() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

		View root = activity.getWindow().getDecorView();
		// Width and height come from the layout done during setup; a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Throws if the target directory does not exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		// Printed before the assertions, so the screen's texts appear even when one of them fails.
		System.out.println("Screen " + launcher.getSimpleName() + " (target/start.png): " + texts);
		assertEquals(HomeActivity.class, launcher);
		assertTrue(texts.contains("科目一"));
		assertTrue(texts.contains("交通标志"));
	}

	/**
	 * Walks depth-first in child order. A view that is not VISIBLE is skipped together with its
	 * whole subtree, and empty texts are left out.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
