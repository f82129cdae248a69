/*
 * Role home base class that sets the layout and title and shows the stored login unit name in
 * orgNameView, which is protected so subclasses can replace it. role_dldj opens the complaint form
 * in proxy-registration mode, with the operator and unit taken from preferences. role_notice opens
 * the notice list, and role_cwgk shows only for role flags 1 to 4. Several role homes inherit all
 * of this unchanged.
 */
package cn.brirador.dmmwsa.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.qgpt.cwgk.ShowQgptCwgkOrgListActivity;
import cn.brirador.dmmwsa.qgpt.normal.ShowNormalWsfyMainActivity;
import cn.brirador.dmmwsa.qgpt.yqfb.ShowQgptYqfbHomeMainActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;

/**
 * 群工管理人员主页，也是各角色主页的共同实现：显示登录单位，提供代为登记与通知详单，
 * 有下级单位的单位（市、县、乡镇）另有三务公开
 */
public class ShowQgptQgglMainActivity extends ShowModelQgptActivity {

	protected TextView orgNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qgpt_show_role_main);
		doSetTitleBar(true, getString(R.string.app_name), false);
		orgNameView = (TextView) findViewById(R.id.role_org_name);
		orgNameView.setText(shared.getString(ShowFlagHelper.USER_LOGIN_NAME, ""));
		findViewById(R.id.role_dldj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on each click, so the current preference values are sent.
				String orgId = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
				String orgName = shared.getString(ShowFlagHelper.USER_LOGIN_NAME, "");
				Intent intent = new Intent(ShowQgptQgglMainActivity.this, ShowNormalWsfyMainActivity.class);
				intent.putExtra("FLAG_IS_HAS_ORG_TAG", false);
				intent.putExtra("FLAG_WSFY_SHOW_TITLENAME", "代为登记");
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_TAG, true);
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG,
						shared.getString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG, ""));
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ID_TAG, shared.getString(ShowFlagHelper.ZZUSER_OPTER_ID, ""));
				// The login unit id fills both the operator's unit and the registered unit.
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG, orgId);
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_ID_TAG, orgId);
				intent.putExtra(ShowFlagHelper.FLAG_WSFY_DLDJ_ORG_NAME_TAG, orgName);
				goActivity(intent);
			}
		});
		findViewById(R.id.role_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ShowQgptYqfbHomeMainActivity.class);
			}
		});
		int roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
		View cwgkView = findViewById(R.id.role_cwgk);
		// Example: role flag 0, or the default -1 when unset, hides the entry, while 3 shows it.
		cwgkView.setVisibility(roleFlag >= 1 && roleFlag <= 4 ? View.VISIBLE : View.GONE);
		cwgkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ShowQgptCwgkOrgListActivity.class);
			}
		});
	}
}
