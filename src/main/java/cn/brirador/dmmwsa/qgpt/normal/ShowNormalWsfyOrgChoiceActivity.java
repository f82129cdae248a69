/*
 * Shows the child units of the unit named by the FLAG_CHOICE_UNITS_* extras and returns the tapped
 * unit to the caller.
 */
package cn.brirador.dmmwsa.qgpt.normal;

import android.content.Intent;
import android.os.Bundle;

import cn.brirador.dmmwsa.qgpt.ShowQgptOrgChoiceActivity;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;

/**
 * 选择受理单位：给定单位的下级单位，选中后返回id与name
 */
public class ShowNormalWsfyOrgChoiceActivity extends ShowQgptOrgChoiceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitleBar(true, "选择受理单位", false);
		loadOrgs(getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_ID),
				getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_TYPE),
				getIntent().getStringExtra(ShowFlagHelper.FLAG_CHOICE_UNITS_NAME));
	}

	@Override
	protected void onOrgClick(OrgEntry org) {
		// The caller reads the choice from the "id" and "name" extras in its onActivityResult.
		// Leaving with back instead of a tap keeps the default cancelled result.
		setResult(RESULT_OK, new Intent().putExtra("id", org.getId()).putExtra("name", org.getName()));
		finish();
	}
}
