/*
 * Lists Units entries as alternating-colour rows, each with an area name and two underlined text
 * links. Clicks are not handled here: each link sends a Message to the Handler passed in, with
 * what set to 2 or 3 and obj set to the row position, and the owner of that Handler reacts. The
 * isShow flag only affects row 0, whose first link is either shown or hidden.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.Units;

import java.util.ArrayList;
import java.util.List;

public class UnitsAdapter extends BaseAdapter {

	private Context context;
	private List<Units> list;
	private LayoutInflater inflater;
	/**
	 * Decides whether row 0 shows its 返回上级 (back to parent) link. It is read on every bind, so
	 * changing it takes effect on the next redraw.
	 */
	private boolean isShow;
	private Handler mHandler;

	public UnitsAdapter(Context context, Handler mHandler, boolean isShow) {
		super();
		this.mHandler = mHandler;
		this.isShow = isShow;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		list = new ArrayList<Units>();
	}

	public void setData(List<Units> list) {
		// Does not call notifyDataSetChanged, so callers must refresh the view themselves after
		// swapping the list.
		this.list = list;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Units entry, so callers look the entry up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	class HoldView {
		public TextView name;
		public TextView bjck;
		public TextView glyh;
		private RelativeLayout layout;
	}

	@Override
	public View getView(final int position, View v, ViewGroup vg) {
		HoldView hv;
		if (v == null) {
			hv = new HoldView();
			v = inflater.inflate(R.layout.manage_units_list_item, null);
			hv.layout = (RelativeLayout) v
					.findViewById(R.id.manage_units_list_item_layout);
			hv.name = (TextView) v.findViewById(R.id.manage_units_list_item_name);
			hv.bjck = (TextView) v.findViewById(R.id.manage_units_list_item_bjck);
			hv.glyh = (TextView) v.findViewById(R.id.manage_units_list_item_glyh);
			v.setTag(hv);
		} else {
			hv = (HoldView) v.getTag();
		}

		hv.name.setText(list.get(position).getAreaname());
		// Even positions get the yellow selector and odd positions the white one. The background
		// is set on every bind because recycled views keep their old background.
		if (position % 2 == 0) {
			hv.layout
					.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		} else {
			hv.layout
					.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		}

		// Row 0 is treated differently from the rest: its link reads 返回上级 only when isShow is true
		// and is hidden otherwise. Every later row shows 查看下级 (view sub-levels).
		if (position == 0) {
			if (isShow) {
				hv.bjck.setVisibility(View.VISIBLE);
				hv.bjck.setText("返回上级");
				// Replaces the plain text set just above with an underlined version.
				hv.bjck.setText(Html.fromHtml("<u>返回上级</u>"));
			} else {
				hv.bjck.setVisibility(View.GONE);
			}
		} else {
			hv.bjck.setVisibility(View.VISIBLE);
			hv.bjck.setText("查看下级");
			hv.bjck.setText(Html.fromHtml("<u>查看下级</u>"));
		}
		// The listener is replaced on every bind, so a recycled view reports the position it is
		// showing now. The position is sent boxed as an Integer in obj.
		hv.bjck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2;
				msg.obj = position;
				mHandler.sendMessage(msg);
			}

		});
		hv.glyh.setText(Html.fromHtml("<u>查看用户</u>"));
		// Same pattern as the other link, but with what = 3, so the handler can tell the two links
		// apart.
		hv.glyh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = position;
				mHandler.sendMessage(msg);
			}

		});

		return v;
	}

}
