/*
 * Counts whole seconds on the main thread. start posts a one-second tick that increments the
 * count, reports it and reposts itself until stop or the maximum is reached. stop removes any
 * pending tick and reports onEnd only while a run is active, so onEnd comes once per run.
 * getInstance returns a new meter on each call, so callers share no state.
 */
package cn.brirador.dmmwsutils;

import android.os.Handler;
import android.os.Looper;

/**
 * 计时器：开始后每秒回调一次已计时秒数，达到最大时长(大于0时)或停止时结束
 */
public class TimeMeter {

	private Handler handler = new Handler(Looper.getMainLooper());
	private OnTimerLisener lisener;
	private long maxTime = 0;
	private long inTime = 0;
	private boolean running = false;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			inTime++;
			if (lisener != null) {
				lisener.onInTime(inTime);
			}
			// With maxTime 3 the listener sees 1, 2 and 3, and the third tick stops the meter;
			// with 0 the meter never stops by itself.
			if (maxTime > 0 && inTime >= maxTime) {
				stop();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * @return 新的计时器
	 */
	public static TimeMeter getInstance() {
		return new TimeMeter();
	}

	/**
	 * @param maxTime 最大计时秒数，0为不限
	 */
	public TimeMeter setMaxTime(long maxTime) {
		this.maxTime = maxTime;
		return this;
	}

	public void setTimerLisener(OnTimerLisener lisener) {
		this.lisener = lisener;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		inTime = 0;
		if (lisener != null) {
			lisener.onStart();
		}
		handler.postDelayed(tick, 1000);
	}

	public void stop() {
		handler.removeCallbacks(tick);
		if (running) {
			running = false;
			if (lisener != null) {
				lisener.onEnd();
			}
		}
	}

	public interface OnTimerLisener {
		void onStart();

		void onInTime(long inTime);

		void onEnd();
	}
}
