/*
 * Lists the current user's study records page by page with pull-to-refresh and load-more, and
 * opens the matching detail screen when a record is tapped. loaddata fetches a page on a worker
 * thread into sublist and posts message 0. The main-thread handler then replaces or extends list,
 * hands it to the adapter and sets whether more pages can load. The query uses the stored user id
 * and the "isBx" value from the launching intent.
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;
import cn.brirador.dmmwsa.widget.MaterialRefreshLayout;
import cn.brirador.dmmwsa.widget.MaterialRefreshListener;
import cn.brirador.dmmwsadapter.StudyRecordAdapter;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import java.util.List;

/**
 * 我的学习记录
 */
public class StudyRecordActivity extends Activity {

	private Context context = this;
	private TitleBarInitHelper helper;
	private RecyclerView rv;
	private StudyRecordAdapter adapter;
	private List<Study> list;
	private List<Study> sublist;

	private MaterialRefreshLayout mater;

	/**
	 * Both pmid and isBx are overwritten in initUI before the first load: pmid from shared
	 * preferences and isBx from the intent.
	 */
	private String pmid = "2635";
	private String isBx = "3";
	private int page = 1;// 页码
	private int pagesize = 20;// 每页数据条数

	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_study_record_layout);
		helper = new TitleBarInitHelper(context);
		helper.setTitleBarStyle("我的学习记录", true, false);
		initUI();
		addEvent();
	}

	private void initUI() {
		isBx = getIntent().getStringExtra("isBx");
		pmid = ZxSharedUtils.getInstance().getSharedPreferences()
				.getString(ShowFlagHelper.USER_ID, "");
		mater = (MaterialRefreshLayout) findViewById(R.id.mater);
		rv = (RecyclerView) findViewById(R.id.list);
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(manager);
		adapter = new StudyRecordAdapter();
		rv.setAdapter(adapter);
		helper.setLoadUi(0, "");
		loaddata();
	}

	private void addEvent() {
		mater.setMaterialRefreshListener(refreshListener);
		adapter.setOnItemClickListener(listener);
	}

	private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			// Starting again at page 1 makes the handler replace the list rather than append to
			// it.
			isRefresh = true;
			page = 1;
			loaddata();
		}

		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			isRefresh = false;
			loaddata();
		}
	};

	StudyRecordAdapter.OnItemClickListener listener = new StudyRecordAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			String typed = list.get(position).getTyped();
			String link = list.get(position).getOtherlink();
			// Records with an external link open StudyOtherActivity; otherwise typed "1" opens the
			// video screen and any other value opens the word screen, each with the record id
			// under "id".
			if (StringUtils.notEmpty(link)) {
				startActivity(new Intent(context, StudyOtherActivity.class)
						.putExtra("id", list.get(position).getId()));
			} else {
				if ("1".equals(typed)) {
					startActivity(new Intent(context, StudyVideoActivity.class)
							.putExtra("id", list.get(position).getId()));
				} else {
					startActivity(new Intent(context, StudyWordActivity.class)
							.putExtra("id", list.get(position).getId()));
				}
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				helper.setLoadUi(1, "");
				if (isRefresh) {
					list = sublist;
					mater.finishRefresh();
				} else {
					// page was already advanced by the worker, so 2 means the first page just
					// arrived and replaces list; higher values append, for example page 3 after
					// page 2 has loaded.
					if (page == 2) {
						list = sublist;
					} else {
						list.addAll(sublist);
					}
					mater.finishRefreshLoadMore();
				}

				adapter.setData(list);
				setCanLoadMore();
				break;

			}
		}
	};

	private void loaddata() {
		new Thread(new Runnable() {
			public void run() {
				// The post-increment sends the current page and moves page on for the next
				// load-more.
				sublist = ZxDataHelper.getInstance().getStudyRecordList(pmid,
						isBx, page++, pagesize);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void setCanLoadMore() {
		int size = sublist == null ? 0 : sublist.size();
		// Example with pagesize 20: a full page of 20 keeps load-more on, while 7 items, an empty
		// result or null turn it off.
		if (size > 0 && (size % pagesize == 0)) {
			mater.setLoadMore(true);
		} else {
			mater.setLoadMore(false);
		}
	}

}
