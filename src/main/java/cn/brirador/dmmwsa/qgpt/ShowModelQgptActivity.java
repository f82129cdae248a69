/*
 * Base activity for the app's screens. onCreate caches the application and its preferences for
 * subclasses. doSetTitleBar builds the title bar and routes its left and right clicks to goReturn
 * and goSetting, which subclasses may override. The right button's image and text are kept in
 * fields so doSetTitleBarSetting can show it again with the last values. doSetTitleBar must run
 * before either setting method, since both use titleHelper.
 */
package cn.brirador.dmmwsa.qgpt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.OnTitleBarClickListener;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.TitleBarInitHelper;

/**
 * 界面基类：应用、配置文件与标题栏
 */
public class ShowModelQgptActivity extends FragmentActivity {

	protected ApplicationModel model;
	protected SharedPreferences shared;
	private TitleBarInitHelper titleHelper;
	private String settingText = "";
	/**
	 * Default right-button image until doSetTitleBarSettingImage replaces it.
	 */
	private int settingResId = R.drawable.frame_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = (ApplicationModel) getApplication();
		// Subclasses can read shared only after calling super.onCreate.
		shared = model.shared;
	}

	/**
	 * 设置标题栏：左侧按钮调用goReturn()，右侧按钮调用goSetting(View)
	 */
	public void doSetTitleBar(boolean left, String title, boolean right) {
		titleHelper = new TitleBarInitHelper(this);
		titleHelper.setTitleBarStyle(title, left, right);
		titleHelper.setTitleBarClickListener(new OnTitleBarClickListener() {
			@Override
			public void onLeftClick(TitleBarInitHelper helper, View view) {
				goReturn();
			}

			@Override
			public void onRightClick(TitleBarInitHelper helper, View view) {
				goSetting(view);
			}
		});
	}

	/**
	 * 设置右侧按钮的图片(-1为无图片)与文字
	 */
	public void doSetTitleBarSettingImage(int resId, String text) {
		// -1 becomes 0, meaning no image resource.
		settingResId = resId == -1 ? 0 : resId;
		settingText = text;
		titleHelper.setTitleBarRight(settingText, settingResId);
	}

	/**
	 * 显示或隐藏右侧按钮
	 */
	public void doSetTitleBarSetting(boolean show) {
		titleHelper.setTitleBarRight(show, settingText, settingResId);
	}

	public void goReturn() {
		finish();
	}

	/**
	 * Empty by default, so the right button does nothing unless a subclass overrides this.
	 */
	public void goSetting(View view) {
	}

	public void goActivity(Class<?> classz) {
		startActivity(new Intent(this, classz));
	}

	public void goActivity(Intent intent) {
		startActivity(intent);
	}

	public void ShowToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInputView() {
		new TitleBarInitHelper(this).hideSoftInputView();
	}

	public void showSoftInputView(View view) {
		new TitleBarInitHelper(this).showSoftInputView(view);
	}
}
