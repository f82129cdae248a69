/*
 * Adapts a list of TypeEntry objects to a list view, one text row per entry showing its name. The
 * flag given at construction picks one of two row layouts, and each inflated row keeps its
 * looked-up views in a holder stored as its tag, so recycled rows skip the lookups.
 */
package cn.brirador.dmmwsa.sxsl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.TypeEntry;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseAdapter {
	private android.content.Context context;
	private List<TypeEntry> list;
	/**
	 * Picks the row layout in getView: false uses the plain item layout, true the set variant;
	 * only the three-argument constructor sets it.
	 */
	private boolean flag = false;
	private boolean isShowLineNumber = false;// 是否显示行编号
	
	public ChoiceAdapter(android.content.Context context) {
		super();
		this.context = context;
		this.list=new ArrayList<TypeEntry>();
	}

	public ChoiceAdapter(android.content.Context context, List<TypeEntry> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public ChoiceAdapter(android.content.Context context, List<TypeEntry> list,
			boolean flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag = flag;
	}


	public void setList(List<TypeEntry> list)
	{
		this.list=list;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no rows are requested.
		return list == null ? 0 : list.size();
	}

	@Override
	public TypeEntry getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are the positions themselves.
		return position;
	}

	class HoldView {
		public TextView strTv;
		public LinearLayout layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hv;
		// Only fresh rows are inflated and get a holder; a recycled row reuses its tagged holder.
		if (null == convertView) {
			hv = new HoldView();
			if (!flag) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.choice_dialog_list_item_layout, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.choice_dialog_list_set_item_layout, null);
			}
			hv.strTv = (TextView) convertView
					.findViewById(R.id.choice_dialog_list_item_str);
			hv.layout = (LinearLayout) convertView
					.findViewById(R.id.choice_dialog_list_item_layout);
			convertView.setTag(hv);
		} else {
			hv = (HoldView) convertView.getTag();
		}
		if (isShowLineNumber) {
			// Numbers rows from one, so position 0 shows "1·" before the name.
			hv.strTv.setText((position+1) + "·"
					+ list.get(position).getName());	
		}else {
			hv.strTv.setText(list.get(position).getName());
		}
		
		return convertView;
	}
}
