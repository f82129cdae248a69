package cn.brirador.dmmwsa.qgpt.normal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsadapter.ShowQgptCwgkOrgAdapter;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 选择受理单位：给定单位的下级单位，选中后返回id与name
 */
public class ShowNormalWsfyOrgChoiceActivity extends ShowModelQgptActivity {

	private ViewSwitcher viewSwitcher;
	private ShowQgptCwgkOrgAdapter adapter;
	private List<OrgEntry> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_cwgk_org_view);
		doSetTitleBar(true, "选择受理单位", false);
		final String orgId = getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_ID);
		final String orgType = getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_TYPE);
		((TextView) findViewById(R.id.showChoiceOrgName)).setText(getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_NAME));
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		viewSwitcher.setDisplayedChild(1);
		adapter = new ShowQgptCwgkOrgAdapter(this);
		ListView listView = (ListView) findViewById(R.id.choice_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("id", list.get(position).getId())
						.putExtra("name", list.get(position).getName()));
				finish();
			}
		});
		new Thread() {
			@Override
			public void run() {
				list = ShowQgptDataApplyHelpor.getInstall(shared).getChildOrgList(orgId, orgType);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewSwitcher.setDisplayedChild(0);
			if (list == null) {
				ShowFlagHelper.doColsedDialog(ShowNormalWsfyOrgChoiceActivity.this, "提示", "数据加载失败，请检测网络是否通畅！稍后重试！");
			} else {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
