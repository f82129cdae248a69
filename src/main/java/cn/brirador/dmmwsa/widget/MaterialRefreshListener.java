/*
 * Release callbacks; call the matching finish method afterwards so another can fire.
 */
package cn.brirador.dmmwsa.widget;

/**
 * 下拉刷新/上拉加载更多的回调
 */
public interface MaterialRefreshListener {

	void onRefresh(MaterialRefreshLayout materialRefreshLayout);

	void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
