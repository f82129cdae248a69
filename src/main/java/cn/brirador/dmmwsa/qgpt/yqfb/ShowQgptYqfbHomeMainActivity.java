/*
 * Shows the notices received and sent by the logged-in unit in one list with two tabs. Both lists
 * are fetched together on a worker thread each time the screen resumes, and the handler gives them
 * to their adapters. Tab clicks only swap which adapter the list view uses, without fetching
 * again. Tapping a notice opens ShowQgptYqfbDetailsActivity and asks it to mark the notice as
 * viewed when it is an unviewed received one.
 */
package cn.brirador.dmmwsa.qgpt.yqfb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsadapter.ShowQgptYqfbAdapter;
import cn.brirador.dmmwsadapter.ShowQgptYqfbReceviceAdapter;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 通知详单：登录单位收到的通知与发布的通知
 */
public class ShowQgptYqfbHomeMainActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	private ListView listView;
	private ShowQgptYqfbReceviceAdapter receviceAdapter;
	private ShowQgptYqfbAdapter sendAdapter;
	/**
	 * Filled by the worker. If either list is null after a fetch, the whole screen shows the
	 * failure message.
	 */
	private List<ShowQgptYqfbEntry> receiveList, sendList;
	/**
	 * Starts on the received tab and is read by doShowList and by the item click.
	 */
	private boolean isReceive = true;
	private String orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_yqfb_home);
		doSetTitleBar(true, "通知详单", false);
		helper = new ProgressHelper(this);
		orgId = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
		receviceAdapter = new ShowQgptYqfbReceviceAdapter(this);
		sendAdapter = new ShowQgptYqfbAdapter(this);
		listView = (ListView) findViewById(R.id.list);
		// Both listeners are field initializers, so they already exist when onCreate runs.
		listView.setOnItemClickListener(itemClickListener);
		findViewById(R.id.qgpt_yqfb_tab_receive).setOnClickListener(tabClickListener);
		findViewById(R.id.qgpt_yqfb_tab_send).setOnClickListener(tabClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从详情返回时重新加载，显示最新的查看状态
		loadData();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isReceive = v.getId() == R.id.qgpt_yqfb_tab_receive;
			doShowList();
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The entry is taken from the adapter the list view currently uses, so it matches the
			// visible tab.
			ShowQgptYqfbEntry entry = (ShowQgptYqfbEntry) parent.getAdapter().getItem(position);
			Intent intent = new Intent(ShowQgptYqfbHomeMainActivity.this, ShowQgptYqfbDetailsActivity.class);
			intent.putExtra("FLAG_MESSAGE_ENTRY", entry);
			// True only on the received tab for an entry whose isScan is not "1". Sent notices are
			// never marked.
			intent.putExtra("FLAG_IS_NEED_SCAN", isReceive && !"1".equals(entry.getIsScan()));
			goActivity(intent);
		}
	};

	private void loadData() {
		helper.setLoadUi(0, "");
		new Thread() {
			@Override
			public void run() {
				// The two lists are fetched one after the other, and the handler runs once after
				// both.
				receiveList = ShowQgptDataApplyHelpor.getInstall(shared).getQgptYqfbReceiveList(orgId);
				sendList = ShowQgptDataApplyHelpor.getInstall(shared).getQgptYqfbSendList(orgId);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (receiveList == null || sendList == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
			} else {
				helper.setLoadUi(1, "");
				receviceAdapter.setList(receiveList);
				sendAdapter.setList(sendList);
				doShowList();
			}
		}
	};

	private void doShowList() {
		findViewById(R.id.qgpt_yqfb_tab_receive).setSelected(isReceive);
		findViewById(R.id.qgpt_yqfb_tab_send).setSelected(!isReceive);
		// Swapping adapters redraws the list immediately with the other tab's data.
		listView.setAdapter(isReceive ? receviceAdapter : sendAdapter);
	}
}
