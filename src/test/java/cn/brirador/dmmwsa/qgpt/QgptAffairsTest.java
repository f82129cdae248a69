/*
 * Walks the village-affairs and hardship screens through the test server's organisation tree. In
 * that tree, county 15115 has township 15201 with villages 城关村 (15301) and 南关村 (15302), and a
 * second township whose first village is 李庄村. The helpers read and click list rows by position and
 * poll until the first row carries an expected name, which confirms each drill-down or back step
 * before the next tap. Registration, the organisation list and the hardship list all end by
 * starting a records screen with the chosen organisation's id as the "id" extra.
 */
package cn.brirador.dmmwsa.qgpt;

import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.row;
import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMainActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkOrgListActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkRegisterActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjMainActivity;
import cn.brirador.dmmwsa.qgpt.fpgj.ShowQgptFpgjOrgListActivity;
import cn.brirador.dmmwsa.qgpt.hmzc.ShowQgptHmzcDetailsPageActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class QgptAffairsTest extends AppTestCase {

	/**
	 * Reads a row freshly built by the adapter, which these lists render as a single TextView.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) row(list, position)).getText().toString();
	}

	/**
	 * The click goes through performItemClick with the rebuilt row, so the screen's item listener
	 * runs as on a real tap.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	/**
	 * Checking the first row's name as well as the count tells one tree level from the next, which
	 * a count alone would not show.
	 */
	private static void waitForFirst(final ListView list, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0 && name.equals(name(list, 0));
			}
		});
	}

	@Test
	public void registeringPicksAVillageStoresItAndOpensItsAffairs() throws Exception {
		// Registration needs no sign-in and starts at the county's townships.
		ShowQgptCwgkRegisterActivity activity = Robolectric.buildActivity(ShowQgptCwgkRegisterActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.choice_list);
		waitForFirst(list, "城关镇");
		click(list, 1);
		waitForFirst(list, "李庄村");
		// The title bar's back button returns one level up instead of leaving the screen.
		activity.findViewById(R.id.wa_frame_left_bt).performClick();
		waitForFirst(list, "城关镇");
		click(list, 0);
		waitForFirst(list, "城关村");
		// The path lists each level passed through, each followed by ">", while the village is
		// still to be chosen.
		assertEquals("东明县>城关镇>", ((TextView) activity.findViewById(R.id.showChoiceOrgName)).getText().toString());
		// Choosing a village ends registration. Role flag 1 and the village's id and name are
		// stored, the affairs screen is started with that id, and the registration screen finishes
		// itself.
		click(list, 0);
		assertEquals(1, shared().getInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, -1));
		assertEquals("15301", shared().getString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID, ""));
		assertEquals("城关村", shared().getString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME, ""));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptCwgkMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("15301", main.getStringExtra("id"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orgListDrillsDownAndBackAndAVillageOpensItsAffairs() throws Exception {
		// Signed in as the county, the list starts at its townships.
		loginOrg("15115", 2);
		shared().edit().putString(ShowFlagHelper.USER_LOGIN_NAME, "东明县").commit();
		ShowQgptCwgkOrgListActivity activity = Robolectric.buildActivity(ShowQgptCwgkOrgListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.choice_list);
		waitForFirst(list, "城关镇");
		click(list, 1);
		waitForFirst(list, "李庄村");
		activity.findViewById(R.id.wa_frame_left_bt).performClick();
		waitForFirst(list, "城关镇");
		// Back from the village level moves up one level and leaves the screen open.
		assertFalse(activity.isFinishing());
		click(list, 0);
		waitForFirst(list, "城关村");
		// The affairs screen gets the village's id and short name, plus the township and village
		// names joined with no separator: 城关镇 and 南关村 give 城关镇南关村.
		click(list, 1);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals("15302", main.getStringExtra("id"));
		assertEquals("南关村", main.getStringExtra("shortName"));
		assertEquals("城关镇南关村", main.getStringExtra("name"));
	}

	@Test
	public void orgListThatCannotLoadClosesAfterItsDialog() throws Exception {
		loginOrg("15115", 2);
		// Stopping the server before the screen is built makes its first load fail.
		server.stop();
		Activity activity = Robolectric.buildActivity(ShowQgptCwgkOrgListActivity.class).setup().get();
		assertEquals("数据加载失败，请检测网络是否通畅！稍后重试！", dialogMessage());
		// Confirming the failure dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void villageAffairsAreListedByKindAndOpenTheirDetails() throws Exception {
		ShowQgptCwgkMainActivity activity = Robolectric.buildActivity(ShowQgptCwgkMainActivity.class,
				new Intent().putExtra("id", "15301").putExtra("shortName", "城关村")).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The default tab shows one record. The finance tab shows two, and the first of those has
		// entry id 303.
		waitForRows(list, 1);
		activity.findViewById(R.id.qgpt_cwgk_tab_caiwu).performClick();
		waitForRows(list, 2);
		click(list, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptHmzcDetailsPageActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("303", details.getStringExtra("ENTRY_ID"));
		// Each default is the opposite of the expected value, so a missing extra fails the
		// assertion.
		assertTrue(details.getBooleanExtra("FLAG_IS_FROM_CWGK_TAG", false));
		assertEquals("财务公开", details.getStringExtra("FLAG_CWGK_TYPE_NAME"));
		assertFalse(details.getBooleanExtra("FLAG_IS_CWGK_HMZJ_TAG", true));
		// A record from the other tab opens details with FLAG_IS_CWGK_HMZJ_TAG set to true.
		activity.findViewById(R.id.qgpt_cwgk_tab_hmzj).performClick();
		waitForRows(list, 1);
		click(list, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("FLAG_IS_CWGK_HMZJ_TAG", false));
	}

	@Test
	public void hardshipHelpListsTheOrganisationsBelowAndTheirRecords() throws Exception {
		// With role 4, the list shows the villages below the signed-in township, 城关村 first.
		loginOrg("15201", 4);
		ShowQgptFpgjOrgListActivity activity = Robolectric.buildActivity(ShowQgptFpgjOrgListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.choice_list);
		waitForFirst(list, "城关村");
		click(list, 0);
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowQgptFpgjMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("15301", main.getStringExtra("id"));

		ShowQgptFpgjMainActivity records = Robolectric.buildActivity(ShowQgptFpgjMainActivity.class, main).setup().get();
		waitForRows((ListView) records.findViewById(R.id.list), 2);
		// The title joins the section name and the chosen village with " ● ".
		assertEquals("困难帮扶 ● 城关村", ((TextView) records.findViewById(R.id.wa_frame_title_tv)).getText().toString());
		// Without extras: the signed-in organisation and everything below it.
		records = Robolectric.buildActivity(ShowQgptFpgjMainActivity.class).setup().get();
		waitForRows((ListView) records.findViewById(R.id.list), 4);
	}
}
