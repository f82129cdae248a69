/*
 * Exercises the market-data helper against the test server: the news list and a news item's
 * details first, then the variety and market tables loaded from assets into shared preferences.
 * The price adapter reads those stored tables to name each row, so the tables must be loaded
 * before any row is rendered.
 */
package cn.brirador.dmmwsa.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsadapter.ShowQgptSchqScjgAdapter;
import cn.brirador.dmmwsentry.HqGoods;
import cn.brirador.dmmwsentry.HqNews;
import cn.brirador.dmmwsentry.TypeEntry;
import cn.brirador.dmmwsutils.HqDataHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MarketTest extends AppTestCase {

	@Test
	public void signedRequestsGetTheNewsAndItsDetails() throws Exception {
		// The details request reuses the first listed item's id, so it tests an id the list call
		// itself returned.
		List<HqNews> news = HqDataHelper.getInstalls().getList("1", "0", "2", "0");
		assertEquals(2, news.size());
		HqNews first = HqDataHelper.getInstalls().getProperties(news.get(0).getId(), "0");
		assertEquals(news.get(0).getTitle(), first.getTitle());
		assertTrue(first.getContent().length() > 0);
	}

	@Test
	public void pricesShowWithTheNamesFromTheAssetTables() throws Exception {
		// A successful load stores each table entry under its prefix and id, as pz_1 for the first
		// variety and sc_1 for the first market.
		assertTrue(HqDataHelper.getInstalls().isLoadPz2scEvent(RuntimeEnvironment.getApplication(), shared()));
		assertEquals("白菜", shared().getString("pz_1", ""));
		assertEquals("东明农产品批发市场", shared().getString("sc_1", ""));
		// The variety table is read straight from the asset file and gives four entries.
		List<TypeEntry> varieties = HqDataHelper.getInstalls().getType(RuntimeEnvironment.getApplication(), "data/pzdata.txt");
		assertEquals(4, varieties.size());

		List<HqGoods> prices = HqDataHelper.getInstalls().getPrice("1", "1", "2026-11-01", "2026-11-30", "2");
		assertTrue(prices.size() > 0);
		ShowQgptSchqScjgAdapter adapter = new ShowQgptSchqScjgAdapter(RuntimeEnvironment.getApplication(), shared());
		adapter.setList(prices);
		// Rendering row 0 with no view to reuse shows the text as the adapter builds it: the name
		// 白菜 comes from the pz_1 key stored above, and newlines split the type and date labels
		// over two lines.
		View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
		assertEquals("白菜", ((TextView) row.findViewById(R.id.qgpt_show_schq_scjg_name)).getText().toString());
		assertEquals("批\n发", ((TextView) row.findViewById(R.id.qgpt_show_schq_scjg_type)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.qgpt_show_schq_scjg_date)).getText().toString().startsWith("2026年\n11."));
	}
}
