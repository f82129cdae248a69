/*
 * Shows Wsfy entries as alternating-colour rows of ten text columns. The entry at position 0 is
 * labelled 合计 (total) instead of its area name, while its other fields still come from the same
 * list entry. setData swaps the list without refreshing, and each row's views are cached in a
 * holder kept in the view tag.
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
import cn.brirador.dmmwsentry.Wsfy;

import java.util.ArrayList;
import java.util.List;

public class WsfyAdapter extends BaseAdapter{
	private List<Wsfy> list;
	private LayoutInflater inflater;
	/**
	 * Shared holder field that getView reassigns on every call, so it only points at the row
	 * currently being bound.
	 */
	HoldView hv; 
	private Context context;
	public WsfyAdapter(Context context) {
		super();
		this.context = context;
		list=new ArrayList<Wsfy>();
		inflater = LayoutInflater.from(this.context);
	}
	public void setData(List<Wsfy> list){
		// No refresh happens here, so the caller must call notifyDataSetChanged after swapping. A
		// null list yields zero rows.
		this.list=list;
	}
	@Override
	public int getCount() {
		
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position instead of the Wsfy entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if(v==null){
			hv=new HoldView();
			v=inflater.inflate(R.layout.tjkh_wsfy_item_layout, null);
			hv.layout=(LinearLayout) v.findViewById(R.id.wsfy_item_layout);
			hv.dw=(TextView) v.findViewById(R.id.wsfy_item_dw);
			hv.zs=(TextView) v.findViewById(R.id.wsfy_item_zs);
			hv.blz=(TextView) v.findViewById(R.id.wsfy_item_blz);
			hv.ybj=(TextView) v.findViewById(R.id.wsfy_item_ybj);
			hv.huangd=(TextView) v.findViewById(R.id.wsfy_item_huangd);
			hv.hongd=(TextView) v.findViewById(R.id.wsfy_item_hongd); 
			hv.zszs=(TextView) v.findViewById(R.id.wsfy_item_yslzs); 
			hv.zzbj=(TextView) v.findViewById(R.id.wsfy_item_zzbj);
			hv.bybl=(TextView) v.findViewById(R.id.wsfy_item_wxsx);
			hv.wclzs=(TextView) v.findViewById(R.id.wsfy_item_wclzs);
			v.setTag(hv);
		}else{
			hv=(HoldView) v.getTag();
		}
		 // Even positions get the yellow selector and odd positions the white one, reapplied on
		 // each bind for recycled views.
		 if(position%2==0){
			 hv.layout.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
		 }else{
			 hv.layout.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
		 }
		 
		 // The first entry is treated as the summary row, so its area name is never shown.
		 if(position==0){
			 hv.dw.setText("合计");
		 }else{
			 hv.dw.setText(list.get(position).getAreaname());
		 }
		 // Each getter result goes straight into setText, so the entry fields are shown exactly as
		 // stored in the list.
		 hv.zs.setText(list.get(position).getZs());
		 hv.zzbj.setText(list.get(position).getZzbj());
		 hv.zszs.setText(list.get(position).getZszs());
		 hv.ybj.setText(list.get(position).getZsybj());
		 hv.blz.setText(list.get(position).getBlz());
		 hv.bybl.setText(list.get(position).getBybl());
		 hv.wclzs.setText(list.get(position).getWclzs());
		 hv.huangd.setText(list.get(position).getHuangd());
		 hv.hongd.setText(list.get(position).getHongd());
		 
		return v;
	}
	class HoldView{
		public LinearLayout layout;
		public TextView dw,zs,zzbj,zszs,ybj,bybl,blz,wclzs,huangd,hongd;
	}
}
