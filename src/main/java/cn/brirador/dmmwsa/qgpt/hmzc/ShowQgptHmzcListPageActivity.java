/*
 * Shows a paged policy list for the logged-in unit, with pull-to-refresh and load-more. loaddata
 * fetches one page of pagesize entries on a worker thread into sublist. The handler then merges it
 * into list: it replaces list on a refresh or on the first page, and appends otherwise. The page
 * counter, isRefresh and sublist are the state shared between the listeners, the worker and the
 * handler. Each fetch increments page after using it.
 */
package cn.brirador.dmmwsa.qgpt.hmzc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.widget.MaterialRefreshLayout;
import cn.brirador.dmmwsa.widget.MaterialRefreshListener;
import cn.brirador.dmmwsadapter.ShowQgptHmzcAdapter;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 惠民政策列表，下拉刷新、上拉加载更多
 */
public class ShowQgptHmzcListPageActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	private MaterialRefreshLayout mater;
	private ShowQgptHmzcAdapter adapter;
	/**
	 * list is what the adapter and item clicks read; sublist holds only the latest page.
	 */
	private List<ShowQgptHmzcEntry> list, sublist;
	/**
	 * page is the next page to request, so after the first fetch it is already 2.
	 */
	private int page = 1, pagesize = 10;
	private boolean isRefresh = false;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_list);
		doSetTitleBar(true, "惠民政策", false);
		helper = new ProgressHelper(this);
		orgId = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "15115");
		mater = (MaterialRefreshLayout) findViewById(R.id.mater);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ShowQgptHmzcAdapter(this, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowQgptHmzcListPageActivity.this, ShowQgptHmzcDetailsPageActivity.class);
				// Reads from list, the same list the adapter shows, so the position maps directly
				// to an entry.
				intent.putExtra("ENTRY_ID", list.get(position).getId());
				intent.putExtra("ENTRY_FROM", list.get(position).getFrom());
				intent.putExtra("FLAG_IS_FROM_TYPE", list.get(position).getType());
				goActivity(intent);
			}
		});
		mater.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				isRefresh = true;
				// Resetting to 1 makes the next fetch request the first page again.
				page = 1;
				loaddata();
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				isRefresh = false;
				loaddata();
			}
		});
		helper.setLoadUi(0, "");
		loaddata();
	}

	/**
	 * 后台加载一页，page在请求时加一，handler据此判断是否为第一页
	 */
	private void loaddata() {
		new Thread() {
			@Override
			public void run() {
				// page++ passes the current value and then advances it. For example, requesting
				// page 1 leaves page at 2.
				sublist = ShowQgptDataApplyHelpor.getInstall(shared).getQgptHmzcListData(orgId, "0", "", page++, pagesize);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The error screen appears only when nothing has loaded at all. A later page that
			// fails keeps the rows already shown.
			if (sublist == null && list == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
				return;
			}
			helper.setLoadUi(1, "");
			// page == 2 means the request was for page 1, so the first load replaces the list
			// rather than appending to it.
			if (isRefresh || page == 2) {
				list = sublist;
			} else if (sublist != null) {
				list.addAll(sublist);
			}
			// Both indicators are stopped, whichever gesture started the load.
			mater.finishRefresh();
			mater.finishRefreshLoadMore();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
			// 取到整页时才可以加载更多
			int count = sublist == null ? 0 : sublist.size();
			// With pagesize 10, a page of 10 rows enables load-more, while 7 or 0 rows disables
			// it.
			mater.setLoadMore(count > 0 && count % pagesize == 0);
		}
	};
}
