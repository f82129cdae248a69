/*
 * Supplies a list view with one text row per DTypeEntry, putting a sequence number and the name in
 * the same text and alternating two background selectors by row. A HoldView kept as each row's tag
 * saves repeated view lookups when rows are recycled.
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

public class ShowQgptQcdlLineAdapter extends BaseAdapter {
	private Context context = null;
	private HoldView hv = null;
	private List<DTypeEntry> list;

	public ShowQgptQcdlLineAdapter(Context context){
		this.context = context;
		list = new ArrayList<DTypeEntry>();
	}
	public ShowQgptQcdlLineAdapter(Context context,List<DTypeEntry> list){
		this.context = context;
		this.list = list;
	}
	/**
	 * Swaps in the new list without notifying observers, so notifyDataSetChanged must follow for
	 * the rows to refresh.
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
	public View getView(int position, View contentView, ViewGroup parent) {
		if(contentView == null){
			hv = new HoldView();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.choice_dialog_list_item_layout, null);
			hv.strTv = (TextView) contentView.findViewById(R.id.choice_dialog_list_item_str);
			hv.layout = (LinearLayout) contentView.findViewById(R.id.choice_dialog_list_item_layout);
			contentView.setTag(hv);
		}else{
			hv = (HoldView) contentView.getTag();
		}
		// Joins the 1-based index to the name, e.g. position 0 with name A becomes "1. A".
		hv.strTv.setText((position + 1) + ". " + list.get(position).getName());
		// Both branches set a background because a recycled row keeps whatever it had before; even
		// positions (first, third, ...) get the yellow selector and odd ones the white.
		if(position % 2 == 0){
			contentView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		}else{
			contentView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}
		return contentView;
	}


	class HoldView{
		public TextView strTv;
		public LinearLayout layout;
	}
}
