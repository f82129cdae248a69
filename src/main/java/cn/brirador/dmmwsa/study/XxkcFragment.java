/*
 * Shows a paged course list in a RecyclerView with pull-to-refresh and load-more. loaddata fetches
 * one page on a worker thread, filtered by code, and posts message 0. The handler then replaces
 * the list or appends to it. Choosing a category, either from this fragment's own label (messages
 * 2 and 3) or from the parent's doReflushShow, resets paging to page 1. page is raised right after
 * each request, so page==2 in the handler means the first page has just arrived.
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
 * 类描述: 选修课程<br>
 */
public class XxkcFragment extends Fragment {
	private ProgressHelper helper;
	private MaterialRefreshLayout mater;
	private RecyclerView rv;
	private StudyAdapter adapter;
	private List<Study> list,sublist;
	/**
	 * page is the next page to request; loaddata raises it after using it.
	 */
	private int page=1,pagesize=20;//pagesize是每页的个数
	private boolean isRefresh=false;//是刷新？还是auto loadmore?
	private List<TypeEntry> types;
	/**
	 * Stays null until a category is chosen and is passed as-is to getKcList.
	 */
	private String code;//课程类型tyoe

	private TextView typetv;//选择课程类别
	private ProgressDialog dialog;
	
	public static XxkcFragment getInstance() {
		XxkcFragment fragment=new XxkcFragment();
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.cloud_study_flist_layout, container, false);
		helper=new ProgressHelper(getActivity(),view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		addEvent();
	}
	/**
	 * 功能描述: <br>
	 * 初始化界面
	 */
	private void initUI(View view) {
		mater=(MaterialRefreshLayout)view.findViewById(R.id.mater);
		rv=(RecyclerView)view.findViewById(R.id.list);
		typetv=(TextView) view.findViewById(R.id.kc_type);
		//初始化控件
		LinearLayoutManager manager=new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(manager);
		//设置视图
		adapter=new StudyAdapter();
		rv.setAdapter(adapter);
		// 0 puts the progress view in its loading state; handler case 0 switches it to 1 once data
		// arrives.
		helper.setLoadUi(0, "");
		loaddata();
	}
	/**
	 * 功能描述: <br>
	 * 添加事件
	 */
	 private void addEvent() {
		mater.setMaterialRefreshListener(refreshListener);
		 adapter.setOnItemClickListener(listener);
		 typetv.setOnClickListener(typeClickListener);
	}
	/**
	 * 功能描述: <br>
	 * 加载数据
	 */
	private void loaddata() {
		new Thread(new Runnable() { @Override 
			public void run() { sublist=ZxDataHelper.getInstance().getKcList(code,"0",page++,pagesize);
				handler.sendEmptyMessage(0);
			}}).start();
	}

	/**
	 * 课程类别点击事件
	 */
	private View.OnClickListener typeClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.kc_type){
				// getTypeList only starts a thread and returns, so the label becomes clickable
				// again at once.
				v.setClickable(false);
				getTypeList();
				v.setClickable(true);
			}
		}
	};
	
	/**
	 * 功能描述: <br>
	 * 从服务器获取课程类型
	 */
	private void getTypeList() {
		dialog = new ProgressDialog(getActivity(),ProgressDialog.THEME_HOLO_LIGHT);
		dialog.setMessage("数据加载中,请稍等...");
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// "2" selects this tab's category set; index 0 then gets an entry with an empty
				// id.
				types = ZxDataHelper.getInstance().getKcLmList("2");
				types.add(0, new TypeEntry("", "全部"));
				handler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * 功能描述: <br>
	 * 如果取到的总数达到page的整数倍则加载
	 */
	private void setCanLoadMore() {
		int count=sublist==null?0:sublist.size();
		// Only the last fetched page is counted: 20 items with pagesize 20 turn load-more on,
		// while 13 or 0 turn it off.
		if(count>0 && count%pagesize==0)
			mater.setLoadMore(true);
		else
			mater.setLoadMore(false);
	}

	/**
	 * 功能描述: <br>
	 * 刷新父页面过来
	 * @param choiceTypeId 
	 */
	public void doReflushShow(String choiceTypeId) {
		// isRefresh false with page 1 leads the handler into its page==2 branch, which replaces
		// the list instead of appending.
		this.code=choiceTypeId;
		isRefresh=false;
		page=1;
		loaddata();	
		helper.setLoadUi(0, "");
	}


	/**
	 * 刷新/加载更多Listener
	 */
	private MaterialRefreshListener refreshListener=new MaterialRefreshListener() {
		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			// A pull refresh restarts at page 1, and the handler swaps in the new list and ends
			// the refresh animation.
			isRefresh=true; page=1; loaddata();
		}
		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			// Load-more keeps the current page, so the next page is fetched and appended.
			isRefresh=false; loaddata();
		}
	};
	/**
	 * 类描述: 事件监听<br>
	 */
	StudyAdapter.OnItemClickListener listener=new StudyAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View v, int position) {
			// Items with a non-empty other link open StudyOtherActivity; otherwise typed "1" opens
			// the video screen and any other value opens the word screen; only the id is passed
			// on.
			String typed=list.get(position).getTyped();//课程类型
			String link=list.get(position).getOtherlink();
			if(StringUtils.notEmpty(link)){//其他链接
				startActivity(new Intent(getActivity(),StudyOtherActivity.class).putExtra("id", list.get(position).getId()));
			}else{
				if("1".equals(typed))//Video
					startActivity(new Intent(getActivity(),StudyVideoActivity.class).putExtra("id", list.get(position).getId()));
				else
					startActivity(new Intent(getActivity(),StudyWordActivity.class).putExtra("id", list.get(position).getId()));
			}
		}
	};
		
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Closes the progress dialog opened in getTypeList.
				dialog.dismiss();
				//如果开启对话框
				int count=types==null?0:types.size();
				if(count>0){
					TypeDialog typehelpor=new TypeDialog(getActivity());
					// TypeDialog reports the choice back to this handler as message 3 and updates
					// typetv.
					typehelpor.showNorDialog(handler,3,"请选择课程类型",typetv, types);
				}
				break;
			case 3://选择课程Type
				// obj carries the chosen index into types; index 0 gives the leading entry's empty
				// id.
				int position=(Integer) msg.obj;
				code=types.get(position).getId();
				isRefresh=false; page=1; loaddata();
				helper.setLoadUi(0, "");
				break;
			case 0: helper.setLoadUi(1, "");
				if(isRefresh){ list=sublist; mater.finishRefresh(); } 
				else{ 
					// page==2 means page 1 was just fetched, so the list starts over; later pages
					// are added to the end.
					if(page==2) list=sublist;
					else list.addAll(sublist);  
					mater.finishRefreshLoadMore(); 
				}//设置数据
				// setCanLoadMore runs after the data is set so that load-more follows the size of
				// this page.
				adapter.setData(list); setCanLoadMore();
				break;
			default: break;
			}
		}
	};

}
