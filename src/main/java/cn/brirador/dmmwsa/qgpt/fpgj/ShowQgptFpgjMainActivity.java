/*
 * Shows the assistance records of one unit. The unit comes from the "id" and "shortName" extras,
 * or from the logged-in unit when no id is given. onCreate shows the loading state, fetches the
 * list on a worker thread and posts an empty message. The handler, running on the main thread,
 * then shows either the failure message or the list.
 */
package cn.brirador.dmmwsa.qgpt.fpgj;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsadapter.ShowQgptHmzcAdapter;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;
import cn.brirador.dmmwsutils.StringUtils;

import java.util.List;

/**
 * 困难帮扶：单位(默认登录单位)的帮扶记录
 */
public class ShowQgptFpgjMainActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	private ShowQgptHmzcAdapter adapter;
	/**
	 * Written by the worker thread and read by the handler. Null means the fetch failed.
	 */
	private List<ShowQgptHmzcEntry> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_list);
		String id = getIntent().getStringExtra("id");
		String shortName = getIntent().getStringExtra("shortName");
		// Without an id extra, the screen shows the logged-in unit, and the title uses its login
		// name.
		if (StringUtils.empty(id)) {
			id = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
			shortName = shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "");
		}
		doSetTitleBar(true, "困难帮扶 ● " + shortName, false);
		helper = new ProgressHelper(this);
		adapter = new ShowQgptHmzcAdapter(this, false);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		helper.setLoadUi(0, "");
		// Copied into a final local so the anonymous thread can capture it.
		final String orgId = id;
		new Thread() {
			@Override
			public void run() {
				list = ShowQgptDataApplyHelpor.getInstall(shared).getQgptFpgjList(orgId);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (list == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
			} else {
				helper.setLoadUi(1, "");
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
