/*
 * Adapter for the fixed left column of the domain statistics table, showing each row's unit name.
 */
package cn.brirador.dmmwsa.sxtj.sjly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;

import java.util.List;

/**
 * 涉及领域统计左侧固定的单位列
 */
public class ShowSjlyLAdapter extends BaseAdapter {

	private Context context;
	private List<YBSjlyEntry> list;

	public ShowSjlyLAdapter(Context context) {
		this.context = context;
	}

	/**
	 * When given the same list as ShowSjlyRAdapter, both adapters report the same count, so row i
	 * in each column shows the same YBSjlyEntry.
	 */
	public void setList(List<YBSjlyEntry> list) {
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
			// The row layout's root must be a TextView, since the view is cast to TextView below.
			convertView = LayoutInflater.from(context).inflate(R.layout.sjly_left_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getYB_dw());
		return convertView;
	}
}
