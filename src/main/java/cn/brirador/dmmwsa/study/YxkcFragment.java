/*
 * Shows the user's course grid inside a scroll view, along with three score totals. The user id
 * comes from shared preferences and is used as pmid. loaddata fetches the scores only when
 * requesting page 1, then a page of courses, and posts message 0. The handler merges the page into
 * list, writes the score labels and scrolls back to the top. The three score bars open
 * StudyRecordActivity with a different isBx value, but only when a score is loaded and is not "0".
 */
package cn.brirador.dmmwsa.study;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.widget.MaterialRefreshLayout;
import cn.brirador.dmmwsa.widget.MaterialRefreshListener;
import cn.brirador.dmmwsa.widget.XGridView;
import cn.brirador.dmmwsadapter.StudyYxAdapter;
import cn.brirador.dmmwsentry.Study;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.ToastUtils;
import cn.brirador.dmmwsutils.ZxDataHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import java.util.List;
import java.util.Map;

/**
 * 类描述:课程列表<br>
 */
public class YxkcFragment extends Fragment {
	private ProgressHelper helper;
	private MaterialRefreshLayout mater;
	private XGridView xg;
	private StudyYxAdapter adapter;
	private List<Study> list,sublist;
	private ScrollView scrollView;
	private int page=1,pagesize=20;//pagesize是每页的个数
	private boolean isRefresh=false;//是刷新？还是auto loadmore?
	private TextView total,bx,xx;
	/**
	 * initUI replaces this value with the stored user id, or with "" when none is stored.
	 */
	private String pmid="2635";
	/**
	 * Keys 0, 1 and 2 hold the total, bx and xx scores as text; the value "0" counts as having no
	 * record.
	 */
	private Map<Integer,String> scores;

	public static YxkcFragment getInstance() {
		YxkcFragment fragment=new YxkcFragment();
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.cloud_study_slist_layout, container, false);
		helper=new ProgressHelper(getActivity(),view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
		addEvnet(view);
	}
	/**
	 * 功能描述: <br>
	 * 初始化界面
	 */
	private void initUI(View view) {
		scrollView=(ScrollView)view.findViewById(R.id.scrollView);
		pmid=ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, "");
		mater=(MaterialRefreshLayout)view.findViewById(R.id.mater);
		xg=(XGridView)view.findViewById(R.id.list);
		total=(TextView)view.findViewById(R.id.hj_score_tv);
		bx=(TextView)view.findViewById(R.id.bx_score_tv);
		xx=(TextView)view.findViewById(R.id.xx_score_tv);
		adapter=new StudyYxAdapter(getActivity());
		xg.setAdapter(adapter);
		helper.setLoadUi(0, "");
		loaddata();
	}
	/**
	 * 功能描述: <br>
	 * 加载数据
	 */
	private void loaddata() {
		new Thread(new Runnable() { @Override public void run() {
				// Scores are fetched only with the first page, so load-more keeps the earlier
				// values while refresh, which resets page to 1, fetches them again.
				if(page==1)
					scores=ZxDataHelper.getInstance().getScoreByPmid(pmid);
				// page++ requests the current page and leaves the next one, for example 1 then 2.
				sublist=ZxDataHelper.getInstance().getStudyList(pmid,page++,pagesize); 
				handler.sendEmptyMessage(0);}}).start();
	}

	/**
	 * 功能描述: <br>
	 * 添加事件
	 */
	private void addEvnet(View v) {
		mater.setMaterialRefreshListener(refreshListener);
		xg.setOnItemClickListener(listener);
		v.findViewById(R.id.hj_score_lay).setOnClickListener(scoreClickListener);
		v.findViewById(R.id.bx_score_lay).setOnClickListener(scoreClickListener);
		v.findViewById(R.id.xx_score_lay).setOnClickListener(scoreClickListener);
	}
	/**
	 * 功能描述: <br>
	 * 成绩条监听事件
	 */
	View.OnClickListener scoreClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.hj_score_lay){
				// scores is null until the first load finishes; in that case, or when the total is
				// "0", only a toast appears.
				if(scores==null || "0".equals(scores.get(0)))
					ToastUtils.showToast(getActivity(), "无学习记录!");
				else
					startActivity(new Intent(getActivity(),StudyRecordActivity.class).putExtra("isBx", "3"));
			}else if(v.getId()==R.id.bx_score_lay){
				if(scores==null || "0".equals(scores.get(1)))
					ToastUtils.showToast(getActivity(), "无学习记录!");
				else
					startActivity(new Intent(getActivity(),StudyRecordActivity.class).putExtra("isBx", "1"));
			}else if(v.getId()==R.id.xx_score_lay){
				if(scores==null || "0".equals(scores.get(2)))
					ToastUtils.showToast(getActivity(), "无学习记录!");
				else
					startActivity(new Intent(getActivity(),StudyRecordActivity.class).putExtra("isBx", "0"));
			}
		}
	};

	/**
	 * 课程点击Listener
	 */
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Routing is the same as in the list tab: a non-empty other link, then typed "1" for
			// video, otherwise the word screen.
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
	/**
	 * 刷新/加载更多Listener
	 */
	private MaterialRefreshListener refreshListener=new MaterialRefreshListener() {
		@Override
		public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
			// Refresh sets page back to 1, so the scores are fetched again as well.
			isRefresh=true; page=1; loaddata();
		}
		@Override
		public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
			// Load-more keeps page, so the next page is appended and the scores stay as they were.
			isRefresh=false; loaddata();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: helper.setLoadUi(1, "");
				// A refresh, or page==2 after the first fetch, replaces the list; any later page
				// is appended.
				if(isRefresh){ list=sublist; mater.finishRefresh(); } 
				else{ if(page==2) list=sublist; else list.addAll(sublist);  mater.finishRefreshLoadMore(); }//设置数据
				// When scores is null the labels keep their old text; each value shown is followed
				// by the unit "分".
				if(scores!=null){
					total.setText(scores.get(0)+"分");
					bx.setText(scores.get(1)+"分");
					xx.setText(scores.get(2)+"分");
				}adapter.setData(list); setCanLoadMore();
				// Each load scrolls the outer scroll view back to the top; any exception from that
				// is ignored.
				try { scrollView.scrollTo(0,0); scrollView.postInvalidate(); } catch (Exception e) {}
				break;
				default: break;
			}
		}
	};
	/**
	 * 功能描述: <br>
	 * 如果取到的总数达到page的整数倍则加载
	 */
	private void setCanLoadMore() {
		int count=sublist==null?0:sublist.size();
		// Load-more stays on only when the last page came back full, for example 20 of 20; 0 or 19
		// items turn it off.
		if(count>0 && count%pagesize==0)
			mater.setLoadMore(true);
		else
			mater.setLoadMore(false);
	}
}
