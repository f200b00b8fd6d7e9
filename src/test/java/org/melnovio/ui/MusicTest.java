/*
 * Tests the play/pause button on today's page, with a 100-second track registered in the shadow
 * MediaPlayer. The tests check the button's drawable, that the SeekBar moves only while playing,
 * and that a page swipe stops playback. After each test the current player, if any, is stopped so
 * its progress loop does not run on.
 */
package org.melnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import com.branotia.utils.DataRecord;

import org.junit.After;
import org.junit.Test;

/** Each page's play/pause button. */
public class MusicTest extends AppHost {
	MainActivity activity;
	View button;
	SeekBar bar;

	void launchWithMusic() throws Exception {
		// Only texts, no photo: the music button appears once they are shown.
		putDay(0, null, DayContentTest.txt("0\n0杭州\n0\n01\n0Song\n"));
		registerMusic(0, 100000);
		activity = launch();
		DayContentTest.untilTextsShown(activity);
		button = page(activity).findViewById(R.id.music_button);
		bar = page(activity).findViewById(R.id.skbProgress);
	}

	int drawable() {
		// Which drawable resource the button's background was created from.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@After
	public void stopMusic() {
		if (DataRecord.now_player != null)
			DataRecord.now_player.stop();
	}

	@Test
	public void tapsPlayPauseAndPlayAgain() throws Exception {
		launchWithMusic();
		button.performClick();
		assertEquals(R.drawable.music_pause, drawable());
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleUntil(() -> bar.getProgress() >= 3); // 3 s of 100
		int played = bar.getProgress();

		button.performClick();
		assertEquals(R.drawable.music_play, drawable());
		idle(5000);
		// While paused the progress loop still runs but leaves the bar where it was.
		assertEquals(played, bar.getProgress());

		button.performClick();
		assertEquals(R.drawable.music_pause, drawable());
		idle(5000);
		// Five more seconds of looper time should add five steps; at least four leaves room for
		// where the ticks fall.
		assertTrue(bar.getProgress() >= played + 4);
	}

	@Test
	public void aPageSwipeStopsIt() throws Exception {
		launchWithMusic();
		button.performClick();
		idleUntil(() -> bar.getProgress() >= 2);
		View main = activity.findViewById(R.id.MainLayout);
		swipe(activity, true);
		int played = bar.getProgress();
		idle(5000);
		// The swipe stopped the player, so the bar no longer moves.
		assertEquals(played, bar.getProgress());
		swipe(activity, false); // back: stops the same player again
		assertEquals(0, ((android.widget.AdapterViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
	}
}
