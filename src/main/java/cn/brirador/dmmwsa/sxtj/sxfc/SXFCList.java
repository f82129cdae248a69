/*
 * Shows the matters counted under one statistic for one unit. onCreate sets up the list and its
 * click handler, then starts a background thread that fetches the rows using five intent extras
 * and sends an empty message. The handler reads the shared list field on the main thread and shows
 * either a failure message or the rows. Tapping a row opens the details screen with that row's ID.
 */
package cn.brirador.dmmwsa.sxtj.sxfc;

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
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalSxcxDetailsActivity;
import cn.brirador.dmmwsa.qgpt.normal.help.ShowSxcxListAdapter;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.SthDataHelpor;

import java.util.List;

/**
 * 事项反查：单位(AreaId)某一统计项(typefl)在统计时间内的事项，点击进入事项详情
 */
public class SXFCList extends ShowModelQgptActivity {

	/**
	 * Drives the loading indicator: 0 while the fetch runs, 1 once rows arrive, and -1 with a
	 * retry message on failure.
	 */
	private ProgressHelper helper;
	private ShowSxcxListAdapter adapter;
	/**
	 * Set by the fetch thread before it sends the message that handleMessage reacts to.
	 */
	private List<FYXXdataInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_list);
		final Intent intent = getIntent();
		doSetTitleBar(true, intent.getStringExtra("title"), false);
		helper = new ProgressHelper(this);
		adapter = new ShowSxcxListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped row's ID under the key FLAG_SXCX_ITME_ID.
				goActivity(new Intent(SXFCList.this, ShowNormalSxcxDetailsActivity.class).putExtra("FLAG_SXCX_ITME_ID",
						adapter.getItem(position).getId()));
			}
		});
		helper.setLoadUi(0, "");
		new Thread() {
			@Override
			public void run() {
				// The fetch runs off the main thread. AreaId, typefl, yy, quanbu and isxj are
				// passed on unchanged, and each is null if the caller left that extra out.
				list = new SthDataHelpor(shared).getSXFCList(intent.getStringExtra("AreaId"),
						intent.getStringExtra("typefl"), intent.getStringExtra("yy"), intent.getStringExtra("quanbu"),
						intent.getStringExtra("isxj"));
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only null counts as failure; an empty list is a success that shows no rows.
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
