/*
 * Shows units by name, one inflated text row each. setList replaces the data without redrawing, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.OrgEntry;

import java.util.List;

/**
 * 单位列表适配器
 */
public class ShowQgptCwgkOrgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setList; getCount treats null as empty.
	 */
	private List<OrgEntry> list;

	public ShowQgptCwgkOrgAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<OrgEntry> list) {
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
			// Recycled rows are reused as they are. The row layout's root must be a TextView,
			// because it is cast directly.
			convertView = LayoutInflater.from(context).inflate(R.layout.qgpt_show_org_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
