/*
 * Provides the list helpers used across the qgpt tests and checks the notices screens. Rows are
 * rebuilt from the adapter with no view to reuse, and the waits poll until an asynchronous load
 * has settled, so each assertion sees loaded data. The tests cover the received and published
 * lists with their read marks, and opening an unread notice, which marks it read on the server and
 * lowers the unread count. They also cover the push notification-opened broadcast, whose JSON
 * extra becomes the entry handed to the details screen.
 */
package cn.brirador.dmmwsa.qgpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbDetailsActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbHomeMainActivity;
import cn.brirador.dmmwsentry.ShowQgptYqfbEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class QgptNoticeTest extends AppTestCase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Passing null as the view to reuse makes the adapter build a new row for the position,
	 * whatever the ListView has laid out.
	 */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The adapter may still be unset while the screen loads, hence the null check. The count must
	 * match exactly, so a list that grows past it keeps the wait going.
	 */
	public static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/**
	 * The wait ends on either outcome: the progress layout gone after a load, or the result text
	 * showing, which the details screen uses for a failed load.
	 */
	static void waitForLoaded(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.wa_frame_progress_layout).getVisibility() == View.GONE
						|| activity.findViewById(R.id.wa_frame_result_tv).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void noticesHomeShowsReceivedWithReadMarksAndPublishedWithTheirState() throws Exception {
		loginOrg("15201", 4);
		ShowQgptYqfbHomeMainActivity activity = Robolectric.buildActivity(ShowQgptYqfbHomeMainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		waitForRows(list, 3);
		assertEquals("关于报送城关镇惠民资金发放情况的通知", text(row(list, 0), R.id.qgpt_yqfb_item_title));
		// Read marks are split over two lines; row 0 is unread and row 2 already read.
		assertEquals("未\n查看", text(row(list, 0), R.id.qgpt_yqfb_item_scan));
		assertEquals("已\n查看", text(row(list, 2), R.id.qgpt_yqfb_item_scan));
		list.performItemClick(row(list, 0), 0, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptYqfbDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Only an unread notice asks the details screen to mark it read, and the entry itself is
		// passed as a serialized extra, here with id 103.
		assertTrue(details.getBooleanExtra("FLAG_IS_NEED_SCAN", false));
		assertEquals("103", ((ShowQgptYqfbEntry) details.getSerializableExtra("FLAG_MESSAGE_ENTRY")).getId());
		list.performItemClick(row(list, 2), 2, 0);
		assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("FLAG_IS_NEED_SCAN", true));

		// The published tab is counted right after the tap without waiting, so its list must
		// already be held by the screen when the tab switches.
		activity.findViewById(R.id.qgpt_yqfb_tab_send).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("发送对象: 全部村（社区）", text(row(list, 0), R.id.qgpt_yqfb_item_send_type));
		// The receive state counts readers against recipients: one of two has read it.
		assertEquals("接收状态: 已查看1/2", text(row(list, 0), R.id.qgpt_yqfb_item_recevice_state));
	}

	@Test
	public void openingAnUnreadNoticeLoadsItAndLowersTheUnreadCount() throws Exception {
		loginOrg("15201", 4);
		// The unread count for 15201 starts at 2 before notice 102, one of the unread ones, is
		// opened.
		assertEquals("2", ShowQgptDataApplyHelpor.getInstall(shared()).getNoScanMessageCount("15201"));
		ShowQgptYqfbEntry entry = new ShowQgptYqfbEntry();
		entry.setId("102");
		ShowQgptYqfbDetailsActivity activity = Robolectric.buildActivity(ShowQgptYqfbDetailsActivity.class,
				new Intent().putExtra("FLAG_MESSAGE_ENTRY", entry).putExtra("FLAG_IS_NEED_SCAN", true)).setup().get();
		waitForLoaded(activity);
		assertEquals("关于做好困难群众冬季救助工作的通知", text(activity.getWindow().getDecorView(), R.id.qgpt_yqfb_details_title));
		// Loading the details with FLAG_IS_NEED_SCAN marks notice 102 read for 15201 on the
		// server, which drops the count from 2 to 1.
		assertTrue(server.qgpt().hasRead("102", "15201"));
		assertEquals("1", ShowQgptDataApplyHelpor.getInstall(shared()).getNoScanMessageCount("15201"));
	}

	@Test
	public void pushOpenedNotificationOpensTheNoticeAndABrokenExtraReportsAFailedLoad() throws Exception {
		loginOrg("15201", 4);
		// setPackage limits delivery to the app itself. The extra is JSON carrying the notice id
		// and, under "Idtype", the sending organisation.
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage("cn.brirador.dmmwsa")
				.addCategory("cn.brirador.dmmwsa").putExtra("cn.jpush.android.EXTRA", "{\"id\":\"101\",\"Idtype\":\"东明县\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		// The details are started from the application context. The wait only peeks at the
		// application's queue, and the intent is taken right after.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ShowQgptYqfbEntry entry = (ShowQgptYqfbEntry) details.getSerializableExtra("FLAG_MESSAGE_ENTRY");
		assertEquals("101", entry.getId());
		// The "Idtype" value becomes the entry's sender name.
		assertEquals("东明县", entry.getSendOrgName());
		ShowQgptYqfbDetailsActivity activity = Robolectric.buildActivity(ShowQgptYqfbDetailsActivity.class, details)
				.setup().get();
		waitForLoaded(activity);
		assertEquals("关于开展冬季安全生产大检查的通知", text(activity.getWindow().getDecorView(), R.id.qgpt_yqfb_details_title));

		// An extra that is not JSON still opens the details screen, but that screen then shows its
		// failure text.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(opened).putExtra("cn.jpush.android.EXTRA", "id=101"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		activity = Robolectric.buildActivity(ShowQgptYqfbDetailsActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		waitForLoaded(activity);
		assertEquals("加载失败,请重试!", text(activity.getWindow().getDecorView(), R.id.wa_frame_result_tv));
	}
}
