/*
 * Abstract org picker. Subclasses call loadOrgs with a unit id and type, which shows the path text
 * and the loading child of the ViewSwitcher, then fetches the child units on a background thread
 * for the handler. The handler switches back to the list and either shows an error dialog on null
 * or replaces the list and the adapter data. A tap passes the entry at that position to
 * onOrgClick.
 */
package cn.brirador.dmmwsa.qgpt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsadapter.ShowQgptCwgkOrgAdapter;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 单位选择界面的共同实现：显示某单位的下级单位，点击由子类处理
 */
public abstract class ShowQgptOrgChoiceActivity extends ShowModelQgptActivity {

	private ViewSwitcher viewSwitcher;
	private ShowQgptCwgkOrgAdapter adapter;
	/**
	 * Replaced on each successful load, and click positions index into it.
	 */
	private List<OrgEntry> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_cwgk_org_view);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		adapter = new ShowQgptCwgkOrgAdapter(this);
		ListView listView = (ListView) findViewById(R.id.choice_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onOrgClick(list.get(position));
			}
		});
	}

	/**
	 * 加载单位的下级单位
	 * @param path 显示在列表上方的单位路径
	 */
	protected void loadOrgs(final String orgId, final String orgType, CharSequence path) {
		((TextView) findViewById(R.id.showChoiceOrgName)).setText(path);
		// Child 1 shows while loading, and the handler returns to child 0.
		viewSwitcher.setDisplayedChild(1);
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0,
						ShowQgptDataApplyHelpor.getInstall(shared).getChildOrgList(orgId, orgType)));
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			viewSwitcher.setDisplayedChild(0);
			// A null from getChildOrgList means the load failed, and the previous list stays.
			if (msg.obj == null) {
				ShowFlagHelper.doColsedDialog(ShowQgptOrgChoiceActivity.this, "提示", "数据加载失败，请检测网络是否通畅！稍后重试！");
			} else {
				list = (List<OrgEntry>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Called on the main thread with the tapped unit.
	 */
	protected abstract void onOrgClick(OrgEntry org);
}
