/*
 * Shows a two-part table (a left and a right ScrollListView) of per-area counts split into fifteen
 * domains. The rows come from SthDataHelpor.getYB_sjly on a background thread, keyed by an area
 * id, type and year read from shared preferences. A Handler on the UI thread fills both adapters
 * from the same list. Tapping a row reloads the table for that area and broadcasts the choice.
 * Long-pressing a row opens a dialog of its domain counts, and picking a nonzero count starts
 * SXFCList with the query as extras.
 */
package cn.brirador.dmmwsa.sxtj.sjly;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.sxtj.sxfc.SXFCList;
import cn.brirador.dmmwsentry.ShowUnitsEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.SthDataHelpor;
import cn.brirador.mwsview.CustomDialog;
import cn.brirador.mwsview.ObservableHorScrollView;
import cn.brirador.mwsview.OnScrollChangedListener;
import cn.brirador.mwsview.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShowTJKHSjlyMainNewActivity extends Activity {
	private ApplicationModel model;
	private Context context = this;
	/**
	 * Rows shared by the handler and both listeners; null until the first successful load, then
	 * replaced on each reload.
	 */
	private List<YBSjlyEntry> list;
	private int choiceRole;
	private ScrollListView llistView, rlistView;
	private ShowSjlyLAdapter ladapter;
	private ShowSjlyRAdapter radapter;
	/**
	 * type and year are only read in getpreferences (defaults 0 and 2014); they feed the query and
	 * the SXFCList extras.
	 */
	private int type, year;
	private ViewSwitcher viewSwitcher;
	private SthDataHelpor sHelpor;
	/**
	 * qy_id is the area being shown; a row click replaces it before the reload thread reads it.
	 */
	private String qy_id, areaNameString;
	private ObservableHorScrollView titHs, listHs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_tjkh_sjly_new_layout);
		// initView must run first: addEvent starts the load and attaches listeners, which need
		// sHelpor and the views.
		initView();
		addEvent();
	}

	private void initView() {
		model = (ApplicationModel) this.getApplication();
		model.addActivity(this);
		// Needs model assigned on the line above, since it reads model.shared.
		getpreferences();
		sHelpor = new SthDataHelpor(model.shared);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
		llistView = (ScrollListView) findViewById(R.id.tjkh_qb_left_list);
		rlistView = (ScrollListView) findViewById(R.id.tjkh_qb_right_list);
		titHs = (ObservableHorScrollView) findViewById(R.id.hor_tit_layout);
		listHs = (ObservableHorScrollView) findViewById(R.id.hor_list_layout);
		ladapter = new ShowSjlyLAdapter(context);
		radapter = new ShowSjlyRAdapter(context);
	}

	private void addEvent() {
		// The load starts before the scroll and item listeners are attached; the thread's result
		// is delivered through the handler.
		loadDatas();
		// Each header and body scroll view copies the other's horizontal offset, so the column
		// titles stay over their columns.
		titHs.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int scrollX, int differenceX) {
				listHs.scrollTo(scrollX, 0);
			}
		});
		listHs.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int scrollX, int differenceX) {
				titHs.scrollTo(scrollX, 0);
			}
		});
		// Both lists use the same listeners, so a position indexes the same row of list in either
		// half.
		llistView.setOnItemClickListener(itemClickListener);
		llistView.setOnItemLongClickListener(longClickListener);
		rlistView.setOnItemClickListener(itemClickListener);
		rlistView.setOnItemLongClickListener(longClickListener);
	}

	private void getpreferences() {
		choiceRole = model.shared.getInt(
				ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, 1);
		qy_id = model.shared.getString(ShowFlagHelper.LDCK_AREAID, "1860");
		Log.e("debug", "qy_id>" + qy_id);
		areaNameString = model.shared.getString(
				ShowFlagHelper.FLAG_TAG_CHOICE_UNITS_NAME, "");
		type = model.shared.getInt(ShowFlagHelper.LDCK_TYPE, 0);
		year = model.shared.getInt(ShowFlagHelper.LDCK_YEAR, 2014);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handler also sets these adapters once data arrives; setting them here lets both
		// lists start with them attached.
		llistView.setAdapter(ladapter);
		rlistView.setAdapter(radapter);
		llistView.requestFocusFromTouch();
		rlistView.requestFocusFromTouch();
	}

	/*
	 * 添加底部横线
	 */
	private void addBottomLayout() {
		LinearLayout llayout = new LinearLayout(context);
		llayout.setBackgroundResource(R.drawable.sxtj_table_bottom1);
		// Footers are added as non-selectable, and each takes the position just past the data rows
		// (list.size()), which both listeners skip.
		llistView.addFooterView(llayout, null, false);
		LinearLayout rayout = new LinearLayout(context);
		rayout.setBackgroundResource(R.drawable.sxtj_table_bottom2);
		rlistView.addFooterView(rayout, null, false);
	}

	/**
	 * 加载数据
	 */
	private void loadDatas() {
		// Switches the ViewSwitcher to its other child while loading; the handler switches back
		// with showPrevious on success or failure.
		viewSwitcher.showNext();
		new Thread() {

			public void run() {
				Message msg = new Message();
				// what 0 carries the fetched rows in obj; a JSONException is reported as what -1
				// with no payload.
				msg.what = 0;
				try {
					msg.obj = sHelpor.getYB_sjly(qy_id,
							String.valueOf(type), String.valueOf(year));
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				list = (List<YBSjlyEntry>) msg.obj;
				String choiceid = model.shared.getString(
						ShowFlagHelper.LDCK_AREAID, "1860");
				// Footers and adapters are re-attached only when the stored area id equals qy_id;
				// the adapters get the new list either way.
				if (choiceid.equals(qy_id)) {
					// Footers are added only for a non-empty result.
					if (list != null && list.size() > 0) {
						addBottomLayout();
					}
					llistView.setAdapter(ladapter);
					rlistView.setAdapter(radapter);
				}
				ladapter.setList(list);
				ladapter.notifyDataSetChanged();
				radapter.setList(list);
				radapter.notifyDataSetChanged();
				viewSwitcher.showPrevious();
			} else if (msg.what == -1) {
				viewSwitcher.showPrevious();
				ShowFlagHelper.doColsedDialog(context, "提示", "数据加载失败！确定网络后，稍后重试！");
			}
		}
	};

	/**
	 * 列表点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Skips a tap on the footer row, whose position equals list.size().
			if (position != list.size()) {
				String pname = list.get(position).getYB_dw();
				// Rows named "合计" or containing "指挥中心" do nothing on tap.
				if (!pname.equals("合计") && !pname.contains("指挥中心")) {
					qy_id = list.get(position).getAreaid();
					// Role is re-read here with default -1; roles 3, 4 and 5 get no reload or
					// broadcast.
					choiceRole = model.shared.getInt(
							ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, -1);
					if (choiceRole != 3
							&& choiceRole != 5
							&& choiceRole != 4) {
						// Derives the role sent with the broadcast: 2 becomes 4 and any other
						// allowed role adds one, e.g. 1 gives 2 and the default -1 gives 0.
						int myRole = choiceRole == 2 ? choiceRole + 2
								: choiceRole + 1;
						// The thread it starts queries with the qy_id set above from the tapped
						// row.
						loadDatas();
						qy_id = list.get(position).getAreaid();
						Intent intent = new Intent(
								ShowFlagHelper.FLAG_TAG_MY_BROADCAST_ACTION);
						areaNameString = pname;
						intent.putExtra(
								ShowFlagHelper.FLAG_TAG_MY_SEND_ENTRY,
								new ShowUnitsEntry(qy_id, areaNameString, myRole));
						// The broadcast carries the tapped area id, its row name and the derived
						// role in a ShowUnitsEntry.
						sendBroadcast(intent);
					}

				}
			}
		}
	};

	/**
	 * 列表长按监听
	 */
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Returns true in every case, consuming the long press so the item click does not also
			// fire.
			if (position != list.size()) {
				// item holds the dialog labels and num the raw counts in the same order, so dialog
				// position i matches getG(i + 1).
				final List<String> item = new ArrayList<String>();
				final List<String> num = new ArrayList<String>();
				YBSjlyEntry entry = list.get(position);
				item.add("卫生计生( " + entry.getG1() + " )");
				num.add(entry.getG1());
				item.add("民政救济( " + entry.getG2() + " )");
				num.add(entry.getG2());
				item.add("社会保障( " + entry.getG3() + " )");
				num.add(entry.getG3());
				item.add("三农和库存( " + entry.getG4() + " )");
				num.add(entry.getG4());
				item.add("脱贫攻坚( " + entry.getG5() + " )");
				num.add(entry.getG5());
				item.add("住房保障( " + entry.getG6() + " )");
				num.add(entry.getG6());
				item.add("交通出行( " + entry.getG7() + " )");
				num.add(entry.getG7());
				item.add("市政环卫( " + entry.getG8() + " )");
				num.add(entry.getG8());
				item.add("教育文化( " + entry.getG9() + " )");
				num.add(entry.getG9());
				item.add("水电气讯( " + entry.getG10() + " )");
				num.add(entry.getG10());
				item.add("生态环保( " + entry.getG11() + " )");
				num.add(entry.getG11());
				item.add("其他社会管理( " + entry.getG12() + " )");
				num.add(entry.getG12());
				item.add("基层组织建设( " + entry.getG13() + " )");
				num.add(entry.getG13());
				item.add("基层干部作风( " + entry.getG14() + " )");
				num.add(entry.getG14());
				item.add("社会主体( " + entry.getG15() + " )");
				num.add(entry.getG15());
				contentDialog(entry,position, item, num);
			}
			return true;
		
		}
	};

	private void contentDialog(final YBSjlyEntry entry, final int choicePosition,
			final List<String> item, final List<String> num) {
		// The dialog is built on getParent(), which is null when this activity is not embedded in
		// another activity.
		CustomDialog.Builder builder = new CustomDialog.Builder(getParent());
		builder.setTitle(entry.getYB_dw() + "-事项反查");
		builder.setTitleClose(R.drawable.ico_close);
		final View view = LayoutInflater.from(context).inflate(R.layout.cxxt_long_dialog_listviewlayout, null);
		builder.setContentView(view);
		ListView lv = (ListView) view.findViewById(R.id.cxxt_long_dialog);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.cxxt_long_dialogitem_layout, R.id.longitem_name, item);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A count of exactly "0" shows a toast instead of opening the list.
				if(!"0".equals(num.get(position))){
					// Maps the dialog position to the typefl code sent to SXFCList. The codes are
					// not in label order: position 0 ("卫生计生") sends 2, position 4 sends 22, and
					// position 14 sends 0. Reordering the labels in the long-press listener
					// requires changing this chain too.
					if (position==0) {
						doSendSXFCEvent(2, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
						
					}else if (position==1) {
						doSendSXFCEvent(4, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==2) {
						doSendSXFCEvent(1, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==3) {
						doSendSXFCEvent(9, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==4) {
						doSendSXFCEvent(22, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==5) {
						doSendSXFCEvent(6, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==6) {
						doSendSXFCEvent(10, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==7) {
						doSendSXFCEvent(8, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==8) {
						doSendSXFCEvent(3, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==9) {
						doSendSXFCEvent(7, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==10) {
						doSendSXFCEvent(11, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==11) {
						doSendSXFCEvent(12, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==12) {
						doSendSXFCEvent(20, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==13) {
						doSendSXFCEvent(19, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}else if (position==14) {
						doSendSXFCEvent(0, "xjdwgzqk", choicePosition, entry.getAreaid(), "涉及领域");
					}
					
				}else {
					ShowFlagHelper.shortToast(context, "该项统计无数据!");
				}
			}
		});
		builder.setTitleCloseImage(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * 每项的点击事件
	 */
	private void doSendSXFCEvent(int typefl, String typelx, int choicePosition, String areaid, String title) {
		String tongji_type ="按年统";
		int fyearm = year;
		// The end-of-range fields yy1 and mm1 are always the stored year and month 0.
		int fmonthm = 0;
		Intent intent = new Intent(context,
				SXFCList.class);
		intent.putExtra("AreaId", areaid);
		Time time = new Time();
		time.setToNow();
		// Time.month counts from 0, so the current month is shifted to 1–12; in March this sends
		// mm "3".
		int fmonth = time.month + 1;
		int fyear = year;
		String quanbu = "0";
		// For type 1 the query is marked "全部" and yy becomes the current year rather than the
		// stored one; otherwise quanbu stays "0" and yy equals yy1.
		if (type == 1) {
			quanbu = "全部";
			fyear = time.year;
		}
		intent.putExtra("type", tongji_type);
		intent.putExtra("yy", String.valueOf(fyear));
		intent.putExtra("mm", String.valueOf(fmonth));
		intent.putExtra("yy1", String.valueOf(fyearm));
		intent.putExtra("mm1", String.valueOf(fmonthm));
		intent.putExtra("quanbu", quanbu);
		intent.putExtra("typefl", typefl + "");
		intent.putExtra("typelb", "0");
		intent.putExtra("typelx", typelx);
		intent.putExtra("title", title);
		intent.putExtra("isSjly", true);
		// isxj is "0" only when the role is not 1 and the long-pressed row is at position 1; every
		// other case sends "1".
		if (choiceRole == 1) {
			intent.putExtra("isxj", "1");
		} else {
			if (choicePosition == 1) {
				intent.putExtra("isxj", "0");
			} else {
				intent.putExtra("isxj", "1");
			}
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this activity directly instead of passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
