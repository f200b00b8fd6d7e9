package org.melnovio.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import local.oss.OssStandInServer;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for tests and the start: a stand-in OSS server on an empty bucket folder for each
 * test, launching, and a finger on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Path root;
	protected OssStandInServer server;

	@Before
	public void startServer() throws Exception {
		root = folder.getRoot().toPath();
		server = new OssStandInServer(root);
		// Set before any launch, because the download code reads this system property on every
		// request.
		System.setProperty("oss.endpoint", server.endpoint());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** yyyyMMdd of the day daysBack before today, as PhotoAdapter names a page's objects. */
	static String day(int daysBack) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -daysBack);
		// Uses the default locale and the date daysBack days before the current one; daysBack 0
		// gives today.
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/** Puts a day's photo and text into the bucket dailygift; null leaves one out. */
	void putDay(int daysBack, byte[] png, byte[] txt) throws Exception {
		// The folder under root is the bucket dailygift; the files under it are named as the keys
		// picture/<yyyyMMdd>.png and .txt, which the tests load.
		Path folder = Files.createDirectories(root.resolve("dailygift/picture"));
		if (png != null)
			Files.write(folder.resolve(day(daysBack) + ".png"), png);
		if (txt != null)
			Files.write(folder.resolve(day(daysBack) + ".txt"), txt);
	}

	/** Registers a day's music with Robolectric's MediaPlayer, as the host must. */
	static void registerMusic(int daysBack, int durationMs) {
		// The address must match the data source the app sets exactly, or the shadow has no media
		// info for it. The second MediaInfo argument here is 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/music/" + day(daysBack) + ".mp3"),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** Launches MainActivity as Android would and runs it past the opening animation. */
	static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View main = activity.findViewById(R.id.MainLayout);
		// The opening screen is removed once the launch is done, which leaves MainLayout with a
		// single child.
		idleUntil(() -> ((ViewGroup) main).getChildCount() == 1);
		return activity;
	}

	/** The page on display. */
	static View page(MainActivity activity) {
		return ((AdapterViewFlipper) activity.findViewById(R.id.flipper)).getCurrentView();
	}

	static String text(MainActivity activity, int id) {
		return ((TextView) page(activity).findViewById(id)).getText().toString();
	}

	/** Runs the main looper, and lets background work post to it, until cond holds (10 s at most). */
	static void idleUntil(BooleanSupplier cond) {
		// At most 200 rounds. Each round advances 100 ms of looper time and sleeps 50 ms of real
		// time, so download threads get real time to post their results; the 50 ms sleeps alone
		// add up to the 10 s.
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
			idle(100);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checked once more after the loop, so running out of rounds fails with "timed out".
		Assert.assertTrue("timed out", cond.getAsBoolean());
	}

	static void idle(int ms) {
		// Advances the paused main looper's clock by ms and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger from (x0, y0) to (x1, y1) in moves steps, the main looper run after each event. */
	static void drag(View view, int x0, int y0, int x1, int y1, int moves) {
		// Every event carries this down time, so together they form one gesture.
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= moves; i++)
			touch(view, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
		touch(view, down, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A swipe of 200 px to the right (to older days) or to the left. */
	static void swipe(MainActivity activity, boolean right) {
		// A right swipe goes from x 50 to 250 and a left one from 250 to 50, both at y 200, in 4
		// moves.
		drag(activity.findViewById(R.id.MainLayout), right ? 50 : 250, 200, right ? 250 : 50, 200, 4);
	}

	private static void touch(View view, long down, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Advances the clock 20 ms after each event, so successive events have later times, which
		// gives the gesture a finite speed, and pending posts run.
		idle(20);
	}
}
