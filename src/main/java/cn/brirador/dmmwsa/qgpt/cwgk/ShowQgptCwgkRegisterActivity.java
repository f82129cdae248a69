package cn.brirador.dmmwsa.qgpt.cwgk;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 三务公开登记：从上级单位逐级选择所在的村(社区)并保存
 */
public class ShowQgptCwgkRegisterActivity extends ShowModelQgptActivity {

	private ViewSwitcher viewSwitcher;
	private ShowQgptCwgkOrgAdapter adapter;
	private List<OrgEntry> list;
	/** 已进入的各级单位 */
	private List<OrgEntry> path = new ArrayList<OrgEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_cwgk_org_view);
		doSetTitleBar(true, "三务公开 ● 选择所在村", false);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		adapter = new ShowQgptCwgkOrgAdapter(this);
		ListView listView = (ListView) findViewById(R.id.choice_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrgEntry org = list.get(position);
				if ("5".equals(org.getType())) {
					doRegister(org);
				} else {
					path.add(org);
					loadData();
				}
			}
		});
		OrgEntry top = new OrgEntry();
		top.setId(shared.getString(ShowFlagHelper.FLAG_UPPER_ORGID_TAG, "15115"));
		top.setName(shared.getString(ShowFlagHelper.FLAG_UPPER_ORGNAME_TAG, "东明县"));
		top.setType(String.valueOf(shared.getInt(ShowFlagHelper.FLAG_UPPER_ORG_ROLE_TAG, 2)));
		path.add(top);
		loadData();
	}

	private void loadData() {
		StringBuilder names = new StringBuilder();
		for (OrgEntry org : path) {
			names.append(org.getName()).append(">");
		}
		((TextView) findViewById(R.id.showChoiceOrgName)).setText(names);
		viewSwitcher.setDisplayedChild(1);
		final OrgEntry org = path.get(path.size() - 1);
		new Thread() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0,
						ShowQgptDataApplyHelpor.getInstall(shared).getChildOrgList(org.getId(), org.getType())));
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			viewSwitcher.setDisplayedChild(0);
			if (msg.obj == null) {
				ShowFlagHelper.doColsedDialog(ShowQgptCwgkRegisterActivity.this, "提示", "数据加载失败，请检测网络是否通畅！稍后重试！");
			} else {
				list = (List<OrgEntry>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 保存登记的村(社区)并进入三务公开
	 */
	private void doRegister(OrgEntry org) {
		shared.edit().putInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, 1)
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID, org.getId())
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME, org.getName()).commit();
		Intent intent = new Intent(this, ShowQgptCwgkMainActivity.class);
		intent.putExtra("id", org.getId());
		intent.putExtra("name", ((TextView) findViewById(R.id.showChoiceOrgName)).getText() + org.getName());
		intent.putExtra("shortName", org.getName());
		goActivity(intent);
		finish();
	}

	@Override
	public void goReturn() {
		if (path.size() > 1) {
			path.remove(path.size() - 1);
			loadData();
		} else {
			finish();
		}
	}
}
