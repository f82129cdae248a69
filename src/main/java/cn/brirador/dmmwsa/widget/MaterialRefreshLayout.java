/*
 * Wraps its first child and moves it by half the drag distance when the content cannot scroll
 * further in that direction. onInterceptTouchEvent records the start point and takes over a
 * vertical move past the touch slop. onTouchEvent then follows the drag. On release it fires
 * onRefresh for a downward drag of at least trigger, or onRefreshLoadMore for an upward one. The
 * refreshing and loading flags block further callbacks until finishRefresh or
 * finishRefreshLoadMore clears them.
 */
package cn.brirador.dmmwsa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 包裹一个可滚动内容的布局：内容在顶部时下拉刷新，在底部时上拉加载更多(需setLoadMore(true))
 */
public class MaterialRefreshLayout extends FrameLayout {

	private MaterialRefreshListener listener;
	private boolean loadMore = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private float downY;
	private int touchSlop;
	/** 触发刷新或加载更多的拖动距离 */
	private int trigger;

	public MaterialRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 64 dp in pixels; at density 2 that is 128 px of travel before release.
		trigger = (int) (64 * context.getResources().getDisplayMetrics().density);
	}

	public void setMaterialRefreshListener(MaterialRefreshListener listener) {
		this.listener = listener;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	public void finishRefresh() {
		refreshing = false;
	}

	public void finishRefreshLoadMore() {
		loading = false;
	}

	private View content() {
		return getChildAt(0);
	}

	private boolean canPullDown(float dy) {
		// canScrollVertically(-1) returning false means the content is already at its top.
		return dy > touchSlop && !refreshing && !content().canScrollVertically(-1);
	}

	private boolean canPullUp(float dy) {
		// A negative dy is an upward drag; loadMore must be switched on for this to pass.
		return dy < -touchSlop && loadMore && !loading && !content().canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// downY must be recorded here, because onTouchEvent measures every later move from it.
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return canPullDown(dy) || canPullUp(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Example: a 200 px pull moves the content by 100 px. A move that is not allowed snaps
			// it back to 0.
			content().setTranslationY(canPullDown(dy) || canPullUp(dy) ? dy / 2 : 0);
			return true;
		case MotionEvent.ACTION_UP:
			content().setTranslationY(0);
			// Both the trigger distance and the pull conditions are checked again at release, so a
			// drag that shrinks back before lifting fires nothing.
			if (listener != null && dy >= trigger && canPullDown(dy)) {
				refreshing = true;
				listener.onRefresh(this);
			} else if (listener != null && dy <= -trigger && canPullUp(dy)) {
				loading = true;
				listener.onRefreshLoadMore(this);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			content().setTranslationY(0);
			return true;
		default:
			return true;
		}
	}
}
