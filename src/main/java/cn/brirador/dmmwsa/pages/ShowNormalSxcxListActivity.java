/*
 * Lists matter-query results in a pull-to-refresh list, starting from a first page passed in the
 * intent and fetching later pages on a background thread. addEvent stores that first page in
 * subList, advances currentPage to 2 and posts message 0. The handler then moves subList into list
 * and the adapter on the main thread, and either leaves the loading view or shows an empty notice.
 * Pull-down resets to page 1 and replaces the list, while pull-up appends. FLAG_IS_FROM_MSDB picks
 * whether one query or two merged queries fill each page.
 */
package cn.brirador.dmmwsa.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalSxcxDetailsActivity;
import cn.brirador.dmmwsa.qgpt.normal.help.ShowSxcxListAdapter;
import cn.brirador.dmmwsa.qgpt.qcdl.ShowQgptQcdlDetailsActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.mwsview.DragListView;

import java.util.List;

// 普通的事项查询结果
// 来自民生代办以及党群管理工作模块（依据）
public class ShowNormalSxcxListActivity extends ShowModelQgptActivity {
	private Context context = this;

	private DragListView dragListView;
	private ViewSwitcher viewSwitcher;

	// 获取机主信息
	private String card_infor;
	private String phone;
	// 适配器init
	private ShowSxcxListAdapter adapter;
	private List<FYXXdataInfo> qcdlList;
	// 当前页面作为标识,利用大小的数据
	private int pageSize = 50;
	/**
	 * Next page to fetch. It is 1 before the intent's page is consumed and is advanced after each
	 * fetch.
	 */
	private int currentPage = 1;
	// 对拖拽面板进行判断
	// 是否是下拉和松开刷新,true是下拉 false是上拉
	private boolean isReflushLoadingFlag = false;
	// 是否是来自民生代办
	// true 表示来自民生代办，false 表示来自党群信息管理
	private boolean isFromMsdbFlag = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 如果是下拉刷新
				if (isReflushLoadingFlag) {
					// On refresh, the load-more footer is re-added, then removed if the previous
					// list held fewer than pageSize rows. After that, list is replaced by the new
					// first page.
					dragListView.setLoadMoreView(context);
					dragListView.onRefreshComplete();
					// 因为没有加载上拉还没有监听器,因此去除--
					if (list != null && list.size() < pageSize)
						dragListView.setremoveLoadMoreView();
					// 是否加载更多---
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {// 如果是上拉加载
					dragListView.onLoadMoreComplete(false);
					dragListView.setremoveLoadMoreView();
					// For pull-up or the initial page, an empty result with currentPage at 2 means
					// the first page had nothing, so -1 is posted. An empty later page only leaves
					// the footer removed.
					if (subList == null || subList.size() == 0) {
						// 没有数据,
						if (currentPage == 2) {
							// 第一次数据加载完成后没有数据
							handler.sendEmptyMessage(-1);
							return;
						}

					} else
						// 有数据
						handler.sendEmptyMessage(1);
				}
			} else if (msg.what == 1) {// 需要有上拉加载的状态的时候
				// currentPage is 2 right after the first page is taken, so that page replaces the
				// list and the switcher leaves the loading view shown in initView. Later pages are
				// appended.
				if (currentPage == 2) {
					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// 切换到上一个页面
					viewSwitcher.showPrevious();
				} else // 显示新的数据的情况--注意新旧数据
				{
					list.addAll(subList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				adjustShowLoadingMore();

			} else if (msg.what == -1) {
				// 直接从进度条的刷新状态回到正常的状态,不用处理
				viewSwitcher.showPrevious();
				adapter.setList(null);
				adapter.notifyDataSetChanged();
				ShowToast("查询数据为空");
				return;
			}
		}
	};
	/**
	 * list is what the adapter shows. subList holds the last fetched page and is written by the
	 * fetch thread before it posts to the handler.
	 */
	private List<FYXXdataInfo> list;
	private List<FYXXdataInfo> subList;

