// Stand-in for Vitamio's MediaPlayer, written for this app (StudyVideoActivity): the listener
// types and constants it uses, over a wrapped android.media.MediaPlayer (which may be null).
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;

	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/** Nothing to do: the platform player manages its own buffer. */
	public void setBufferSize(long bufferSize) {
	}

	/**
	 * Hands the speed on through PlaybackParams, but only while the wrapped player is playing: on
	 * a prepared or paused platform player a non-zero speed would start playback, which Vitamio's
	 * call does not do.
	 */
	public void setPlaybackSpeed(float speed) {
		if (player == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		try {
			if (player.isPlaying()) {
				player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
			}
		} catch (IllegalStateException e) {
			// Not in a state that takes a speed; the call is ignored.
		} catch (IllegalArgumentException e) {
			// A speed the platform player refuses; the call is ignored.
		}
	}
}
