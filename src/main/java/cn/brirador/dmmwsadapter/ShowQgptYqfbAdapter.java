/*
 * Lists ShowQgptYqfbEntry items as published records, each row showing the title plus labelled
 * publish date, valid-until date, send target and receive state. Rows are recycled through a
 * HoldView stored as the view tag, and the background alternates between two selectors by
 * position.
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
 * 发布列表适配器
 */
public class ShowQgptYqfbAdapter extends BaseAdapter {
	private Context context = null;
	private List<ShowQgptYqfbEntry> list = null;
	private HoldView holdView;

	public ShowQgptYqfbAdapter(Context context) {
		this.context = context;
	}

	public ShowQgptYqfbAdapter(Context context, List<ShowQgptYqfbEntry> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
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
					R.layout.qgpt_show_yqfb_list_fb_items, null);
			holdView = new HoldView();
			holdView.titleTextView = getTextView(convertView, R.id.qgpt_yqfb_item_title);
			holdView.sendDateTextView = getTextView(convertView, R.id.qgpt_yqfb_item_send_date);
			holdView.endDateTextView = getTextView(convertView, R.id.qgpt_yqfb_item_end_date);
			holdView.sendTypeTextView = getTextView(convertView, R.id.qgpt_yqfb_item_send_type);
			holdView.receviceStateTextView = getTextView(convertView, R.id.qgpt_yqfb_item_recevice_state);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Even positions get yellow and odd ones white; both branches are needed since recycled
		// rows keep their old background.
		if(position % 2 == 0){
			convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else{
			convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		// Every text view is rewritten on each call, so a recycled row never shows the previous
		// entry's values; each label is joined to the getter result as returned.
		ShowQgptYqfbEntry entry = list.get(position);
		holdView.titleTextView.setText(entry.getTitle());
		holdView.sendDateTextView.setText("发布时间: " + entry.getSendDateStr());
		holdView.endDateTextView.setText("有效时间: " + entry.getEndDateStr());
		holdView.sendTypeTextView.setText("发送对象: " + entry.getSendType());
		holdView.receviceStateTextView.setText("接收状态: " + entry.getReceviceStates());
		return convertView;
	}

	/**
	 * Casts the found view to TextView, so each id passed in must belong to a TextView in the
	 * inflated layout.
	 */
	private TextView getTextView(View view, int id) {
		TextView textView = (TextView) view.findViewById(id);
		return textView;
	}

	private class HoldView {
		TextView titleTextView;
		TextView sendDateTextView;
		TextView endDateTextView;
		TextView sendTypeTextView;
		TextView receviceStateTextView;
	}
}
