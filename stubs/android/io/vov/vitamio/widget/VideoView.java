// Stand-in for the customised Vitamio VideoView this app calls (StudyVideoActivity): the platform
// VideoView with Vitamio-typed listeners adapted onto the platform ones, and an
// OnVideoViewStateListener told the play state after each start(), pause() and stopPlayback().
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	public static final int VIDEO_LAYOUT_SCALE = 1;

	public interface OnVideoViewStateListener {
		void videostate(boolean isPlaying);
	}

	private OnVideoViewStateListener stateListener;

	private MediaPlayer.OnPreparedListener preparedListener;

	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

	/** Set once the buffering adapter has replaced the platform view's own one on a player. */
	private boolean bufferingHooked;

	private int bufferPercent;

	/**
	 * The platform view only takes a prepared listener, so buffering updates are hooked onto the
	 * player when it is prepared, before the Vitamio prepared listener is told.
	 */
	private final android.media.MediaPlayer.OnPreparedListener preparedAdapter = new android.media.MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(android.media.MediaPlayer mp) {
			if (mp != null && bufferingListener != null) {
				bufferingHooked = true;
				bufferPercent = 0;
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer player, int percent) {
						bufferPercent = percent;
						if (bufferingListener != null) {
							bufferingListener.onBufferingUpdate(new MediaPlayer(player), percent);
						}
					}
				});
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(new MediaPlayer(mp));
			}
		}
	};

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Nothing to do: the platform view already scales the video to fit, keeping its aspect. */
	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setMediaController(io.vov.vitamio.widget.MediaController controller) {
		super.setMediaController(controller);
	}

	public void setOnVideoViewStateListener(OnVideoViewStateListener listener) {
		stateListener = listener;
	}

	public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
		super.setOnInfoListener(listener == null ? null : new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return listener.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(listener == null ? null : new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				listener.onCompletion(new MediaPlayer(mp));
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
		super.setOnPreparedListener(preparedAdapter);
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
		super.setOnPreparedListener(preparedAdapter);
	}

	@Override
	public int getBufferPercentage() {
		return bufferingHooked ? bufferPercent : super.getBufferPercentage();
	}

	@Override
	public void start() {
		super.start();
		notifyState(true);
	}

	@Override
	public void pause() {
		super.pause();
		notifyState(false);
	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		bufferingHooked = false;
		notifyState(false);
	}

	private void notifyState(boolean playing) {
		if (stateListener != null) {
			stateListener.videostate(playing);
		}
	}
}
