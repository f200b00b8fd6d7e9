/*
 * Drives the touch listener on MainLayout through AppHost's drag and swipe. Right swipes move to
 * older days and left swipes back toward today, and quick left flicks on page 0 bring a toast.
 * Swipes past DataRecord.MaxLength bring another toast. A nearly still touch toggles the panel,
 * and on page 0 a left drag pulls in a night view that snaps open past half and closes otherwise.
 */
package org.melnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotia.utils.DataRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paging, tap and the night view, from the touch listener on MainLayout. */
public class GestureTest extends AppHost {
	@Test
	public void swipesPageThroughTheDaysWithinTheirBounds() {
		MainActivity activity = launch();
		View main = activity.findViewById(R.id.MainLayout);
		AdapterViewFlipper flipper = activity.findViewById(R.id.flipper);
		swipe(activity, true);
		swipe(activity, true);
		assertEquals(2, flipper.getDisplayedChild());
		// txt_day shows the two-digit day of month, the last two characters of yyyyMMdd.
		assertEquals(AppHost.day(2).substring(6), text(activity, R.id.txt_day));
		swipe(activity, false);
		swipe(activity, false);
		assertEquals(0, flipper.getDisplayedChild());

		// Quick swipes to the left on page 0: the third and the fourth give the toast.
		drag(main, 250, 200, 50, 200, 0);
		drag(main, 250, 200, 50, 200, 0);
		// Two flicks bring no toast yet; after five flicks there are two.
		assertEquals(0, ShadowToast.shownToastCount());
		drag(main, 250, 200, 50, 200, 0);
		drag(main, 250, 200, 50, 200, 0);
		drag(main, 250, 200, 50, 200, 0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("明天的惊喜，等待明天的你来发现...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, flipper.getDisplayedChild());

		// A static shared across the process; with 1, page 1 is the oldest allowed.
		DataRecord.MaxLength = 1; // the last picture is one day old
		swipe(activity, true);
		swipe(activity, true);
		// The second swipe is refused: the flipper stays on page 1 and a toast is shown.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("过去的时光在记忆中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapHidesAndShowsThePanel() {
		MainActivity activity = launch();
		View main = activity.findViewById(R.id.MainLayout);
		View panel = page(activity).findViewById(R.id.calendar_view);
		// A 5-px move still counts as a tap and hides the panel; a second tap shows it again.
		drag(main, 160, 200, 165, 205, 0);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		drag(main, 160, 200, 160, 200, 0);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void nightViewIsPulledInOnPageZeroOnly() {
		MainActivity activity = launch();
		View main = activity.findViewById(R.id.MainLayout);
		AdapterViewFlipper flipper = activity.findViewById(R.id.flipper);
		// Four fifths of the screen width, divided first: a 320-px screen gives 64 * 4 = 256, the
		// flipper's scroll when the night view is fully open.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth() / 5 * 4;

		// 100 px of a 256-px-or-so night view is under half, so it closes again.
		drag(main, 300, 200, 200, 200, 4); // less than half shown: it closes
		assertNull(activity.findViewById(R.id.nightImage));
		assertEquals(0, flipper.getScrollX());

		// 250 px is past half, so it snaps fully open.
		drag(main, 300, 200, 50, 200, 5); // more than half: it snaps open
		ImageView image = activity.findViewById(R.id.nightImage);
		assertNotNull(image);
		assertEquals(width, flipper.getScrollX());
		assertEquals(0, ((View) image.getParent()).getScrollX());
		assertEquals("明天\n期待新的\n惊喜\n与感动", ((TextView) activity.findViewById(R.id.nightText)).getText().toString());
		AnimationDrawable frames = (AnimationDrawable) image.getBackground();
		// A looping frame animation of at least two frames that is already running.
		assertTrue(frames.isRunning() && !frames.isOneShot() && frames.getNumberOfFrames() >= 2);

		swipe(activity, true); // a right swipe closes it
		assertNull(activity.findViewById(R.id.nightImage));
		assertEquals(0, flipper.getScrollX());
		assertEquals(0, flipper.getDisplayedChild());

		swipe(activity, true);
		// From page 1 the same drag only pages back to 0 and does not open the night view.
		drag(main, 300, 200, 50, 200, 5); // on page 1 it only pages back
		assertNull(activity.findViewById(R.id.nightImage));
		assertEquals(0, flipper.getDisplayedChild());
	}
}
