/*
 * Lists articles in one of two layouts chosen at construction. With isMain true each row shows
 * only "[type]title"; otherwise it shows the title plus a line with the source and date. Row
 * backgrounds alternate between two selectors. setList does not notify, so the caller must call
 * notifyDataSetChanged.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;

import java.util.List;

/**
 * 惠民政策、三务公开、困难帮扶列表适配器
 */
public class ShowQgptHmzcAdapter extends BaseAdapter {

	private Context context;
	private List<ShowQgptHmzcEntry> list;
	/** 首页显示：只显示 [类型]标题 */
	private boolean isMain;

	public ShowQgptHmzcAdapter(Context context, boolean isMain) {
		this.context = context;
		this.isMain = isMain;
	}

	public void setList(List<ShowQgptHmzcEntry> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.qgpt_show_hmzc_item, parent, false);
		}
		ShowQgptHmzcEntry entry = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.qgpt_hmzc_item_title);
		TextView info = (TextView) convertView.findViewById(R.id.qgpt_hmzc_item_info);
		// Even positions get the yellow selector and odd ones the white, so position 0 is yellow.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.list_yellowitem_bg_selector
				: R.drawable.list_whiteitem_bg_selector);
		if (isMain) {
			title.setText("[" + entry.getType() + "]" + entry.getTitle());
			// Hidden only in main mode; because isMain is fixed for each adapter, recycled rows
			// never need it shown again.
			info.setVisibility(View.GONE);
		} else {
			title.setText(entry.getTitle());
			// Source and date are joined with two spaces, and a null field prints as "null".
			info.setText(entry.getFrom() + "  " + entry.getDate());
		}
		return convertView;
	}
}
