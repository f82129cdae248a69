/*
 * Fills a fixed table of six rows from a String[6][8] grid. Column 0 is the row label and columns
 * 1 to 7 are per-level counts. Each row also gets a total computed by vauleofhj from columns 1 to
 * 3, where row 3 is instead a percentage derived from rows 2 and 0. The flag chosen at
 * construction picks which column layouts are made visible. setData swaps the grid without
 * refreshing the view.
 */
package cn.brirador.dmmwsadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;

public class WorkStateAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows are positions 0..5 and columns are label, then bj, xj, sj, jx, js, ff, ld. getView
	 * indexes [position][0..7], so a grid passed to setData needs at least 6x8 cells.
	 */
	private String[][] data;
	/**
	 * Comparison mode. It defaults to 2 unless the second constructor sets it, and only 2, 3, 4
	 * and 5 make any layout visible in getView.
	 */
	private int flag = 2;// 比较标识
	
	/**
	 * Creates a new instance of WorkStateAdapter.
	 *
	 * @param context
	 */
	public WorkStateAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Every cell starts as null. vauleofhj would pass null to Integer.parseInt, which throws
		// NumberFormatException, so setData must be called before the list is drawn.
		data = new String[6][8];
	}
	
	public WorkStateAdapter(Context context, int flag) {
		super();
		this.flag = flag;
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = new String[6][8];
	}

	public void setData(String[][] data) {
		// Does not call notifyDataSetChanged, so the caller has to refresh after swapping the
		// grid.
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Always six rows, whatever the grid holds.
		return 6;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	class HoldView {
		public TextView type;
		public TextView bj;
		public TextView xj;
		public TextView sj;
		public TextView jx;
		public TextView js;
		public TextView ff;
		public TextView ld;
		public TextView hj; //合计
		
		public LinearLayout layout;
		public LinearLayout layoutbj, layoutxj, layoutsj, layoutjx, layoutjs, layoutff, layoutld;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup vg) {
		HoldView hv;
		if (v == null) {
			hv = new HoldView();
			v = inflater.inflate(R.layout.sxtj_gzqk_list_item, null);
			hv.layout = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_layout);
			
			hv.layoutbj = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_bj_layout);
			hv.layoutsj = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_sj_layout);
			hv.layoutxj = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_xj_layout);
			hv.layoutjx = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_jx_layout);
			hv.layoutjs = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_js_layout);
			hv.layoutff = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_ff_layout);
			hv.layoutld = (LinearLayout) v
					.findViewById(R.id.gzqk_list_item_ld_layout);
			
			hv.type = (TextView) v.findViewById(R.id.gzqk_list_item_type);
			hv.bj = (TextView) v
					.findViewById(R.id.gzqk_list_item_bj);
			hv.sj = (TextView) v
					.findViewById(R.id.gzqk_list_item_sj);
			hv.xj = (TextView) v
					.findViewById(R.id.gzqk_list_item_xj);
			hv.jx = (TextView) v
					.findViewById(R.id.gzqk_list_item_jx);
			hv.js = (TextView) v
					.findViewById(R.id.gzqk_list_item_js);
			hv.ff = (TextView) v
					.findViewById(R.id.gzqk_list_item_ff);
			hv.ld = (TextView) v
					.findViewById(R.id.gzqk_list_item_ld);
			hv.hj = (TextView) v.findViewById(R.id.gzqk_list_item_hj);
			v.setTag(hv);
		} else {
			hv = (HoldView) v.getTag();
		}
		
		// Background is set on each bind so recycled rows get the colour for their own parity.
		if (position % 2 == 0) {
			hv.layout.setBackgroundColor(Color.rgb(253, 249, 242));
		} else {
			hv.layout.setBackgroundColor(Color.rgb(255, 255, 255));
		}
		// Columns 1 to 7 go straight to the text views. Only columns 1 to 3 also feed the total.
		hv.type.setText(data[position][0]);
		hv.bj.setText(data[position][1]);
		hv.xj.setText(data[position][2]);
		hv.sj.setText(data[position][3]);
		hv.jx.setText(data[position][4]);
		hv.js.setText(data[position][5]);
		hv.ff.setText(data[position][6]);
		hv.ld.setText(data[position][7]);
		 
		// 根据 flag 显示对应布局
		if (flag == 2) {
			// Each branch only sets layouts to VISIBLE and never hides one, so any column layout
			// not listed starts with the visibility of the inflated layout. Flag 2 adds xj, ff and
			// ld, flags 3 and 5 add sj and ff, and flag 4 adds xj, sj and ff.
			hv.layoutxj.setVisibility(View.VISIBLE);
			hv.layoutff.setVisibility(View.VISIBLE);
			hv.layoutld.setVisibility(View.VISIBLE);
		} else if (flag == 3 || flag == 5) {
			hv.layoutsj.setVisibility(View.VISIBLE);
			hv.layoutff.setVisibility(View.VISIBLE);
		} else if (flag == 4) {
			hv.layoutxj.setVisibility(View.VISIBLE);
			hv.layoutsj.setVisibility(View.VISIBLE);
			hv.layoutff.setVisibility(View.VISIBLE);
		}
		// The total for this row depends on its position, and row 3 reads rows 0 and 2 instead of
		// its own cells.
		hv.hj.setText(vauleofhj(position));
		return v;
	}
	
	/**
	 * Rows 0, 1, 2, 4 and 5 return the sum of columns 1 to 3 as text. Row 3 returns a percentage,
	 * and any other index returns "无". Each cell must be "无", which counts as 0, or an integer
	 * string. Anything else, including null, makes Integer.parseInt throw.
	 */
	private String vauleofhj(int i){
		String count = "无";
		if (i == 0) {
			int v1 = 0, v2 = 0, v3 = 0;
			String bj = data[i][1];
			String xj = data[i][2];
			String sj = data[i][3];
			// Example: cells "3", "无" and "4" give 3 + 0 + 4 = "7".
			v1 = !"无".equals(bj) ? Integer.parseInt(bj) : 0;
			v2 = !"无".equals(xj) ? Integer.parseInt(xj) : 0;
			v3 = !"无".equals(sj) ? Integer.parseInt(sj) : 0;
			count = v1 + v2 + v3 +"";
		} else if (i == 1) {
			int v1 = 0, v2 = 0, v3 = 0;
			String bj = data[i][1];
			String xj = data[i][2];
			String sj = data[i][3];
			v1 = !"无".equals(bj) ? Integer.parseInt(bj) : 0;
			v2 = !"无".equals(xj) ? Integer.parseInt(xj) : 0;
			v3 = !"无".equals(sj) ? Integer.parseInt(sj) : 0;
			count = v1 + v2 + v3 +"";
		} else if (i == 2) {
			int v1 = 0, v2 = 0, v3 = 0;
			String bj = data[i][1];
			String xj = data[i][2];
			String sj = data[i][3];
			v1 = !"无".equals(bj) ? Integer.parseInt(bj) : 0;
			v2 = !"无".equals(xj) ? Integer.parseInt(xj) : 0;
			v3 = !"无".equals(sj) ? Integer.parseInt(sj) : 0;
			count = v1 + v2 + v3 +"";
		} else if (i == 3) {//占比：第 2 行合计 / 第 0 行合计
			// Example: row 0 cells "10", "5" and "5" sum to 20, and row 2 cells "3", "1" and "无"
			// sum to 4, so the result is 100*4/20.0 = "20.00%".
			int v1 = 0, v2 = 0, v3 = 0;
			int v4 = 0, v5 = 0, v6 = 0;
			String bjbj = data[2][1];
			String bjxj = data[2][2];
			String bjsj = data[2][3];
			String zsbj = data[0][1];
			String zsxj = data[0][2];
			String zssj = data[0][3];
			
			v1 = !"无".equals(bjbj) ? Integer.parseInt(bjbj) : 0;
			v2 = !"无".equals(bjxj) ? Integer.parseInt(bjxj) : 0;
			v3 = !"无".equals(bjsj) ? Integer.parseInt(bjsj) : 0;
			v4 = !"无".equals(zsbj) ? Integer.parseInt(zsbj) : 0;
			v5 = !"无".equals(zsxj) ? Integer.parseInt(zsxj) : 0;
			v6 = !"无".equals(zssj) ? Integer.parseInt(zssj) : 0;
			v1 += v2 + v3;
			v4 += v5 + v6;
			// A zero row 0 total short-circuits to "0.00%" instead of dividing. 100*v1 is int
			// arithmetic that is then divided as a double, and %.2f rounds to two decimals.
			count = v4 == 0 ? "0.00%" : String.format("%.2f", 100 * v1 / Double.parseDouble(String.valueOf(v4))) + "%";
		} else if (i == 4) {
			int v1 = 0, v2 = 0, v3 = 0;
			String bj = data[i][1];
			String xj = data[i][2];
			String sj = data[i][3];
			v1 = !"无".equals(bj) ? Integer.parseInt(bj) : 0;
			v2 = !"无".equals(xj) ? Integer.parseInt(xj) : 0;
			v3 = !"无".equals(sj) ? Integer.parseInt(sj) : 0;
			count = v1 + v2 + v3 +"";
		} else if (i == 5) {
			int v1 = 0, v2 = 0, v3 = 0;
			String bj = data[i][1];
			String xj = data[i][2];
			String sj = data[i][3];
			v1 = !"无".equals(bj) ? Integer.parseInt(bj) : 0;
			v2 = !"无".equals(xj) ? Integer.parseInt(xj) : 0;
			v3 = !"无".equals(sj) ? Integer.parseInt(sj) : 0;
			count = v1 + v2 + v3 +"";
		}
		// Falls back to the initial "无" when i is outside 0..5.
		return count;
	}
}
