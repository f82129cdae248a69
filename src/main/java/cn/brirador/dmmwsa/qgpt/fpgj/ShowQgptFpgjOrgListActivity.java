/*
 * Lists the child units of the logged-in unit, using the stored login id, role and name with fixed
 * defaults. Tapping a unit opens ShowQgptFpgjMainActivity for it.
 */
package cn.brirador.dmmwsa.qgpt.fpgj;

import android.content.Intent;
import android.os.Bundle;

import cn.brirador.dmmwsa.qgpt.ShowQgptOrgChoiceActivity;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;

/**
 * 困难帮扶：登录单位的下级单位
 */
public class ShowQgptFpgjOrgListActivity extends ShowQgptOrgChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitleBar(true, "困难帮扶单位列表", false);
		loadOrgs(shared.getString(ShowFlagHelper.USER_LOGIN_ID, "15115"),
				String.valueOf(shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, 2)),
				shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "东明县"));
	}

	@Override
	protected void onOrgClick(OrgEntry org) {
		// This list stays open, so back from the records returns here to pick another unit.
		Intent intent = new Intent(this, ShowQgptFpgjMainActivity.class);
		intent.putExtra("id", org.getId());
		intent.putExtra("shortName", org.getName());
		goActivity(intent);
	}
}
