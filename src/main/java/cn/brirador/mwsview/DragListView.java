/*
 * A ListView with pull-to-refresh and load-more, both reported to one listener. A downward drag of
 * more than 120 pixels that starts with the first row visible shows the header and calls
 * onRefresh. Reaching the last row or tapping the footer calls onLoadMore. The caller ends each
 * cycle with onRefreshComplete or onLoadMoreComplete, and the footer exists only between
 * setLoadMoreView and setremoveLoadMoreView.
 */
package cn.brirador.mwsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的ListView；首行为刷新提示(position 0)，加载更多显示在末行
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	private TextView header, footer;
	private OnRefreshLoadingMoreListener listener;
	private boolean hasLoadMore = false;
	/**
	 * True from a load request until onLoadMoreComplete, so that onScroll does not fire onLoadMore
	 * on every scroll frame at the bottom.
	 */
	private boolean loading = false;
	/**
	 * Holds the Y of the press when it began with the first row visible, or -1 so that the release
	 * cannot start a refresh.
	 */
	private float downY = -1;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout headerLayout = new FrameLayout(context);
		header = tip(context, "正在刷新...");
		header.setVisibility(View.GONE);
		headerLayout.addView(header);
		addHeaderView(headerLayout, null, false);
		footer = tip(context, "加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLoadMore();
			}
		});
		setOnScrollListener(this);
	}

	private static TextView tip(Context context, String text) {
		TextView tip = new TextView(context);
		tip.setText(text);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, 24, 0, 24);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示加载更多
	 */
	public void setLoadMoreView(Context context) {
		if (!hasLoadMore) {
			addFooterView(footer, null, false);
			hasLoadMore = true;
		}
	}

	/**
	 * 去掉加载更多
	 */
	public void setremoveLoadMoreView() {
		if (hasLoadMore) {
			removeFooterView(footer);
			hasLoadMore = false;
		}
	}

	public void onRefreshComplete() {
		header.setVisibility(View.GONE);
	}

	/**
	 * @param isNoMore 是否已没有更多数据
	 */
	public void onLoadMoreComplete(boolean isNoMore) {
		loading = false;
		footer.setText(isNoMore ? "没有更多了" : "加载更多");
	}

	private void doLoadMore() {
		// All three guards must hold: the footer is attached, no load is running and a listener is
		// set.
		if (hasLoadMore && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && ev.getY() - downY > 120
				&& listener != null) {
			header.setVisibility(View.VISIBLE);
			listener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the visible rows reach the total count; that count includes the header and
		// the footer.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasLoadMore) {
			doLoadMore();
		}
	}

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
