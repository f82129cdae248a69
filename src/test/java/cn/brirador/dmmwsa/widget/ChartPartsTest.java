/*
 * Renders each ChartView type into a bitmap with native graphics and counts coloured pixels to
 * show its series were drawn, then checks several list adapters by building rows through getView
 * with no parent. draw sets up a 400 by 300 chart from attributes, colours and data, lays it out
 * and paints it on a white canvas; count scans that bitmap for pixels near a colour. The adapter
 * tests feed entity lists or a string table and read their rows' texts, visibilities and
 * backgrounds. For two adapters they also check the handler messages or the selection state that
 * clicks produce.
 */
package cn.brirador.dmmwsa.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsadapter.UnitsAdapter;
import cn.brirador.dmmwsadapter.UnitsChoiceAdapter;
import cn.brirador.dmmwsadapter.WorkStateAdapter;
import cn.brirador.dmmwsadapter.WsfyAdapter;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsentry.Units;
import cn.brirador.dmmwsentry.Wsfy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPartsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final String[] x = { "一月", "二月", "三月" };
	/**
	 * One unnamed series over the three labels; multi below has two named series over the same
	 * labels.
	 */
	private final Data single = new Data(x, null, new String[][] { { "3", "12", "7" } });
	private final Data multi = new Data(x, new String[] { "受理", "办结" }, new String[][] { { "3", "12", "7" },
			{ "8", "4", "10" } });

	private Bitmap draw(int type, Data data) {
		// The attribute set gives the title and the chart type as strings, as inflation from XML
		// would.
		ChartView view = new ChartView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.title, "统计")
				.addAttribute(R.attr.chart_type, String.valueOf(type)).build());
		view.setColors(new int[] { Color.RED, Color.BLUE, Color.GREEN });
		view.setData(data);
		// Measuring and laying out at exactly 400 by 300 matches the bitmap, so the chart fills
		// it.
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Filling white first gives a background that is near none of the series colours, so only
		// the chart's own pixels count.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** Pixels near a colour left of right (the legend sits at the top right, beyond 300). */
	private static int count(Bitmap bitmap, int color, int right) {
		int n = 0;
		// 300 rows is the bitmap height; right limits the columns, so 300 leaves out the legend
		// and 400 takes it in.
		for (int y = 0; y < 300; y++) {
			for (int i = 0; i < right; i++) {
				int p = bitmap.getPixel(i, y);
				// Each channel must be within 100 of the target: for pure red (255, 0, 0) a pixel
				// matches with red above 155 and green and blue below 100, so blended edge pixels
				// still count.
				if (Math.abs(Color.red(p) - Color.red(color)) < 100 && Math.abs(Color.green(p) - Color.green(color)) < 100
						&& Math.abs(Color.blue(p) - Color.blue(color)) < 100) {
					n++;
				}
			}
		}
		return n;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void everyChartTypeDrawsItsSeries() {
		// With null data no red is drawn.
		assertEquals(0, count(draw(ChartView.ChartType.LINECHART, null), Color.RED, 300));
		// Runs over every type constant from LINECHART to RADARCHART and relies on them being
		// consecutive ints.
		for (int type = ChartView.ChartType.LINECHART; type <= ChartView.ChartType.RADARCHART; type++) {
			assertTrue("type " + type, count(draw(type, single), Color.RED, 300) > 0);
			// The pie type is only given one series, since two make it throw, as
			// pieChartTakesOneSeriesOnly expects.
			if (type != ChartView.ChartType.SECTORGRAPH) {
				Bitmap bitmap = draw(type, multi);
				assertTrue("type " + type, count(bitmap, Color.RED, 300) > 0 && count(bitmap, Color.BLUE, 300) > 0);
			}
		}
	}

	@Test
	public void pieLegendListsTheSlices() {
		// The empty second slice shows its colour only in the legend.
		Bitmap bitmap = draw(ChartView.ChartType.SECTORGRAPH, new Data(x, null, new String[][] { { "3", "0", "7" } }));
		// Counting up to column 400 takes in the legend, where the blue of the empty slice
		// appears.
		assertTrue(count(bitmap, Color.BLUE, 400) > 0);
	}

	@Test(expected = IllegalArgumentException.class)
	public void pieChartTakesOneSeriesOnly() {
		draw(ChartView.ChartType.SECTORGRAPH, multi);
	}

	@Test
	public void workStateRowsShowCellsTotalsAndShare() {
		// Six rows of eight cells, with row 2 replaced by one that is mostly "无".
		String[][] data = new String[6][];
		for (int i = 0; i < 6; i++) {
			data[i] = new String[] { "行" + i, "3", "无", "5", "1", "2", "4", "6" };
		}
		data[2] = new String[] { "办结", "1", "1", "1", "无", "无", "无", "无" };
		WorkStateAdapter adapter = new WorkStateAdapter(context, 3);
		adapter.setData(data);
		View row = adapter.getView(0, null, null);
		assertEquals("行0", text(row, R.id.gzqk_list_item_type));
		// Row 0 shows its third cell in the sj field, keeps the sj layout visible, hides the xj
		// layout and has the tinted background.
		assertEquals("5", text(row, R.id.gzqk_list_item_sj));
		assertEquals("8", text(row, R.id.gzqk_list_item_hj));
		assertEquals(View.VISIBLE, row.findViewById(R.id.gzqk_list_item_sj_layout).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.gzqk_list_item_xj_layout).getVisibility());
		assertEquals(Color.rgb(253, 249, 242), ((ColorDrawable) row.getBackground()).getColor());
		row = adapter.getView(3, null, null);
		// Row 3 shows a percentage in the total field instead of a count, and a white background.
		assertEquals("37.50%", text(row, R.id.gzqk_list_item_hj));
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void wsfyFirstRowIsTheTotal() {
		List<Wsfy> list = new ArrayList<Wsfy>();
		// Each entry's fields carry its index, so every cell can be matched to its entry.
		for (int i = 0; i < 2; i++) {
			Wsfy w = new Wsfy();
			w.setAreaname("城关镇");
			w.setZs(String.valueOf(10 + i));
			w.setZzbj("在办" + i);
			w.setZszs("受理" + i);
			w.setZsybj("已办" + i);
			w.setBlz("办理" + i);
			w.setBybl("不予" + i);
			w.setWclzs("未处" + i);
			w.setHuangd("黄" + i);
			w.setHongd("红" + i);
			list.add(w);
		}
		WsfyAdapter adapter = new WsfyAdapter(context);
		adapter.setData(list);
		// Row 0 is labelled as the total, shows the first entry's count 10 and gets the yellow
		// selector.
		View row = adapter.getView(0, null, null);
		assertEquals("合计", text(row, R.id.wsfy_item_dw));
		assertEquals("10", text(row, R.id.wsfy_item_zs));
		assertEquals(R.drawable.list_yellowitem_bg_selector, shadowOf(row.getBackground()).getCreatedFromResId());
		// Row 1 shows the second entry's name and fields and gets the white selector.
		row = adapter.getView(1, null, null);
		assertEquals("城关镇", text(row, R.id.wsfy_item_dw));
		assertEquals("11", text(row, R.id.wsfy_item_zs));
		assertEquals("在办1", text(row, R.id.wsfy_item_zzbj));
		assertEquals("受理1", text(row, R.id.wsfy_item_yslzs));
		assertEquals("已办1", text(row, R.id.wsfy_item_ybj));
		assertEquals("办理1", text(row, R.id.wsfy_item_blz));
		assertEquals("不予1", text(row, R.id.wsfy_item_wxsx));
		assertEquals("未处1", text(row, R.id.wsfy_item_wclzs));
		assertEquals("黄1", text(row, R.id.wsfy_item_huangd));
		assertEquals("红1", text(row, R.id.wsfy_item_hongd));
		assertEquals(R.drawable.list_whiteitem_bg_selector, shadowOf(row.getBackground()).getCreatedFromResId());
	}

	@Test
	public void unitsLinksReportTheirRow() {
		final List<String> sent = new ArrayList<String>();
		// The handler records each message as what:obj, so both the message kind and its row show
		// up in one string.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what + ":" + msg.obj);
			}
		};
		List<Units> list = new ArrayList<Units>();
		for (String name : new String[] { "县委", "城关镇" }) {
			Units u = new Units();
			u.setAreaname(name);
			list.add(u);
		}
		UnitsAdapter adapter = new UnitsAdapter(context, handler, false);
		adapter.setData(list);
		// Row 0 hides its bjck link.
		assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.manage_units_list_item_bjck)
				.getVisibility());
		View row = adapter.getView(1, null, null);
		assertEquals("城关镇", text(row, R.id.manage_units_list_item_name));
		assertEquals("查看下级", text(row, R.id.manage_units_list_item_bjck));
		assertEquals("查看用户", text(row, R.id.manage_units_list_item_glyh));
		// Clicking both links of row 1 posts messages 2 and 3, each carrying row index 1.
		row.findViewById(R.id.manage_units_list_item_bjck).performClick();
		row.findViewById(R.id.manage_units_list_item_glyh).performClick();
		// The messages are posted, not handled inline, so the main looper must idle before the
		// list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("2:1", "3:1"), sent);
	}

	@Test
	public void unitsChoiceSingleModeKeepsOneRow() {
		List<OrgEntry> list = new ArrayList<OrgEntry>();
		for (String type : new String[] { "4", "3" }) {
			OrgEntry org = new OrgEntry();
			org.setName("单位" + type);
			org.setType(type);
			list.add(org);
		}
		// true puts the adapter in single-choice mode.
		UnitsChoiceAdapter adapter = new UnitsChoiceAdapter(context, true, list);
		View row = adapter.getView(0, null, null);
		assertEquals("单位4", text(row, R.id.qgpt_dialog_item_units_cb));
		row.findViewById(R.id.qgpt_dialog_item_units_cb).performClick();
		// Rebinding the same row after the click refreshes it, and its flag view is then visible.
		adapter.getView(0, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gpt_dialog_item_flag_cb).getVisibility());
		View other = adapter.getView(1, null, null);
		// Selecting row 1 clears row 0, so at most one entry stays selected.
		other.findViewById(R.id.qgpt_dialog_item_units_cb).performClick();
		assertEquals(Boolean.FALSE, adapter.getIsSelect().get(0));
		assertEquals(Boolean.TRUE, adapter.getIsSelect().get(1));
		// After rebinding, row 1's box is checked while its flag view stays hidden.
		adapter.getView(1, other, null);
		assertTrue(((CheckBox) other.findViewById(R.id.qgpt_dialog_item_units_cb)).isChecked());
		assertEquals(View.GONE, other.findViewById(R.id.gpt_dialog_item_flag_cb).getVisibility());
	}
}
