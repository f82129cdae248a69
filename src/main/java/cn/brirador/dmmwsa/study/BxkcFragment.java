/*
 * Shows a paged, pull-to-refresh list of courses from ZxDataHelper.getKcList, optionally filtered
 * by a chosen type code, and opens a detail screen for a tapped item. Each load runs on a new
 * thread that stores its page in sublist and posts message 0. The main-thread handler then
 * replaces or extends list, feeds the adapter and decides whether load-more stays on. The fields
 * page, isRefresh, code and sublist carry state between the refresh listener, the worker thread
 * and the handler. Tapping the type label fetches type entries on another thread and shows them
 * through TypeDialog; the selection comes back as message 3, which restarts loading from page 1.
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.widget.MaterialRefreshLayout;
import cn.brirador.dmmwsa.widget.MaterialRefreshListener;
import cn.brirador.dmmwsadapter.StudyAdapter;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsentry.TypeEntry;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.TypeDialog;
import cn.brirador.dmmwsutils.ZxDataHelper;

import java.util.List;

/**
 * 必修课程
 */
public class BxkcFragment extends Fragment {

	private ProgressHelper helper;
	private RecyclerView rv;
	private TextView typetv;
	private StudyAdapter adapter;
	private List<Study> list;
	private List<Study> sublist;
	private MaterialRefreshLayout mater;
	/**
	 * Next page to request. loaddata sends it and then increments it, so after a first-page load
	 * it reads 2, which the handler uses to tell a first page from a later one.
	 */
	private int page = 1;// 页码
	private int pagesize = 20;// 每页数据条数
	private boolean isRefresh = false;
	private List<TypeEntry> types;
	private ProgressDialog dialog;
	/**
	 * Type id passed to getKcList; it stays null until a type is chosen through the dialog or
	 * doReflushShow.
	 */
	private String code;

	public static BxkcFragment getInstance() {
		BxkcFragment fragment = new BxkcFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_study_flist_layout, container,
				false);
		helper = new ProgressHelper(getActivity(), view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		addEvent(view);
	}

	private void initUI(View view) {
		mater = (MaterialRefreshLayout) view.findViewById(R.id.mater);
		rv = (RecyclerView) view.findViewById(R.id.list);
		typetv = (TextView) view.findViewById(R.id.kc_type);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(manager);
		adapter = new StudyAdapter();
		rv.setAdapter(adapter);
		// Enters load state 0 before the first fetch; handler case 0 moves it to state 1 once data
		// arrives.
		helper.setLoadUi(0, "");
		loaddata();
	}

	private void addEvent(View v) {
		mater.setMaterialRefreshListener(refreshListener);
		adapter.setOnItemClickListener(listener);
		typetv.setOnClickListener(typeClickListener);
	}

	private View.OnClickListener typeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The ProgressDialog in getTypeList is not cancelable, which holds off further taps
			// until the type list arrives and message 2 dismisses it.
			if (v.getId() == R.id.kc_type) {
				v.setClickable(false);
				getTypeList();
				v.setClickable(true);
			}
		};
	};

	private MaterialRefreshListener refreshListener = new MaterialRefreshListener() {

		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			isRefresh = true;
			// Resets to the first page; with isRefresh true the handler replaces list instead of
			// appending.
			page = 1;
			loaddata();
		}

		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			// Leaves page as advanced by the previous load, so the following page is fetched and
			// appended.
			isRefresh = false;
			loaddata();
		}
	};

	StudyAdapter.OnItemClickListener listener = new StudyAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(View v, int position) {
			String typed = list.get(position).getTyped();
			String link = list.get(position).getOtherlink();
			// Items with an external link open StudyOtherActivity; otherwise typed "1" opens the
			// video screen and any other value, including null, opens the word screen. Each screen
			// receives the item id under "id".
			if (StringUtils.notEmpty(link)) {
				startActivity(new Intent(getActivity(),
						StudyOtherActivity.class).putExtra("id", list
						.get(position).getId()));
			} else {
				if ("1".equals(typed)) {
					startActivity(new Intent(getActivity(),
							StudyVideoActivity.class).putExtra("id", list
							.get(position).getId()));
				} else {
					startActivity(new Intent(getActivity(),
							StudyWordActivity.class).putExtra("id", list
							.get(position).getId()));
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
				// A pull refresh always replaces the list and closes the refresh indicator.
				if (isRefresh) {
					list = sublist;
					mater.finishRefresh();
				} else {
					// Example: load-more after page 1 requests page 2 and leaves page at 3, so the
					// else branch appends; a type change requests page 1 and leaves page at 2, so
					// the list is replaced.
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
			case 2:
				dialog.dismiss();
				int size = types == null ? 0 : types.size();
				if (size > 0) {
					TypeDialog typeDialog = new TypeDialog(getActivity());
					// The selection is reported back to this handler as what 3, with the chosen
					// position in msg.obj.
					typeDialog.showNorDialog(handler, 3, "请选择课程类型", typetv, types);
				}
				break;
			case 3:
				// The position indexes types, whose entry 0 is the one prepended in getTypeList.
				int position = (Integer) msg.obj;
				code = types.get(position).getId();
				isRefresh = false;
				page = 1;
				loaddata();
				helper.setLoadUi(0, "");
				break;

			}
		}
	};

	/**
	 * Public way to apply a type id from outside; it does the same reset as case 3, so the loaded
	 * page replaces the list.
	 */
	public void doReflushShow(String choiceTypeId){
		code = choiceTypeId;
				isRefresh = false;
				page = 1;
				loaddata();
				helper.setLoadUi(0, "");
	}
	private void loaddata() {
		new Thread(new Runnable() {
			public void run() {
				// The post-increment sends the current page and advances it for the next call, on
				// this worker thread, before the message is posted.
				sublist = ZxDataHelper.getInstance().getKcList(code, "1", page++,
						pagesize);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void getTypeList() {
		dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		dialog.setMessage("正在加载中,请稍等...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				types = ZxDataHelper.getInstance().getKcLmList("1");
				// The prepended entry labelled 全部 sits at index 0, so positions from the dialog
				// count it.
				types.add(0, new TypeEntry("", "全部"));
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	private void setCanLoadMore() {
		int size = sublist == null ? 0 : sublist.size();
		// Load-more stays on only for a non-empty page whose size is a multiple of pagesize: 20
		// items enable it, while 13 or 0 disable it.
		if (size > 0 && (size % pagesize == 0)) {
			mater.setLoadMore(true);
		} else {
			mater.setLoadMore(false);
		}
	}

}
