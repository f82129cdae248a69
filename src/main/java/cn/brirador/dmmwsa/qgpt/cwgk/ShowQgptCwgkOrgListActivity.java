/*
 * Lets the user drill down through a hierarchy of organisations and open the finance view for a
 * type "5" organisation. Each load runs on a worker thread that picks a service call by the
 * current orgType, stores the result in subList and posts message 0. The handler then pushes to or
 * pops from the id/type stacks depending on isAdd, and replaces the displayed list. Tapping any
 * other type adds a breadcrumb and loads its children, while goReturn steps back one level or
 * finishes. The breadcrumbs, the two stacks and the current orgid/orgType are shared by the click
 * listener, goReturn and the handler, and must be changed together.
 */
package cn.brirador.dmmwsa.qgpt.cwgk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsadapter.ShowQgptCwgkOrgAdapter;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.ArrayList;
import java.util.List;

public class ShowQgptCwgkOrgListActivity extends ShowModelQgptActivity{
	
	//Context
	private Context context=ShowQgptCwgkOrgListActivity.this;
	
	/**视图切换器*/
	private ViewSwitcher viewSwitcher;
	
	//二级页，下级部门列表
	private ListView listView;
	private ShowQgptCwgkOrgAdapter adapter;
	/**
	 * list is what the adapter shows. subList is written by the loading thread and only replaces
	 * list after the handler finds it non-empty.
	 */
	private List<OrgEntry> list,subList;
	
	/**已进入的层级记录 1-部门id 2-部门类型*/
	private List<String> orgList,orgTypeList;

	
	private String orgid,orgType;//当前部门id及类型
	private String orgName;//部门名称
	
	//标记当前用户操作情况--是否为点击事件
	private boolean isAdd=true;
	
	//当前点击选中的项目名称
	private String choiceUpName="";
	
	/**
	 * Breadcrumb names, starting with the login organisation's name; doSetOrgShow draws them and
	 * getOrgNameStr concatenates them.
	 */
	private List<String> choiceOrgName;//选中部门
	private TextView showChoiceOrgName;
	
	/**
	 * list点击事件
	 */
	private AdapterView.OnItemClickListener onitemclick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			orgid=list.get(position).getId();
			orgType=list.get(position).getType();
			choiceUpName=list.get(position).getName();
			
