/*
 * Supplies a list view with one row per DTypeEntry, each row showing a 1-based sequence number
 * beside the entry name. Rows are inflated once and then recycled, with the looked-up child views
 * cached in a HoldView stored as the row's tag.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.DTypeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 带序号的选择列表适配器
 */
public class ShowQgptQcdlChoiceAdapter extends BaseAdapter {
	private Context context = null;
	private List<DTypeEntry> list;

	/**
	 * Starts with an empty, non-null list, so the count is zero until setList supplies entries.
	 */
	public ShowQgptQcdlChoiceAdapter(Context context){
		this.context = context;
		list = new ArrayList<DTypeEntry>();
	}
	public ShowQgptQcdlChoiceAdapter(Context context, List<DTypeEntry> list){
		this.context = context;
		this.list = list;
	}
	/**
	 * Replaces the list reference without notifying observers, so the list view shows the new
	 * entries only after notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<DTypeEntry> list) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hv = null;
		if(convertView == null){
			hv = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.choice_qcdl_dialog_list_item_layout, null);
			hv.strTv = (TextView) convertView.findViewById(R.id.choice_dialog_list_item_str);
			hv.layout = (LinearLayout) convertView.findViewById(R.id.choice_dialog_list_item_layout);
			hv.sort = (TextView) convertView.findViewById(R.id.choice_dialog_list_item_sort);
			convertView.setTag(hv);
		}else{
			hv = (HoldView) convertView.getTag();
		}
		// The position is zero-based, so the first row shows 1 and row index 4 shows 5.
		hv.sort.setText(String.valueOf(position + 1));
		
		hv.strTv.setText(list.get(position).getName());
		return convertView;
	}


	class HoldView{
		public TextView strTv;
		public TextView sort;
		public LinearLayout layout;
	}
}
