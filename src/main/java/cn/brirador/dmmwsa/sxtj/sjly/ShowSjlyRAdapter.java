/*
 * Adapter for the horizontally scrolling right part of the domain statistics table. It writes the
 * fifteen counts of each YBSjlyEntry into one row.
 */
package cn.brirador.dmmwsa.sxtj.sjly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;

import java.util.List;

/**
 * 涉及领域统计右侧可横向滚动的十五个领域的事项数
 */
public class ShowSjlyRAdapter extends BaseAdapter {

	private Context context;
	private List<YBSjlyEntry> list;

	public ShowSjlyRAdapter(Context context) {
		this.context = context;
	}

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
			// The row layout must be a LinearLayout whose first fifteen children are TextViews.
			convertView = LayoutInflater.from(context).inflate(R.layout.sjly_right_item, parent, false);
		}
		YBSjlyEntry e = list.get(position);
		// Collects g1 to g15 in order, so child i shows count i+1; child 0 shows getG1.
		String[] counts = {e.getG1(), e.getG2(), e.getG3(), e.getG4(), e.getG5(), e.getG6(), e.getG7(), e.getG8(),
				e.getG9(), e.getG10(), e.getG11(), e.getG12(), e.getG13(), e.getG14(), e.getG15()};
		// Every child is rewritten each time, so recycled rows keep no old counts.
		for (int i = 0; i < counts.length; i++) {
			((TextView) ((LinearLayout) convertView).getChildAt(i)).setText(counts[i]);
		}
		return convertView;
	}
}