			//部门类型的判断
			if("5".equals(orgType)){
				// Type "5" opens the main finance screen with the full name built from the
				// breadcrumbs plus the tapped name, and leaves the navigation state here
				// unchanged.
				Intent intent=new Intent(context, ShowQgptCwgkMainActivity.class);
				intent.putExtra("name", getOrgNameStr()+choiceUpName);
				intent.putExtra("shortName", choiceUpName);
				intent.putExtra("id", orgid);
				goActivity(intent);
			}else{
				// The name is pushed before loading so the breadcrumb shows the target. The
				// switcher flips to the loading view, and message -1 triggers loadData.
				choiceOrgName.add(choiceUpName);
				doSetOrgShow();
				
				isAdd=true;
				viewSwitcher.showNext();
				
				mHandler.sendEmptyMessage(-1);
			}
		}
	};
	
	/**
	 * handler处理类
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				// Undoes the showNext done before each load, returning from the loading view to
				// the list.
				viewSwitcher.showPrevious();

				if (subList != null && subList.size() > 0) {
					// On a forward step the new id/type are pushed; on a back step the top entry
					// is popped. This keeps the stack tops matching the shown list: stacks [A,B]
					// going back set orgid to A, and success removes B, leaving [A].
					if (isAdd) {
						orgList.add(orgid);
						orgTypeList.add(orgType);
					} else {
						int len=orgList.size();
						
						orgList.remove(len-1);
						orgTypeList.remove(len-1);
					}

					list = subList;
					adapter.setList(list);
					adapter.notifyDataSetChanged();

					listView.setSelection(0);
				} else {
					// A failed forward load from a type below 5 shows a dialog that is given
					// mHandler; message -200 finishes this activity.
					if(isAdd&&Integer.parseInt(orgType)<5){
						ShowFlagHelper.doColsedDialog(context, "提示",
						"数据加载失败，请检测网络是否通畅！稍后重试！", mHandler);
					}else{
						ShowToast("返回上级列表加载失败，请稍后重试！");
						// 返回失败时仍停留在当前层级
						choiceOrgName.add(choiceUpName);
						doSetOrgShow();
						orgid=orgList.get(orgList.size()-1);
						orgType=orgTypeList.get(orgTypeList.size()-1);
					}
				}

			} else if(msg.what==-1){
				
				loadData();
			}else if (msg.what == -200) {//关闭界面
				finish();
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_cwgk_org_view);
		initUI();
		addEvent();
	}

	/**
	 * 初始化页面
	 */
	private void initUI() {
		this.model = (ApplicationModel)getApplication(); 
		model.addActivity(this);
		
		this.doSetTitleBar(true, "三务公开单位列表",false);
		
		// The starting organisation comes from shared preferences with fallback defaults; the
		// stored role number becomes the type string.
		orgid = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "15115");
		orgType = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, 2)+"";
		orgName = shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "东明县");
		
		viewSwitcher = (ViewSwitcher) this.findViewById(R.id.viewSwitcher);
		// Starts on the loading view while the first load runs.
		viewSwitcher.showNext();
		
		listView = (ListView) this.findViewById(R.id.choice_list);
		adapter = new ShowQgptCwgkOrgAdapter(context);
		list = new ArrayList<OrgEntry>();
		orgList = new ArrayList<String>();
		orgTypeList = new ArrayList<String>();
		
		listView.setAdapter(adapter);
		
		choiceOrgName=new ArrayList<String>();
		choiceOrgName.add(orgName);
		showChoiceOrgName=(TextView) this.findViewById(R.id.showChoiceOrgName);
		doSetOrgShow();
	}
	
	/**
	 * 添加页面事件
	 */
	private void addEvent(){
		loadData();
		listView.setOnItemClickListener(onitemclick);
	}
	
	private void doSetOrgShow() {
		showChoiceOrgName.setText("");
		
		// Each name is followed by ">"; for example, [A,B] shows "A>B>".
		for (int i=0;i< choiceOrgName.size();i++ ) {
			showChoiceOrgName.append(choiceOrgName.get(i)+">");
		}
	}
	
	/**
	 * 获取部门完整名称
	 * @return
	 */
	private String getOrgNameStr(){
		
		StringBuilder sb=new StringBuilder();
		
		// The first breadcrumb is included only when orgName differs from that default name, and
		// the rest follow with no separator: breadcrumbs [X,Y] with a non-default orgName give
		// "XY".
		if(!"东明县".equals(orgName)){
			sb.append(choiceOrgName.get(0));
		}
		
		for(int i=1;i<choiceOrgName.size();i++){
			sb.append(choiceOrgName.get(i));
		}
		
		return sb.toString();
	}
	
	/**
	 * 返回
	 */
	@Override
	public void goReturn(){
		// Needs at least two stack entries to go back; with one or none the activity finishes. It
		// loads the second-to-last level and leaves the pop to the handler on success.
		int len=orgList.size();
		
		if(len>1){
			viewSwitcher.showNext();
			
			orgid=orgList.get(len-2);
			orgType=orgTypeList.get(len-2);
			
			isAdd=false;
			
			// The removed name is kept in choiceUpName so the handler can restore it if the load
			// fails.
			choiceUpName=choiceOrgName.remove(choiceOrgName.size()-1);
			doSetOrgShow();
			
			loadData();
		}else{
			finish();
		}
		
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Types "2", "1" and all others each use a different service method. subList is
				// overwritten by every call and read on the main thread after message 0.
				if("2".equals(orgType)){
					subList = ShowQgptDataApplyHelpor.getInstall(shared).getOrgList(orgid, "XzGetAllOrgChage");
				}else if("1".equals(orgType)){
					subList = ShowQgptDataApplyHelpor.getInstall(shared).getOrgList(orgid, "SqGetAllOrgChageNew123");
				}else{
					subList = ShowQgptDataApplyHelpor.getInstall(shared).getOrgList(orgid, "SqGetAllOrgChageNew");
				}
				
				mHandler.sendEmptyMessage(0);
			}

		}).start();
	}
}
