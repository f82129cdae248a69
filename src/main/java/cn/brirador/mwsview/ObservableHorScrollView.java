/*
 * Forwards each horizontal scroll change to one listener as the new x and its change, for instance
 * 120 and -30 after scrolling back from 150; vertical values are dropped.
 */
package cn.brirador.mwsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的HorizontalScrollView
 */
public class ObservableHorScrollView extends HorizontalScrollView {

	private OnScrollChangedListener listener;

	public ObservableHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, l - oldl);
		}
	}
}
