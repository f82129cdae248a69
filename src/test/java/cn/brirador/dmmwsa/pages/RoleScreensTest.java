/*
 * Checks the per-role home screens and the settings pages. Each test first signs in through
 * loginOrg with an organisation id and role number and stores display values in shared
 * preferences. It then builds a screen and follows its taps through the intents it starts. The
 * staff home passes the operator on to a registration form, the township home drills through its
 * villages into their affairs, and the leader home hosts the statistics screen inside its own
 * layout and takes on the unit chosen there. List rows are read through the notice test's helpers,
 * which poll until an asynchronous load has filled the adapter.
 */
package cn.brirador.dmmwsa.pages;

import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.row;
import static cn.brirador.dmmwsa.qgpt.QgptNoticeTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.brirador.dmmwsa.AppTestCase;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkMainActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkOrgListActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbHomeMainActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class RoleScreensTest extends AppTestCase {

	@Test
	public void staffHomeShowsTheOrganisationAndRegistersOnSomeonesBehalf() throws Exception {
		loginOrg("15201", 4);
		// The header and the registration form show these stored values, so they must be written
		// before the screen is built.
		shared().edit().putString(ShowFlagHelper.USER_LOGIN_NAME, "城关镇").putString(ShowFlagHelper.ZZUSER_OPTER_ID, "8002")
				.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG, "李干事").commit();
		ShowSxblMainActivity home = Robolectric.buildActivity(ShowSxblMainActivity.class).setup().get();
		assertEquals("城关镇", ((TextView) home.findViewById(R.id.role_org_name)).getText().toString());
		home.findViewById(R.id.role_notice).performClick();
		assertEquals(ShowQgptYqfbHomeMainActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.role_dldj).performClick();
		Intent register = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowNormalWsfyMainActivity.class.getName(), register.getComponent().getClassName());
		// The operator id 8002 stored above travels on as an extra of the registration intent.
		assertEquals("8002", register.getStringExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG));
		ShowNormalWsfyMainActivity form = Robolectric.buildActivity(ShowNormalWsfyMainActivity.class, register).setup().get();
		// After the submit tap, the form shows the organisation name and operator name that were
		// stored before the home was built.
		form.findViewById(R.id.show_wsfy_submit_entry).performClick();
		assertEquals("城关镇", ((TextView) form.findViewById(R.id.show_wsfy_sldw)).getText().toString());
		assertEquals("李干事", ((TextView) form.findViewById(R.id.show_wsfy_ddjr)).getText().toString());
	}

	@Test
	public void aTownshipOpensTheAffairsOfItsVillagesWhereAVillageOrADepartmentHasNoTile() throws Exception {
		// Role 4 is the township, whose affairs tile opens a list of its villages.
		loginOrg("15201", 4);
		shared().edit().putString(ShowFlagHelper.USER_LOGIN_NAME, "城关镇").commit();
		ShowQgptQgglMainActivity home = Robolectric.buildActivity(ShowQgptQgglMainActivity.class).setup().get();
		home.findViewById(R.id.role_cwgk).performClick();
		Intent units = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowQgptCwgkOrgListActivity.class.getName(), units.getComponent().getClassName());
		ShowQgptCwgkOrgListActivity list = Robolectric.buildActivity(ShowQgptCwgkOrgListActivity.class, units).setup().get();
		ListView villages = (ListView) list.findViewById(R.id.choice_list);
		waitForRows(villages, 2);
		assertEquals("城关村", ((TextView) row(villages, 0)).getText().toString());
		assertEquals("南关村", ((TextView) row(villages, 1)).getText().toString());
		// Choosing the first village passes its id 15301 to the affairs screen.
		villages.performItemClick(row(villages, 0), 0, 0);
		Intent affairs = shadowOf(list).getNextStartedActivity();
		assertEquals(ShowQgptCwgkMainActivity.class.getName(), affairs.getComponent().getClassName());
		assertEquals("15301", affairs.getStringExtra("id"));

		// A village (role 5) and a department (role 0 on the department home) both have the
		// affairs tile hidden, not merely disabled.
		loginOrg("15301", 5);
		home = Robolectric.buildActivity(ShowQgptQgglMainActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.role_cwgk).getVisibility());
		loginOrg("15115", 0);
		home = Robolectric.buildActivity(ShowQgptDepartMainActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.role_cwgk).getVisibility());
	}

	@Test
	public void leaderHomeHostsTheStatisticsAndShowsTheUnitDrilledInto() throws Exception {
		loginOrg("15115", 2);
		// The leader starts with FLAG_TAG_CHOICE_ROLE 2, the same role as the sign-in, so the
		// change made by drilling in can be seen.
		shared().edit().putString(ShowFlagHelper.USER_LOGIN_NAME, "东明县").putString(ShowFlagHelper.LDCK_AREAID, "15115")
				.putInt(ShowFlagHelper.LDCK_TYPE, 1).putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, 2).commit();
		// The leader home embeds another activity's window, which must be allowed before setup.
		allowEmbeddedActivities();
		ShowQgptLeaderMainActivity leader = Robolectric.buildActivity(ShowQgptLeaderMainActivity.class).setup().get();
		// The hosted screen's window is its own id namespace: look inside it.
		View statistics = ((ViewGroup) leader.findViewById(R.id.role_content)).getChildAt(0);
		final ListView units = (ListView) statistics.findViewById(R.id.tjkh_qb_left_list);
		// The search below needs the loaded rows, so it waits until the list holds more than
		// three.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return units.getCount() > 3;
			}
		});
		int town = -1;
		// The scan stops before the last row. If several rows read 城关镇 the last match is used, and
		// if none does, town stays -1.
		for (int i = 0; i < units.getCount() - 1; i++) {
			if ("城关镇".equals(((TextView) units.getAdapter().getView(i, null, units)).getText().toString())) {
				town = i;
			}
		}
		units.performItemClick(units.getAdapter().getView(town, null, units), town, 0);
		// Idling runs the work the click posted before the header is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("城关镇", ((TextView) leader.findViewById(R.id.role_org_name)).getText().toString());
		// Drilling into the township changed the chosen role from 2 to 4, the township role used
		// elsewhere in these tests, and the header now names that unit.
		assertEquals(4, shared().getInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, 0));
	}

	@Test
	public void settingsShowTheHelpTheInstalledVersionAndTheHistory() throws Exception {
		ShowSystemSettingSysmActivity help = Robolectric.buildActivity(ShowSystemSettingSysmActivity.class).setup().get();
		assertEquals("使用说明", ((TextView) help.findViewById(R.id.wa_frame_title_tv)).getText().toString());
		ShowSystemSettingRecodeActivity records = Robolectric.buildActivity(ShowSystemSettingRecodeActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.show_system_setting_recode_listview);
		// The installed-version label reads 1 here, and it is set without waiting for any load.
		assertEquals("当前版本: 1", ((TextView) records.findViewById(R.id.app_version_default)).getText().toString());
		// The history list loads asynchronously, and its second row is read below, so at least two
		// rows must be present first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 1;
			}
		});
		TextView version = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.qgpt_setting_record_version);
		assertTrue(version.getText().toString().startsWith("版本号："));
	}
}