	// 核实项目事项列表，进入具体事项
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/** 核实项目事项列表，进入具体事项 **/
			// 判断是否有网络-----
			if (model.isNetworkAvailable()) {
				Intent intent = new Intent();
				// 进入具体事项----
				String tags = adapter.getItem(position - 1).getOrgid();
				// Items whose orgid is "5" open the Qcdl detail screen with their id. All others
				// open the normal detail screen with id, type and orgid.
				if ("5".equals(tags)) {
					intent.setClass(context, ShowQgptQcdlDetailsActivity.class);
					intent.putExtra("id", adapter.getItem(position - 1).getId());
					intent.putExtra("FLAG_IS_FROM_QCDL", true);
				} else {
					intent.setClass(context, ShowNormalSxcxDetailsActivity.class);
					intent.putExtra("FLAG_SXCX_ITME_ID", adapter.getItem(position - 1).getId());
					intent.putExtra("FLAG_SXCX_ITME_FYQD", adapter.getItem(position - 1).getSxlx());
					intent.putExtra("FLAG_SXCX_ITME_FROM", adapter.getItem(position - 1).getOrgid());
				}
				goActivity(intent);
			} else {
				ShowToast("当前网络不可用,请检查您的网络!");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_show_sxcx_list);
		initView();
		addEvent();
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		// Read first because it picks the title here and the query used in loadingMoreData.
		isFromMsdbFlag = getIntent().getBooleanExtra("FLAG_IS_FROM_MSDB", false);
		if (isFromMsdbFlag)
			doSetTitleBar(true, "查询的民事代办", false);
		else
			doSetTitleBar(true, "查询的事项列表", false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.loading);
		// Shows the loading view until the handler calls showPrevious.
		viewSwitcher.showNext();
		// 数据适配器
		dragListView = (DragListView) findViewById(R.id.mdv);
		adapter = new ShowSxcxListAdapter(context);
		dragListView.setAdapter(adapter);

	}

	private void addEvent() {
		// 核实项目事项列表，进入具体事项
		dragListView.setOnItemClickListener(itemClickListener);
		dragListView.setOnRefreshListener(refreshLoadingMoreListener);

		Intent it = getIntent();
		card_infor = it.getStringExtra("FLAG_SXCX_CARD_INFOR");
		phone = it.getStringExtra("FLAG_SXCX_PHONE");
		// 获取当前数据
		subList = (List<FYXXdataInfo>) it.getSerializableExtra("FLAG_SXCX_LIST_ENTRY");
		currentPage++;
		handler.sendEmptyMessage(0);
	}

	// 下拉刷新
	private DragListView.OnRefreshLoadingMoreListener refreshLoadingMoreListener = new DragListView.OnRefreshLoadingMoreListener() {

		@Override
		public void onRefresh() {
			// 下拉刷新重新加载第一页
			isReflushLoadingFlag = true;
			// Reset so the fetch reads page 1; currentPage is 2 after it.
			currentPage = 1;
			loadingMoreData();
		}

		@Override
		public void onLoadMore() {
			/** 上拉刷新 **/
			isReflushLoadingFlag = false;
			loadingMoreData();
		}
	};

	/**
	 * 刷新更多数据,通过一个页面来实现
	 */
	private void loadingMoreData() {
		new Thread() {
			public void run() {
				// 针对不同的list进行数据初始化
				if (isFromMsdbFlag)
					subList = ShowDataApplyHelpor.getInstall(shared).getSXCXListData("Peo_QcdlgroupGz2",
							currentPage++, pageSize, card_infor, phone);
				else {
					subList = ShowDataApplyHelpor.getInstall(shared).getSXCXListData(
							"SelectRegister", currentPage, pageSize,
							card_infor, phone);
					qcdlList = 
							ShowDataApplyHelpor.getInstall(shared).getSXCXListData(
									"Peo_QcdlgroupGz2", currentPage++, pageSize,
									card_infor, phone);
					subList.addAll(qcdlList);
				}
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	private void adjustShowLoadingMore() {
		// A size that is a whole number of pages means more may follow: 50 rows keeps the
		// load-more footer, while 37 removes it.
		if (list.size() % pageSize == 0)
			dragListView.setLoadMoreView(context);
		else
			dragListView.setremoveLoadMoreView();
	}

}
