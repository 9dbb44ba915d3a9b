/*
 * Walks order and random practice for subjects 1 and 4 through the real screens, answering by
 * clicking option rows. It checks the stored record, the pager position, toasts and started
 * screens. The first test keeps one question screen open while answering, marking, browsing,
 * seeking and hiding, then reopens order practice to check that the position and the shortened
 * list persist. The second test checks multiple-choice submission, and checks the clip player's
 * release by calling the surface callbacks by hand.
 */
package com.wellano.carfriend.drivingexam.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.wellano.carfriend.drivingexam.R;
import com.wellano.carfriend.drivingexam.ShowWebImageActivity;
import com.wellano.carfriend.drivingexam.constant.GlobalParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 9: order and random practice over the bundled bank. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	@Test
	public void orderPracticeMarksAnswersAndResumes() {
		Activity ways = Nav.subject(1);
		Activity exe = Nav.tap(ways, R.id.way_of_order);
		// Subjects 1 and 4 share this exercise activity.
		assertEquals(Lesson1And4ExeciseActivity.class, exe.getClass());
		assertEquals("1/973", Nav.text(exe, R.id.bottom_mid_text));

		// page 1: true/false, right answer A → stored right, moves on by itself
		View p1 = Nav.page(exe, 1);
		assertEquals("A、正确", Nav.text(p1, R.id.answer_a));
		// On this true/false page, option C is gone.
		assertEquals(View.GONE, p1.findViewById(R.id.answer_crl).getVisibility());
		p1.findViewById(R.id.answer_arl).performClick();
		// The test expects 2 after a right answer, and 1 after a wrong one on page 2.
		assertEquals(2, Db.error(1));
		// 700 ms of looper runs lets the delayed move fire, leaving the pager at index 1, which is
		// question 2.
		Nav.settle(700);
		ViewPager pager = (ViewPager) exe.findViewById(R.id.content_view_page);
		assertEquals(1, pager.getCurrentItem());

		// page 2: single choice with a picture, wrong pick → stored wrong, explanation shown
		View p2 = Nav.page(exe, 2);
		p2.findViewById(R.id.answer_arl).performClick();
		assertEquals(1, Db.error(2));
		assertEquals(View.VISIBLE, p2.findViewById(R.id.explain_contain).getVisibility());
		// A wrong pick opens the explanation, which names the right option, C.
		assertEquals("详解: 应选择 C ", Nav.text(p2, R.id.explain));
		ImageView picture = (ImageView) p2.findViewById(R.id.questoin_image);
		assertNotNull(picture.getDrawable());
		picture.performClick();
		// The picture tap starts the enlarged-image screen with extra "id" set to 2; building it
		// from that intent shows that it loads a drawable.
		Intent big = shadowOf(exe).getNextStartedActivity();
		assertEquals(ShowWebImageActivity.class.getName(), big.getComponent().getClassName());
		assertEquals(2, big.getIntExtra("id", 0));
		Activity enlarged = Robolectric.buildActivity(ShowWebImageActivity.class, big).setup().get();
		assertNotNull(((ImageView) enlarged.findViewById(R.id.web_image)).getDrawable());

		// favourite, report
		exe.findViewById(R.id.faverite).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Db.get("select faverite from question_record where id=2"));
		p2.findViewById(R.id.error_report).performClick();
		assertEquals("反馈", ShadowToast.getTextOfLatestToast());

		// browse mode shows every explanation
		exe.findViewById(R.id.submit_exam).performClick();
		assertEquals("答题模式", Nav.text(exe, R.id.submit_or_showanswer));
		// Idling lets the pages rebind so page 2 shows its explanation.
		Nav.idle();
		assertEquals(View.VISIBLE, Nav.page(exe, 2).findViewById(R.id.explain_contain).getVisibility());

		// next, previous, seek
		exe.findViewById(R.id.btn_next).performClick();
		assertEquals(2, pager.getCurrentItem());
		exe.findViewById(R.id.btn_pre).performClick();
		assertEquals(1, pager.getCurrentItem());
		exe.findViewById(R.id.jump_to).performClick();
		SeekBar bar = (SeekBar) exe.findViewById(R.id.progress_seebar);
		assertTrue(bar.isShown());
		// Calls the listener directly: progress 9 followed by stop-tracking moves the pager to
		// index 9, which is page 10.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 9, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		Nav.idle();
		assertEquals(9, pager.getCurrentItem());

		// hide the question on page 10: stored, and the list closes up
		Nav.page(exe, 10).findViewById(R.id.ignore_this).performClick();
		assertEquals(1, Db.get("select ignore from question_record where id=10"));
		assertEquals(972, GlobalParams.exerciseIds.size());

		// leaving and coming back resumes at the last page
		exe.finish();
		// Reopening resumes at index 9 and loads 972 questions, so both the position and the
		// hidden mark outlive the finished screen.
		Activity again = Nav.tap(ways, R.id.way_of_order);
		assertEquals(9, ((ViewPager) again.findViewById(R.id.content_view_page)).getCurrentItem());
		assertEquals(972, GlobalParams.exerciseIds.size());
	}

	@Test
	public void multipleChoiceNeedsTwoPicksAndClipPlaysFromAssets() throws Exception {
		Activity ways = Nav.subject(4);
		Activity exe = Nav.tap(ways, R.id.way_of_random);
		// Random practice loads all 800 subject 4 questions. Only the count is checked, so the
		// screen is closed at once.
		assertEquals(800, GlobalParams.exerciseIds.size());
		exe.finish();
		exe = Nav.tap(ways, R.id.way_of_order);
		assertEquals("1/800", Nav.text(exe, R.id.bottom_mid_text));

		// question 2 (id 1538) is multiple choice, answer B C D
		View p = Nav.page(exe, 2);
		assertEquals(View.VISIBLE, p.findViewById(R.id.multi_submit).getVisibility());
		// A single pick is refused with a toast, and nothing is stored.
		p.findViewById(R.id.answer_crl).performClick();
		p.findViewById(R.id.multi_submit).performClick();
		assertEquals("必须选择两项以上", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Db.error(1538));
		// Adding B and D gives B, C and D, the stored answer, so 2 is expected.
		p.findViewById(R.id.answer_brl).performClick();
		p.findViewById(R.id.answer_drl).performClick();
		p.findViewById(R.id.multi_submit).performClick();
		assertEquals(2, Db.error(1538));

		// question 5 (id 1541) shows its clip, shipped uncompressed in assets/lessen4swf/
		ViewPager pager = (ViewPager) exe.findViewById(R.id.content_view_page);
		// Moves to index 4 (page 5) and idles so that page's clip container gets built.
		pager.setCurrentItem(4);
		Nav.idle();
		ViewGroup flash = (ViewGroup) Nav.page(exe, 5).findViewById(R.id.flash_container);
		assertEquals(View.VISIBLE, flash.getVisibility());
		assertTrue(flash.getChildAt(0) instanceof SurfaceView);
		// openFd works only on assets stored uncompressed, so a compressed clip would throw here.
		assertTrue(RuntimeEnvironment.getApplication().getAssets().openFd("lessen4swf/swf_1541.swf").getLength() > 0);

		// a clip's player is released when the next one starts and when its surface goes, also
		// while it is still preparing
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every player shadow created from now on. Each source gets a 3000 ms length and a
		// 500 ms preparation delay, so the players are still preparing during the callbacks below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 500));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) flash.getChildAt(0)).getFakeSurfaceHolder();
		SurfaceHolder.Callback surface = holder.getCallbacks().iterator().next();
		// Two creations make two players. The second must release the first, and destroying the
		// surface must release the second, all while the looper is never advanced past
		// preparation.
		surface.surfaceCreated(holder);
		surface.surfaceCreated(holder);
		surface.surfaceDestroyed(holder);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
