/*
 * Shows the upgrade-record screen. onCreate sets the layout, then initView builds the list with a
 * header that shows the local version, and addEvent loads the records. The version list is fetched
 * on a background thread from ShowQgptDataApplyHelpor. Message 0 on the main-thread handler then
 * gives the list to the adapter and switches the ViewSwitcher back from its loading child.
 */
package cn.brirador.dmmwsa.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.help.ShowSettingRecordAdapter;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.update.MyPackageManager;
import cn.brirador.dmmwsa.update.Version;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 设置-升级记录
 */
public class ShowSystemSettingRecodeActivity extends ShowModelQgptActivity{
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 继承父方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_system_setting_recode);
		this.initView();
		this.addEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.doSetTitleBar(true, this.getString(R.string.setting_stjl), false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.showSwitcher);
		
		listView = (ListView)findViewById(R.id.show_system_setting_recode_listview);
		
		View headView = LayoutInflater.from(context).inflate(R.layout.show_system_setting_recode_head, null);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(headView);
		TextView versionTextView = (TextView)headView.findViewById(R.id.app_version_default);
		versionTextView.setText("当前版本: " + MyPackageManager.getLocalVerCode(context));
		adapter = new ShowSettingRecordAdapter(context);
		listView.setAdapter(adapter);
	}

	/**
	 * 事件交互
	 */
	private void addEvent() {
		// Shows the switcher's loading child until handleMessage calls showPrevious.
		viewSwitcher.showNext();
		
		// The fetch runs off the main thread. Views are only touched later, in handler.
		new Thread(){
			public void run() {
				list = ShowQgptDataApplyHelpor.getInstall(shared).getUpdateList();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				viewSwitcher.showPrevious();
			}
		};
	};
	
	//版本列表
	private List<Version> list;
	//加载与列表切换
	private ViewSwitcher viewSwitcher;
	//更新日志
	private ListView listView;
	//更新日志适配器
	private ShowSettingRecordAdapter adapter; 

}
