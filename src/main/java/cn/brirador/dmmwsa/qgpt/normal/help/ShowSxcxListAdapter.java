/*
 * Adapter for reported-item search results. It renders each FYXXdataInfo as a two-line row with
 * alternating backgrounds.
 */
package cn.brirador.dmmwsa.qgpt.normal.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.FYXXdataInfo;

import java.util.List;

/**
 * 事项查询结果列表适配器
 */
public class ShowSxcxListAdapter extends BaseAdapter {

	private Context context;
	private List<FYXXdataInfo> list;

	public ShowSxcxListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only swaps the reference, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<FYXXdataInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view can be attached before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public FYXXdataInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is passed in. Both texts are set on every
		// call, so a recycled row never shows old data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sxcx_list_item, parent, false);
		}
		FYXXdataInfo entry = list.get(position);
		// Even positions use the yellow selector and odd positions the white one; for example,
		// rows 0 and 2 are yellow.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.list_yellowitem_bg_selector
				: R.drawable.list_whiteitem_bg_selector);
		((TextView) convertView.findViewById(R.id.sxcx_item_content)).setText(
				"[" + entry.getSxlx_name() + "]" + entry.getFy_shixinag());
		((TextView) convertView.findViewById(R.id.sxcx_item_info)).setText(
				entry.getAccept_units() + "  " + entry.getTime() + "  " + entry.getState());
		return convertView;
	}
}
