/*
 * Tests a statistics screen hosted in a plain parent activity through LocalActivityManager,
 * reading area, type, year and role from shared preferences that open writes first. The left list
 * holds unit names plus one footer row and the right list their counts by column. Clicking a unit
 * sends a broadcast to drill down, a long press opens a dialog of domains, and a domain with
 * matters starts SXFCList, whose intent is read from the parent's shadow. Tests wait with
 * waitForUnits because the lists fill asynchronously from the test server.
 */
package cn.brirador.dmmwsa.sxtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalSxcxDetailsActivity;
import cn.brirador.dmmwsa.sxtj.sjly.ShowTJKHSjlyMainNewActivity;
import cn.brirador.dmmwsa.sxtj.sxfc.SXFCList;
import cn.brirador.dmmwsa.wsfy.PetitionSubmitTest;
import cn.brirador.dmmwsentry.FYXXdataInfo;
import cn.brirador.dmmwsentry.ShowUnitsEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class StatisticsTest extends AppTestCase {

	/**
	 * The host activity; the screen's started activities are read from its shadow.
	 */
	private Activity parent;
	private Activity sjly;
	private ListView left;

	/** Hosts the screen in a plain parent, as the leader's home does: 东明县 (role 2), year 2026 (type 1: all years). */
	private void open(int type) {
		// The values are committed before the screen starts, because it reads them when it loads.
		shared().edit().putString(ShowFlagHelper.LDCK_AREAID, "15115").putInt(ShowFlagHelper.LDCK_TYPE, type)
				.putInt(ShowFlagHelper.LDCK_YEAR, 2026).putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, 2).commit();
		parent = Robolectric.buildActivity(Activity.class).setup().get();
		allowEmbeddedActivities();
		LocalActivityManager manager = new LocalActivityManager(parent, true);
		// The manager is created before startActivity and resumed after, so the embedded screen
		// goes through its own create and resume.
		manager.dispatchCreate(null);
		parent.setContentView(manager.startActivity("sjly", new Intent(parent, ShowTJKHSjlyMainNewActivity.class))
				.getDecorView());
		manager.dispatchResume();
		sjly = manager.getActivity("sjly");
		// Robolectric answers getParent() from its shadow, not from the parent the manager attached.
		shadowOf(sjly).setParent(parent);
		left = (ListView) sjly.findViewById(R.id.tjkh_qb_left_list);
	}

	private static View row(ListView list, int position) {
		// getView with a null convertView inflates a new row each time, so rows can be read
		// without laying out the list.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Waits for the unit column to show the units (and its footer). */
	private void waitForUnits(final String... units) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < units.length; i++) {
					// The count must be one more than the names, for the footer, and each name
					// must match in order; any mismatch keeps the wait going.
					if (left.getCount() != units.length + 1 || !units[i].equals(text(row(left, i)))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	private static List<Intent> broadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void tableListsTheUnitsInBothListsAndTheyScrollTogether() throws Exception {
		open(0);
		waitForUnits("合计", "东明县指挥中心", "城关镇", "东明集镇");
		ListView right = (ListView) sjly.findViewById(R.id.tjkh_qb_right_list);
		// The right list has a row for each of the 4 units plus the footer.
		assertEquals(5, right.getCount());
		// 合计: 市政环卫 (g8) 2; 城关镇: 社会保障 (g3) 1.
		assertEquals("2", text(((ViewGroup) row(right, 0)).getChildAt(7)));
		assertEquals("1", text(((ViewGroup) row(right, 2)).getChildAt(2)));
		// Lays out the parent's window so the two horizontal layouts have sizes before they are
		// scrolled.
		layout(parent.getWindow().getDecorView());
		View title = sjly.findViewById(R.id.hor_tit_layout);
		View body = sjly.findViewById(R.id.hor_list_layout);
		// Scrolling either layout moves the other to the same offset, checked in both directions.
		body.scrollTo(150, 0);
		assertEquals(150, title.getScrollX());
		title.scrollTo(60, 0);
		assertEquals(60, body.getScrollX());
	}

	@Test
	public void aUnitDrillsDownWithTheNextRoleButNotBelowTheTowns() throws Exception {
		open(0);
		waitForUnits("合计", "东明县指挥中心", "城关镇", "东明集镇");
		// Clicking unit row 2 at role 2 sends exactly one broadcast carrying that unit with role
		// 4, and the list reloads with that unit's subunits.
		left.performItemClick(row(left, 2), 2, 2);
		assertEquals(1, broadcasts().size());
		Intent sent = broadcasts().get(0);
		assertEquals(ShowFlagHelper.FLAG_TAG_MY_BROADCAST_ACTION, sent.getAction());
		ShowUnitsEntry unit = (ShowUnitsEntry) sent.getSerializableExtra(ShowFlagHelper.FLAG_TAG_MY_SEND_ENTRY);
		assertEquals("城关镇 4", unit.getName() + " " + unit.getRole());
		waitForUnits("合计", "城关镇指挥中心", "城关村", "南关村");
		// The leader's home stores the new role; at role 4 a unit is not drilled into.
		shared().edit().putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, unit.getRole()).commit();
		// With role 4 stored, the same click sends nothing, so the count stays at 1 and the view
		// switcher stays on child 0.
		left.performItemClick(row(left, 2), 2, 2);
		assertEquals(1, broadcasts().size());
		assertEquals(0, ((ViewSwitcher) sjly.findViewById(R.id.viewSwitcher)).getDisplayedChild());
	}

	@Test
	public void aLongPressListsTheDomainsAndADomainItsMattersWithTheirDetails() throws Exception {
		open(0);
		waitForUnits("合计", "东明县指挥中心", "城关镇", "东明集镇");
		// Invokes the long-click listener directly on the total row, which opens the dialog of
		// domains.
		left.getOnItemLongClickListener().onItemLongClick(left, row(left, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("合计-事项反查", text(dialog.findViewById(R.id.custom_dialog_title)));
		ListView domains = (ListView) dialog.findViewById(R.id.cxxt_long_dialog);
		assertEquals(15, domains.getCount());
		domains.performItemClick(row(domains, 0), 0, 0);
		// Domain 0 has no matters, so the click shows a toast and starts nothing.
		assertEquals("该项统计无数据!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(parent).getNextStartedActivity());
		assertEquals("市政环卫( 2 )", text(row(domains, 7)));
		// Domain 7 shows a count of 2, and its click starts SXFCList.
		domains.performItemClick(row(domains, 7), 7, 7);
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(SXFCList.class.getName(), intent.getComponent().getClassName());
		// Joins the five extras into one string so a single assertion checks the area, the domain
		// code 8, the year and the two flags passed for the total row.
		assertEquals("15115 8 2026 0 1", intent.getStringExtra("AreaId") + " " + intent.getStringExtra("typefl") + " "
				+ intent.getStringExtra("yy") + " " + intent.getStringExtra("quanbu") + " " + intent.getStringExtra("isxj"));

		// Builds SXFCList from the captured intent, waits for its 2 rows, then checks that row 1
		// opens the detail screen with matter id 501.
		Activity list = Robolectric.buildActivity(SXFCList.class, intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		assertEquals("涉及领域", text(list.findViewById(R.id.wa_frame_title_tv)));
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowNormalSxcxDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("501", details.getStringExtra("FLAG_SXCX_ITME_ID"));
	}

	@Test
	public void aSubmittedPetitionCountsInItsDomainForItsUnitAndIsListedBehindIt() throws Exception {
		// Submits a petition for unit 15301 in domain 8 through the petition test's helpers before
		// opening, so the counts include it.
		FYXXdataInfo entry = PetitionSubmitTest.entry("15301");
		entry.setSjly("8");
		PetitionSubmitTest.submit(entry);
		assertTrue(dialogMessage().startsWith("您所反映的事项已经成功提交"));
		// Type 1 is used here, so the new submission is counted.
		open(1);
		waitForUnits("合计", "东明县指挥中心", "城关镇", "东明集镇");
		// 城关镇: 市政环卫 (g8) of 城关村, the seeded 501 and the one just submitted.
		ListView right = (ListView) sjly.findViewById(R.id.tjkh_qb_right_list);
		assertEquals("2", text(((ViewGroup) row(right, 2)).getChildAt(7)));
		// Long-presses unit row 2, then follows its domain 7 into SXFCList built from the intent
		// the parent's shadow captured.
		left.getOnItemLongClickListener().onItemLongClick(left, row(left, 2), 2, 0);
		ListView domains = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cxxt_long_dialog);
		domains.performItemClick(row(domains, 7), 7, 7);
		Activity list = Robolectric.buildActivity(SXFCList.class, shadowOf(parent).getNextStartedActivity()).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		// Row 0 is the petition just submitted, id 601, ahead of the seeded 501.
		rows.performItemClick(row(rows, 0), 0, 0);
		assertEquals("601", shadowOf(list).getNextStartedActivity().getStringExtra("FLAG_SXCX_ITME_ID"));
	}

	@Test
	public void aFailedLoadShowsItsDialog() throws Exception {
		// Stopping the server before open makes the first load fail, which shows the error dialog
		// instead of unit rows.
		server.stop();
		open(0);
		assertEquals("数据加载失败！确定网络后，稍后重试！", dialogMessage());
	}
}
