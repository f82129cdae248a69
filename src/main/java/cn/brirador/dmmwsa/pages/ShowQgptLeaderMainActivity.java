/*
 * Leader home that embeds the data-source statistics activity in role_content through a
 * LocalActivityManager and forwards resume, pause and destroy to it. A broadcast on
 * FLAG_TAG_MY_BROADCAST_ACTION carries a unit entry. Its role and name are saved to preferences,
 * and the name replaces the label that the base page filled with the login unit.
 */
package cn.brirador.dmmwsa.pages;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.sxtj.sjly.ShowTJKHSjlyMainNewActivity;
import cn.brirador.dmmwsentry.ShowUnitsEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;

/**
 * 领导主页：在页面中承载数据来源统计，统计下钻到某单位时显示该单位并记录其角色
 */
public class ShowQgptLeaderMainActivity extends ShowQgptQgglMainActivity {

	private LocalActivityManager manager;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sender must put a ShowUnitsEntry under this key, because the cast and getRole
			// depend on it.
			ShowUnitsEntry unit = (ShowUnitsEntry) intent.getSerializableExtra(ShowFlagHelper.FLAG_TAG_MY_SEND_ENTRY);
			shared.edit().putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, unit.getRole())
					.putString(ShowFlagHelper.FLAG_TAG_CHOICE_UNITS_NAME, unit.getName()).commit();
			orgNameView.setText(unit.getName());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		((FrameLayout) findViewById(R.id.role_content)).addView(manager.startActivity("sjly",
				new Intent(this, ShowTJKHSjlyMainNewActivity.class)).getDecorView());
		IntentFilter filter = new IntentFilter(ShowFlagHelper.FLAG_TAG_MY_BROADCAST_ACTION);
		// API 33 and later require an export flag, and NOT_EXPORTED limits delivery to broadcasts
		// from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		manager.dispatchDestroy(isFinishing());
	}
}
