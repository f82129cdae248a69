/*
 * Lists received ShowQgptYqfbEntry records, each row showing title, sending organization, publish
 * and valid-until dates, and an optional viewed or unviewed badge. The isShowRecevice flag, set
 * through setShowRecevice, is read at bind time, so changing it affects a row only when that row
 * is next bound. Rows are recycled through a HoldView tag.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;

import java.util.List;

/**
 * 接收列表适配器
 */
public class ShowQgptYqfbReceviceAdapter extends BaseAdapter {
	private Context context = null;
	private List<ShowQgptYqfbEntry> list = null;
	private HoldView holdView;
	private boolean isShowRecevice = true;//是否显示接收
	public ShowQgptYqfbReceviceAdapter(Context context) {
		this.context = context;
	}
	public ShowQgptYqfbReceviceAdapter(Context context, List<ShowQgptYqfbEntry> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * 设置是否显示接收
	 * @param shouldScan
	 */
	public void setShowRecevice(boolean shouldScan){
		// Only stores the flag; visible rows keep their badge state until notifyDataSetChanged
		// rebinds them.
		this.isShowRecevice = shouldScan;
	}
	/**
	 * Replaces the list reference without notifying the list view.
	 */
	public void setList(List<ShowQgptYqfbEntry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qgpt_show_yqfb_list_re_items, null);
			holdView = new HoldView();
			holdView.titleTextView = getTextView(convertView, R.id.qgpt_yqfb_item_title);
			holdView.orgTextView = getTextView(convertView, R.id.qgpt_yqfb_item_orgname);
			holdView.sendDateTextView = getTextView(convertView, R.id.qgpt_yqfb_item_send_date);
			holdView.endDateTextView = getTextView(convertView, R.id.qgpt_yqfb_item_end_date);
			holdView.scanTextView = getTextView(convertView, R.id.qgpt_yqfb_item_scan);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Both background branches are set because a recycled row keeps the selector from its
		// earlier position.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else{
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		ShowQgptYqfbEntry entry = list.get(position);
		holdView.titleTextView.setText(entry.getTitle());
		holdView.orgTextView.setText(entry.getSendOrgName());
		holdView.sendDateTextView.setText("发布时间: " + entry.getSendDateStr());
		holdView.endDateTextView.setText("有效时间: " + entry.getEndDateStr());
		if(!isShowRecevice){
			// Visibility is set in both branches because a recycled row may have been hidden or
			// shown by its previous binding.
			holdView.scanTextView.setVisibility(View.GONE);
		}else{
			holdView.scanTextView.setVisibility(View.VISIBLE);
			//已查看
			if(entry.getIsScan().equals("1")){
				// Background and text are both rewritten in each branch so a recycled badge never
				// keeps the other state's colour or label.
				holdView.scanTextView.setBackgroundResource(R.drawable.graffiti_blue);
				holdView.scanTextView.setText("已\n查看");
			}else{//未查看
				holdView.scanTextView.setBackgroundResource(R.drawable.graffiti_red);
				holdView.scanTextView.setText("未\n查看");
			}
		}
		return convertView;
	}

	private TextView getTextView(View view, int id) {
		TextView textView = (TextView) view.findViewById(id);
		return textView;
	}

	private class HoldView {
		TextView titleTextView;
		TextView orgTextView;
		TextView sendDateTextView;
		TextView endDateTextView;
		TextView scanTextView;
	}
}
