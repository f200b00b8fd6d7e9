/*
 * Wraps one MediaPlayer for one source. playUrl must come before prepare; prepare blocks, so it is
 * run off the main thread, and onPrepared then starts playback and begins a once-a-second progress
 * loop on the main looper. stop ends that loop and releases the player. After that the field is
 * null, so pause, play, prepare and a late onPrepared do nothing.
 */
package org.melnovio.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * Plays one day's music. playUrl sets the source, prepare (run on a thread of its own) prepares it
 * and playback starts once it is prepared. While it plays, the SeekBar follows the position.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener {
	private MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	/**
	 * Bound to the main looper so the SeekBar is always updated on the UI thread, even though
	 * prepare runs on another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	//每秒把播放进度更新到进度条上（主线程）
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer == null)
				return;
			int duration = mediaPlayer.getDuration();
			if (mediaPlayer.isPlaying() && duration > 0)
				skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
			// Reschedules itself even while paused: the bar stays still, but the loop keeps going
			// until stop removes it.
			handler.postDelayed(this, 1000);
		}
	};

	public MusicPlayer(SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
	}

	public void playUrl(String url) {
		try {
			mediaPlayer.setDataSource(url);
		} catch (IOException e) {
			Log.e("MusicPlayer", "无法打开 " + url, e);
		}
	}

	public void prepare() {
		// Read once, so the null check and prepare act on the same player even if stop clears the
		// field in between.
		MediaPlayer player = mediaPlayer;
		try {
			if (player != null)
				player.prepare();
		} catch (IOException | IllegalStateException e) {
			// stop() may free the player while it prepares.
			Log.e("MusicPlayer", "准备失败", e);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores a callback from a player that is no longer the current one, including after stop
		// has set the field to null.
		if (mp != mediaPlayer)
			return;
		mp.start();
		handler.post(updateProgress);
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	public void play() {
		if (mediaPlayer != null)
			mediaPlayer.start();
	}

	public void stop() {
		// Removed first, so that no further tick is posted once the player is released.
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
