/*
 * Covers the policy list and the details pages that show an entry through a web page. Details are
 * fetched by ENTRY_ID, and the loaded entry is exposed to a local asset page under the JavaScript
 * name "news". waitForPage waits until that asset is the last loaded URL and returns the bridged
 * entry. For finance items, the title bar's right button opens the bills page only after the web
 * page has reported it finished loading, which the test fires by hand.
 */
package cn.brirador.dmmwsa.qgpt;

import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.row;
import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.text;
import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMoneyPage2Activity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcDetailsPageActivity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcListPageActivity;
import cn.brirador.dmmwsentry.ShowQgptHmzcEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class QgptPolicyTest extends AppTestCase {

	/** Waits until the page's "news" bridge is in place and the details page is loading. */
	private static ShowQgptHmzcEntry waitForPage(final WebView web) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "file:///android_asset/pages/detailspage.html".equals(shadowOf(web).getLastLoadedUrl());
			}
		});
		// Returns the object registered on the WebView under "news", cast to the entry type these
		// screens use.
		return (ShowQgptHmzcEntry) shadowOf(web).getJavascriptInterface("news");
	}

	@Test
	public void policyListIsPagedAndARowOpensItsDetails() throws Exception {
		ShowQgptHmzcListPageActivity activity = Robolectric.buildActivity(ShowQgptHmzcListPageActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The first page holds ten rows, and the info line joins source and date with two spaces.
		waitForRows(list, 10);
		assertEquals("东明县农业农村局  2026-11-20", text(row(list, 0), R.id.qgpt_hmzc_item_info));
		// Selecting the last row and laying out puts the list at its end, so the drag on the mater
		// view pulls in the next page and brings the count to twelve.
		list.setSelection(9);
		layout(list);
		drag(activity.findViewById(R.id.mater), 300, 50);
		waitForRows(list, 12);
		// The second row carries id 202, and its source and type are passed on as extras.
		list.performItemClick(row(list, 1), 1, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptHmzcDetailsPageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("202", details.getStringExtra("ENTRY_ID"));
		assertEquals("东明县医疗保障局", details.getStringExtra("ENTRY_FROM"));
		assertEquals("医疗救助", details.getStringExtra("FLAG_IS_FROM_TYPE"));
	}

	@Test
	public void policyDetailsShowTheEntryThroughTheNewsBridge() throws Exception {
		ShowQgptHmzcDetailsPageActivity activity = Robolectric.buildActivity(ShowQgptHmzcDetailsPageActivity.class,
				new Intent().putExtra("ENTRY_ID", "202").putExtra("ENTRY_FROM", "医保局").putExtra("FLAG_IS_FROM_TYPE", "医疗救助"))
				.setup().get();
		// The title joins the section name and the type extra with " ● ".
		assertEquals("惠民政策 ● 医疗救助", ((TextView) activity.findViewById(R.id.wa_frame_title_tv)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.webView);
		ShowQgptHmzcEntry news = waitForPage(web);
		assertEquals("城乡居民大病保险报销政策解读", news.getTitle());
		// The source shown is the ENTRY_FROM extra, not the longer source the list gives for entry
		// 202.
		assertEquals("医保局", news.getFrom());
		// Non-finance entries hide the bills button.
		assertEquals(View.GONE, activity.findViewById(R.id.wa_frame_right_bt).getVisibility());
	}

	@Test
	public void aFailedDetailsLoadShowsTheDialogAndOpensNoBills() throws Exception {
		// Id 999 makes the details request fail, with or without the finance flags.
		Robolectric.buildActivity(ShowQgptHmzcDetailsPageActivity.class,
				new Intent().putExtra("ENTRY_ID", "999").putExtra("FLAG_IS_FROM_TYPE", "医疗救助")).setup();
		assertEquals("未访问到网络数据，请确定其网络是否畅通！", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShowQgptHmzcDetailsPageActivity activity = Robolectric.buildActivity(ShowQgptHmzcDetailsPageActivity.class,
				new Intent().putExtra("ENTRY_ID", "999").putExtra("FLAG_IS_FROM_CWGK_TAG", true)
						.putExtra("FLAG_CWGK_TYPE_NAME", "财务公开")).setup().get();
		assertEquals("未访问到网络数据，请确定其网络是否畅通！", dialogMessage());
		// Even on a finance item, the bills button starts nothing when the details failed to load.
		activity.findViewById(R.id.wa_frame_right_bt).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void financeItemOpensItsBills() throws Exception {
		ShowQgptHmzcDetailsPageActivity activity = Robolectric.buildActivity(ShowQgptHmzcDetailsPageActivity.class,
				new Intent().putExtra("ENTRY_ID", "303").putExtra("FLAG_IS_FROM_CWGK_TAG", true)
						.putExtra("FLAG_CWGK_TYPE_NAME", "财务公开")).setup().get();
		TextView bills = (TextView) activity.findViewById(R.id.wa_frame_right_bt);
		assertEquals("票据", bills.getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.webView);
		// Waiting for the page only shows the bridge is set; the page has not reported finished
		// yet, so the first bills tap only raises the loading dialog.
		waitForPage(web);
		bills.performClick();
		assertEquals("数据正在加载中，请稍等...", dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Robolectric's WebView does not run pages, so the finish callback is invoked directly on
		// the screen's client, and the next tap opens the bills.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/pages/detailspage.html");
		bills.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptCwgkMoneyPage2Activity.class.getName(), next.getComponent().getClassName());

		ShowQgptCwgkMoneyPage2Activity page = Robolectric.buildActivity(ShowQgptCwgkMoneyPage2Activity.class, next)
				.setup().get();
		// The bills page uses the same bridge and asset page, and its content holds an HTML table.
		ShowQgptHmzcEntry news = waitForPage((WebView) page.findViewById(R.id.webView));
		assertTrue(news.getContent().contains("<table"));
	}
}
