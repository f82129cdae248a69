/*
 * Shows OrgEntry rows as checkboxes, with a second flag checkbox on each row. Two maps keyed by
 * position hold each row's selected and flagged state. Clicks update the maps and then redraw, and
 * getView rebuilds every checkbox from the maps. In single mode, selecting one row clears every
 * other selection and flag. The flag box only appears on a selected row whose type is neither "0"
 * nor "3".
 */
package cn.brirador.dmmwsadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.OrgEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "UseSparseArrays", "InflateParams" })
public class UnitsChoiceAdapter extends BaseAdapter {

	private List<OrgEntry> list;
	private Context context;
	// Selection state by position. Keys 0..size-1 are filled with false in the constructor, and
	// getView unboxes them, so every shown position needs an entry.
	private Map<Integer, Boolean> isSelect;
	// Flag state by position, filled and read the same way as isSelect.
	private Map<Integer, Boolean> isSelectFlag;
	private boolean isSingle;

	public UnitsChoiceAdapter(Context context, boolean isSingle,
			List<OrgEntry> list) {
		setIsSelect(new HashMap<Integer, Boolean>());
		setIsSelectFlag(new HashMap<Integer, Boolean>());
		this.list = list;
		// A null list gives empty maps and zero rows. The list is only assigned here, so the maps
		// stay in step with it.
		int len = (list == null ? 0 : list.size());
		for (int i = 0; i < len; i++) {
			getIsSelect().put(i, false);
			getIsSelectFlag().put(i, false);
		}
		this.context = context;
		this.isSingle = isSingle;
	}

	class HoldView {
		public CheckBox cb;
		public CheckBox flagcb;
	}

	// Clears every selection and flag, then toggles only row i. With three rows, clicking a
	// checked row leaves all rows false, and clicking an unchecked row leaves only that row true.
	private void setSingle(int i, boolean checked_old) {
		int len = (getIsSelect() == null ? 0 : getIsSelect().size());
		for (int j = 0; j < len; j++) {
			getIsSelect().put(j, false);
			getIsSelectFlag().put(j, false);
		}
		getIsSelect().put(i, checked_old ? false : true);
	}

	public Map<Integer, Boolean> getIsSelect() {
		return isSelect;
	}

	private void setIsSelect(Map<Integer, Boolean> isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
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
	public View getView(final int position, View v, ViewGroup parent) {
		HoldView hv;
		if (v == null) {
			hv = new HoldView();
			LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.qgpt_units_dialog_item_layout, null);
			hv.cb = (CheckBox) v.findViewById(R.id.qgpt_dialog_item_units_cb);
			hv.flagcb = (CheckBox) v.findViewById(R.id.gpt_dialog_item_flag_cb);
			v.setTag(hv);
		} else {
			hv = (HoldView) v.getTag();
		}
		hv.cb.setText(list.get(position).getName());
		// The checkbox is set from the map rather than its own state, so a recycled view cannot
		// carry over another row's tick.
		hv.cb.setChecked(getIsSelect().get(position));
		// Type "0" or "3" never shows the flag box. Other types show it only while the row is
		// selected.
		if ("0".equals(list.get(position).getType())
				|| "3".equals(list.get(position).getType()))
			hv.flagcb.setVisibility(View.GONE);
		else {
			if (getIsSelect().get(position))
				hv.flagcb.setVisibility(View.VISIBLE);
			else
				hv.flagcb.setVisibility(View.GONE);
		}
		hv.flagcb.setChecked(getIsSelectFlag().get(position));
		hv.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old value is read from the map before toggling. In multi mode, the flag for
				// this row is also reset to false on each toggle.
				boolean checked_old = getIsSelect().get(position);
				if (!isSingle) {
					getIsSelect().put(position, checked_old ? false : true);
					if (checked_old)
						getIsSelectFlag().put(position, false);
					else
						getIsSelectFlag().put(position, false);
				} else {
					setSingle(position, checked_old);
				}

				UnitsChoiceAdapter.this.notifyDataSetChanged();
			}
		});
		// Only flips this row's flag. It does not touch the selection or other rows, even in
		// single mode.
		hv.flagcb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked_old = getIsSelectFlag().get(position);
				getIsSelectFlag().put(position, checked_old ? false : true);

				UnitsChoiceAdapter.this.notifyDataSetChanged();
			}
		});
		return v;
	}

	public Map<Integer, Boolean> getIsSelectFlag() {
		return isSelectFlag;
	}

	private void setIsSelectFlag(Map<Integer, Boolean> isSelectFlag) {
		this.isSelectFlag = isSelectFlag;
	}
}
