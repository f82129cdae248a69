/*
 * Shows one row per HqGoods price record: variety and market names looked up in SharedPreferences,
 * the gather date split over two lines, a sale-type label and a price cut to two decimals. getView
 * recycles rows through a HoldView tag and rewrites every field on each call, so no stale text
 * survives recycling. The preferences given to the constructor must already hold the name entries,
 * or those fields stay blank.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsentry.HqGoods;
import cn.brirador.dmmwsutils.StringUtils;

import java.util.List;

public class ShowQgptSchqScjgAdapter extends BaseAdapter {
    private List<HqGoods> list = null;
    private HoldView holdView = null;
    private Context context;
    private SharedPreferences shared;
    public ShowQgptSchqScjgAdapter(Context context, SharedPreferences shared) {
	this.context = context;
	this.shared = shared;
    }

    /**
     * Takes the list by reference and does not notify; before the first call the list is null and
     * getCount reports zero.
     */
    public void setList(List<HqGoods> list) {
	this.list = list;
    }

    public int getCount() {
	if (list == null) {
	    return 0;
	}
	return list.size();
    }

    public Object getItem(int position) {
	return list.get(position);
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

	if (convertView == null) {
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.qgpt_show_schq_scjg_main_item, null);
	    holdView = new HoldView();
	    holdView.nameTextView = getTextView(convertView,R.id.qgpt_show_schq_scjg_name);
	    holdView.placeTextView = getTextView(convertView, R.id.qgpt_show_schq_scjg_place);
	    holdView.dateTextView = getTextView(convertView, R.id.qgpt_show_schq_scjg_date);
	    holdView.typeTextView = getTextView(convertView, R.id.qgpt_show_schq_scjg_type);
	    holdView.priceTextView = getTextView(convertView, R.id.qgpt_show_schq_scjg_price);
	    convertView.setTag(holdView);
	} else {
	    holdView = (HoldView) convertView.getTag();
	}
	// Set on every bind because recycled rows keep their previous background; even positions get
	// yellow, odd ones white.
	if(position % 2 == 0){
	    convertView.setBackgroundResource(R.drawable.list_yellowitem_bg_selector);
	}else{
	    convertView.setBackgroundResource(R.drawable.list_whiteitem_bg_selector);
	}
	HqGoods entry = list.get(position);
	//显示品种和市场信息
	doSetPzTextViewShow(holdView.nameTextView, entry.getVariety(),true);
	doSetPzTextViewShow(holdView.placeTextView,entry.getMarket(),false);
	//显示日期
	doSetDateTextViewshow(holdView.dateTextView,entry.getGatherTime());
	//显示批发 和 产地
        if ("2".equals(entry.getSaleType())) {
                // Sale type "2" gets this label; any other value, including null, gets the other
                // one, since the constant is the receiver of equals.
                holdView.typeTextView.setText("批\n发");
        } else {
                holdView.typeTextView.setText("产\n地");
        }
        //显示价格
        String price = entry.getPrice();
        // When StringUtils.empty reports the price empty, a dash is shown instead.
        if(StringUtils.empty(price)){
            holdView.priceTextView.setText("-");
        }else{
            //最多保留两位小数
            if(price.indexOf(".") >= 0 && price.indexOf(".") <= price.length() - 3){
            // Truncates rather than rounds: "12.3456" has its dot at 2 and length 7, so 2 <= 4
            // holds and it becomes "12.34"; "12.3" fails 2 <= 1 and stays as is; a price with no
            // dot is never cut.
            price = price.substring(0,price.indexOf(".") + 3);
            }
            holdView.priceTextView.setText(price);
        }
	
	return convertView;
    }
    private TextView getTextView(View contentView,int id){
	TextView textView = (TextView) contentView
		.findViewById(id);
	return textView;
	
    }
    /**
     * Reads the name stored under pz_ or sc_ plus the id, e.g. id 12 as a variety reads pz_12; a
     * missing key shows an empty string.
     */
    private void doSetPzTextViewShow(TextView textView,String typeId,boolean isPzTag){
	if(isPzTag){
	    textView.setText(shared.getString("pz_"+typeId, ""));
	}else{
	    textView.setText(shared.getString("sc_"+typeId, ""));
	}
    }
    /**
     * A three-part dash date such as 2014-10-25 becomes 2014年, a line break, then 10.25; an empty
     * value or any other part count shows the fixed 2015年 text.
     */
    private void doSetDateTextViewshow(TextView textView,String param){
	//显示日期 2014-10-25
	if(StringUtils.empty(param)){
	    textView.setText("2015年");
	}else{
	    String[] arrays = param.split("-");
	    if(arrays != null && arrays.length == 3){
		textView.setText(new StringBuilder(String.valueOf(arrays[0])).append("年\n").append(arrays[1]).append(".").append(arrays[2]).toString());
	    }else{
		textView.setText("2015年");
		}
	    }
    }

    private class HoldView {
	TextView nameTextView;
	TextView placeTextView;
	TextView dateTextView;
	TextView typeTextView;
	TextView priceTextView;
    }
}
