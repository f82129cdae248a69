/*
 * Feeds a list of Version records into list rows, with one inflated item layout per record showing
 * its version code, details and publish date. The list can be given to the constructor or later
 * through setList. getView reuses recycled row views through a holder kept as the view's tag.
 */
package cn.brirador.dmmwsa.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.update.Version;

import java.util.List;

public class ShowSettingRecordAdapter extends  BaseAdapter{

	private Context context;
	private List<Version> list = null;
	
	public ShowSettingRecordAdapter(Context context){
		this.context = context;
	}
	
	public ShowSettingRecordAdapter(Context context,List<Version> list){
		this.context = context;
		this.list = list;
	}
	
	public void setList(List<Version> list){
		this.list = list;
	}
	
	public int getCount() {
		// A null list counts as empty, so a ListView bound before setList shows no rows.
		return list == null ? 0 :list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.show_system_setting_recode_item, null);
			holdView = new HoldView();
			holdView.versionCode = (TextView) convertView.findViewById(R.id.qgpt_setting_record_version);
			holdView.versionContent = (TextView) convertView.findViewById(R.id.qgpt_setting_record_content);
			holdView.VersionDate = (TextView) convertView.findViewById(R.id.qgpt_setting_record_date);
			// Keeping the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		holdView.versionCode.setText("版本号："+list.get(position).getVersionCode());
		// A '$' in the details text acts as a line break, e.g. "a$b" shows as two lines.
		holdView.versionContent.setText(list.get(position).getVersonDetails().replace("$", "\n"));
		holdView.VersionDate.setText("更新于 "+list.get(position).getPublishDate());
		return convertView;
	}
	
	class HoldView{
		TextView versionCode,versionContent,VersionDate;
	}

	/**
	 * Scratch field that getView reassigns on every call; it carries nothing from one row to the
	 * next.
	 */
	private HoldView holdView;
}
