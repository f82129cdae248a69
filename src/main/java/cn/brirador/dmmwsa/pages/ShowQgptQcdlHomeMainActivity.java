/*
 * Two-level listing. On start a background thread fetches the type list with an empty id, and
 * tapping a type fetches that type's entries using its id. Message what 0 or 1 tells the handler
 * which load finished: types fill the list view, while entries open a dialog whose rows show each
 * entry's name and content. The query button opens the query screen with FLAG_IS_FROM_MSDB set.
 */
package cn.brirador.dmmwsa.pages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.brirador.dmmwsa.ProgressHelper;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsadapter.ShowQgptQcdlChoiceAdapter;
import cn.brirador.dmmwsadapter.ShowQgptQcdlLineAdapter;
import cn.brirador.dmmwsentry.DTypeEntry;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import java.util.List;

/**
 * 民生代办：按类型列出代办事项及其办理说明，可查询本人的代办事项
 */
public class ShowQgptQcdlHomeMainActivity extends ShowModelQgptActivity {

	private ProgressHelper helper;
	private ShowQgptQcdlLineAdapter adapter;
	/**
	 * Set only by a what-0 result; list clicks index into it, so they rely on the shown rows being
	 * this list.
	 */
	private List<DTypeEntry> types;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_qcdl_home);
		doSetTitleBar(true, "民生代办", false);
		helper = new ProgressHelper(this);
		adapter = new ShowQgptQcdlLineAdapter(this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				doLoad(types.get(position));
			}
		});
		findViewById(R.id.qcdl_query).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(new Intent(ShowQgptQcdlHomeMainActivity.this, ShowNormalSxcxMainActivity.class)
						.putExtra("FLAG_IS_FROM_MSDB", true));
			}
		});
		doLoad(null);
	}

	/**
	 * 加载代办类型(type为null)或该类型下的事项
	 */
	private void doLoad(final DTypeEntry type) {
		// Loading state stays until the handler sets 1 or -1.
		helper.setLoadUi(0, "");
		new Thread() {
			@Override
			public void run() {
				// Both levels use the same call, and the id picks the level; an empty id means the
				// top level.
				List<DTypeEntry> list = ShowDataApplyHelpor.getInstall(shared).getQcdlTypeList(type == null ? "" : type.getId());
				// The type travels with the list so the handler can title the dialog with its
				// name.
				handler.sendMessage(handler.obtainMessage(type == null ? 0 : 1, new Object[] { type, list }));
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Object[] result = (Object[]) msg.obj;
			List<DTypeEntry> list = (List<DTypeEntry>) result[1];
			// Only null counts as failure, so an empty list is still shown.
			if (list == null) {
				helper.setLoadUi(-1, "加载失败,请重试!");
				return;
			}
			helper.setLoadUi(1, "");
			if (msg.what == 0) {
				types = list;
				adapter.setList(types);
				adapter.notifyDataSetChanged();
			} else {
				// result[0] is non-null here, because what 1 is sent only when a type was given.
				doShowMatters(((DTypeEntry) result[0]).getName(), list);
			}
		}
	};

	/**
	 * 显示某类型的代办事项，点击显示办理说明
	 */
	private void doShowMatters(String title, final List<DTypeEntry> matters) {
		View view = LayoutInflater.from(this).inflate(R.layout.choice_dialog_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.choice_dialog_list);
		listView.setAdapter(new ShowQgptQcdlChoiceAdapter(this, matters));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShowFlagHelper.doColsedDialog(ShowQgptQcdlHomeMainActivity.this, matters.get(position).getName(),
						matters.get(position).getContent());
			}
		});
		// A null listener on the close button just dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setView(view).setNegativeButton("关闭", null).show();
	}
}
