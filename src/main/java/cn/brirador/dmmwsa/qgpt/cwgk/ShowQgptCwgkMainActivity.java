/*
 * Tabbed list for one unit, whose id and short name come from the intent, or from the login
 * preferences when the id is empty. A tab click marks that tab selected and loads up to 100
 * first-page entries of type index+1 on a background thread. The handler drops replies for a tab
 * that is no longer chosen. Tapping an entry opens the detail page with its id, source, the tab's
 * label and whether the fourth tab is chosen.
 */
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

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcDetailsPageActivity;
import cn.brirador.dmmwsadapter.ShowQgptHmzcAdapter;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;

import java.util.List;

/**
 * 三务公开：村(社区)按类型公开的事项
 */
public class ShowQgptCwgkMainActivity extends ShowModelQgptActivity {

	/** 公开类型的页签，下标+1为类型编码，4为惠民资金 */
	private static final int[] TABS = { R.id.qgpt_cwgk_tab_dw, R.id.qgpt_cwgk_tab_cw, R.id.qgpt_cwgk_tab_caiwu,
			R.id.qgpt_cwgk_tab_hmzj };

	private ProgressHelper helper;
	private ShowQgptHmzcAdapter adapter;
	private List<ShowQgptHmzcEntry> list;
	private String orgId;
	/**
	 * Index into TABS of the tab whose data is wanted; it starts at the first tab.
	 */
	private int choice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_cwgk_main);
		orgId = getIntent().getStringExtra("id");
		String shortName = getIntent().getStringExtra("shortName");
		// Id and short name are replaced together so the title matches the unit being queried.
		if (StringUtils.empty(orgId)) {
			orgId = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
			shortName = shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "");
		}
		doSetTitleBar(true, "三务公开 ● " + shortName, false);
		helper = new ProgressHelper(this);
		adapter = new ShowQgptHmzcAdapter(this, false);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShowQgptCwgkMainActivity.this, ShowQgptHmzcDetailsPageActivity.class);
				intent.putExtra("ENTRY_ID", list.get(position).getId());
				intent.putExtra("ENTRY_FROM", list.get(position).getFrom());
				intent.putExtra("FLAG_IS_FROM_CWGK_TAG", true);
				intent.putExtra("FLAG_CWGK_TYPE_NAME", ((TextView) findViewById(TABS[choice])).getText().toString());
				intent.putExtra("FLAG_IS_CWGK_HMZJ_TAG", choice == 3);
				goActivity(intent);
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int index = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setChoice(index);
				}
			});
		}
		setChoice(0);
	}

	private void setChoice(final int index) {
		choice = index;
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		helper.setLoadUi(0, "");
		new Thread() {
			@Override
			public void run() {
				List<ShowQgptHmzcEntry> result = ShowQgptDataApplyHelpor.getInstall(shared).getQgptCwgkList(orgId,
						String.valueOf(index + 1), 1, 100);
				// The tab index travels as what so the handler can compare it with choice.
				handler.sendMessage(handler.obtainMessage(index, result));
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 只显示当前页签的结果
			if (msg.what != choice) {
				return;
			}
			// A null result means failure, and the list and adapter keep their previous data.
			if (msg.obj == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
			} else {
				helper.setLoadUi(1, "");
				list = (List<ShowQgptHmzcEntry>) msg.obj;
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
