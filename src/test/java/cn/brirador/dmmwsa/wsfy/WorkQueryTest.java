/*
 * Tests the matter query screens against the inherited `server`. query() fills an ID number and
 * phone on the query screen, presses query, and returns the intent it started, or null when only a
 * dialog appeared. That intent opens the list screen, whose rows lead to petition or agency
 * details. Other tests cover the ID check and empty results, paging with a load-more footer,
 * pull-to-refresh, and the agency home that limits queries to agency cases through
 * FLAG_IS_FROM_MSDB.
 */
package cn.brirador.dmmwsa.wsfy;

import static cn.brirador.dmmwsa.wsfy.PetitionFormTest.CARD;
import static cn.brirador.dmmwsa.wsfy.PetitionFormTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.pages.ShowNormalSxcxListActivity;
import cn.brirador.dmmwsa.pages.ShowNormalSxcxMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQcdlHomeMainActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalSxcxDetailsActivity;
import cn.brirador.dmmwsa.qgpt.qcdl.ShowQgptQcdlDetailsActivity;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.mwsview.DragListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

public class WorkQueryTest extends AppTestCase {

	/**
	 * msdb becomes the FLAG_IS_FROM_MSDB extra. The agency test passes true to query only agency
	 * cases.
	 */
	private static Intent query(boolean msdb, String card, String phone) throws Exception {
		final ShowNormalSxcxMainActivity activity = Robolectric.buildActivity(ShowNormalSxcxMainActivity.class,
				new Intent().putExtra("FLAG_IS_FROM_MSDB", msdb)).setup().get();
		((EditText) activity.findViewById(R.id.sxcx_card)).setText(card);
		((EditText) activity.findViewById(R.id.sxcx_phone)).setText(phone);
		activity.findViewById(R.id.sxcx_query).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// The progress dialog shown while the query runs is skipped, so the wait ends only
				// on a started screen or a dialog with a result message.
				return shadowOf(activity).peekNextStartedActivity() != null
						|| dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
			}
		});
		// Returns null when the query ended in a dialog; callers then read that dialog with
		// dialogMessage().
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void queryFindsPetitionsAndAgencyCasesAndRowsOpenTheirDetails() throws Exception {
		Intent result = query(false, CARD, PHONE);
		assertEquals(ShowNormalSxcxListActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(5, ((List<FYXXdataInfo>) result.getSerializableExtra("FLAG_SXCX_LIST_ENTRY")).size());
		final ShowNormalSxcxListActivity list = Robolectric.buildActivity(ShowNormalSxcxListActivity.class, result).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.mdv);
		// Five matches plus the header make six rows; a short result adds no load-more footer.
		assertEquals(6, rows.getCount());
		// Position 0 is the refresh header.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Intent petition = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowNormalSxcxDetailsActivity.class.getName(), petition.getComponent().getClassName());
		// Row 1 is a petition and opens the petition details with its id "503". Row 4 is an agency
		// case and opens the agency details with "702" under the "id" key.
		assertEquals("503", petition.getStringExtra("FLAG_SXCX_ITME_ID"));
		rows.performItemClick(rows.getAdapter().getView(4, null, rows), 4, 0);
		Intent agency = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowQgptQcdlDetailsActivity.class.getName(), agency.getComponent().getClassName());
		assertEquals("702", agency.getStringExtra("id"));

		Activity details = Robolectric.buildActivity(ShowNormalSxcxDetailsActivity.class,
				new Intent().putExtra("FLAG_SXCX_ITME_ID", "501")).setup().get();
		// Details load after setup; waitForText returns the text only once loading has ended.
		assertTrue(waitForText(details).contains("已办结"));
		details = Robolectric.buildActivity(ShowQgptQcdlDetailsActivity.class, agency).setup().get();
		assertTrue(waitForText(details).contains("办理中"));
	}

	private static String waitForText(final Activity details) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The details screen hides its progress layout when loading ends, whether the
				// content loaded or not.
				return details.findViewById(R.id.wa_frame_progress_layout).getVisibility() == View.GONE;
			}
		});
		return ((TextView) details.findViewById(R.id.sxcx_details)).getText().toString();
	}

	@Test
	public void aBadIdNumberAndAnEmptyResultAreSaid() throws Exception {
		query(false, "371728198501012345", PHONE);
		// An ID number with a wrong last character is refused with a dialog, and no list screen is
		// started.
		assertEquals("请输入正确的身份证号码", dialogMessage());
		// A phone number with no petitions gives the "no related matters" dialog.
		query(false, CARD, "13800000009");
		assertEquals("没有查询到相关事项", dialogMessage());
		final Activity details = Robolectric.buildActivity(ShowNormalSxcxDetailsActivity.class,
				new Intent().putExtra("FLAG_SXCX_ITME_ID", "999")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.wa_frame_result_tv).getVisibility() == View.VISIBLE;
			}
		});
		// An unknown item id "999" makes the details screen show its result text with the
		// load-failure message instead of content.
		assertEquals("加载失败,请重试!", ((TextView) details.findViewById(R.id.wa_frame_result_tv)).getText().toString());
	}

	@Test
	public void aFullPageOffersMoreAndLoadingMoreStopsAtTheEnd() throws Exception {
		for (int i = 0; i < 45; i++) {
			// Adds 45 petitions through the app's own data helper, each answered with a "1:"
			// reply. With the five already there, the query now matches 50.
			assertTrue(ShowDataApplyHelpor.getInstall(shared()).addGroupregisterWSFYMore("15201", "王建国", "1", PHONE,
					"0", CARD, "", "13", "第" + i + "件", "0", "17", "").startsWith("1:"));
		}
		Intent result = query(false, CARD, PHONE);
		ShowNormalSxcxListActivity activity = Robolectric.buildActivity(ShowNormalSxcxListActivity.class, result).setup().get();
		final DragListView rows = (DragListView) activity.findViewById(R.id.mdv);
		// 52 rows are the header, 50 petitions and one footer; a full page of 50 is what brings
		// the footer.
		assertEquals(52, rows.getCount());
		assertEquals(1, rows.getFooterViewsCount());
		View more = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
		// The last adapter position is the footer, a TextView labelled "加载更多".
		assertEquals("加载更多", ((TextView) more).getText().toString());
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getFooterViewsCount() == 0;
			}
		});
		// Loading more finds nothing beyond the 50. The footer is removed, leaving 51 rows: the
		// header plus 50 petitions.
		assertEquals(51, rows.getCount());
	}

	@Test
	public void pullingTheListDownLoadsItAgain() throws Exception {
		Intent result = query(false, CARD, PHONE);
		ShowNormalSxcxListActivity activity = Robolectric.buildActivity(ShowNormalSxcxListActivity.class, result).setup().get();
		final DragListView rows = (DragListView) activity.findViewById(R.id.mdv);
		assertEquals(6, rows.getCount());
		// The new petition is added after the list loaded, so it shows only if the pull really
		// queries the server again.
		assertTrue(ShowDataApplyHelpor.getInstall(shared()).addGroupregisterWSFYMore("15201", "王建国", "1", PHONE,
				"0", CARD, "", "13", "新的一件", "0", "17", "").startsWith("1:"));
		layout(rows);
		// The first pull brings the list's empty header back on screen; the second one refreshes.
		drag(rows, 50, 300);
		drag(rows, 50, 300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Six petitions plus the header make seven rows once the refresh has finished.
				return rows.getCount() == 7;
			}
		});
	}

	@Test
	public void agencyHomeListsMattersByTypeAndQueriesOnlyAgencyCases() throws Exception {
		ShowQgptQcdlHomeMainActivity activity = Robolectric.buildActivity(ShowQgptQcdlHomeMainActivity.class).setup().get();
		final ListView types = (ListView) activity.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The agency home loads four matter types after setup.
				return types.getAdapter().getCount() == 4;
			}
		});
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.findViewById(R.id.choice_dialog_list) != null;
			}
		});
		ListView matters = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.choice_dialog_list);
		// Picking the first type opens a choice dialog listing three matters. Picking one of them
		// shows a dialog with non-empty text.
		assertEquals(3, matters.getAdapter().getCount());
		matters.performItemClick(matters.getAdapter().getView(0, null, matters), 0, 0);
		assertTrue(dialogMessage().length() > 0);

		activity.findViewById(R.id.qcdl_query).performClick();
		Intent queryIntent = shadowOf(activity).getNextStartedActivity();
		// The home's query button opens the query screen with FLAG_IS_FROM_MSDB set.
		assertTrue(queryIntent.getBooleanExtra("FLAG_IS_FROM_MSDB", false));
		Intent result = query(true, CARD, PHONE);
		// With the flag, only two of the five matches come back, the agency cases. The flag is
		// passed on to the list screen.
		assertEquals(2, ((List<?>) result.getSerializableExtra("FLAG_SXCX_LIST_ENTRY")).size());
		assertTrue(result.getBooleanExtra("FLAG_IS_FROM_MSDB", false));
	}
}
