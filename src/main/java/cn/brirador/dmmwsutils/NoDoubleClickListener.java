/*
 * Click listener that forwards to onNoDoubleClick only when at least one second has passed since
 * the last forwarded click.
 */
package cn.brirador.dmmwsutils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击：距上次点击不足1秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY = 1000;
	/**
	 * Starting at -1000 lets the very first click pass even when elapsedRealtime is 0. Clicks that
	 * are ignored never move this timestamp.
	 */
	private long lastClickTime = -MIN_CLICK_DELAY;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime >= MIN_CLICK_DELAY) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	public abstract void onNoDoubleClick(View v);
}
