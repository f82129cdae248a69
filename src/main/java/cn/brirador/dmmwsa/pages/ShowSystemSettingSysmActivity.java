/*
 * Shows the static description page: it registers itself with ApplicationModel and sets the title
 * bar, and addEvent does nothing.
 */
package cn.brirador.dmmwsa.pages;

import android.os.Bundle;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;

/**
 * 设置-说明页面
 */
public class ShowSystemSettingSysmActivity extends ShowModelQgptActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 继承父方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_system_setting_sysm);
		this.initView();
		this.addEvent();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// getApplication must return an ApplicationModel, otherwise this cast throws
		// ClassCastException.
		model = (ApplicationModel)getApplication();
		model.addActivity(this);
		
		this.doSetTitleBar(true, this.getString(R.string.qgpt_home_sysm), false);
	}
	
	/**
	 * 事件交互
	 */
	private void addEvent() {
		
	}
}
