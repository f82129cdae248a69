/*
 * Lets the user walk down the organisation tree, starting from a unit stored in preferences, until
 * they pick a unit of type "5". That unit is then saved as the user's registration, and
 * ShowQgptCwgkMainActivity is opened. The path list works as a stack: onCreate seeds it with the
 * stored upper unit, each other click pushes a unit and reloads, and goReturn pops and reloads
 * until only the root is left. Every reload asks the parent class for the children of the last
 * path entry and passes the joined path names for display.
 */
package cn.brirador.dmmwsa.qgpt.cwgk;

import android.content.Intent;
import android.os.Bundle;

import cn.brirador.dmmwsa.qgpt.ShowQgptOrgChoiceActivity;
import cn.brirador.dmmwsentry.OrgEntry;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 三务公开登记：从上级单位逐级选择所在的村(社区)并保存
 */
public class ShowQgptCwgkRegisterActivity extends ShowQgptOrgChoiceActivity {

	/** 已进入的各级单位 */
	private List<OrgEntry> path = new ArrayList<OrgEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doSetTitleBar(true, "三务公开 ● 选择所在村", false);
		OrgEntry top = new OrgEntry();
		top.setId(shared.getString(ShowFlagHelper.FLAG_UPPER_ORGID_TAG, "15115"));
		top.setName(shared.getString(ShowFlagHelper.FLAG_UPPER_ORGNAME_TAG, "东明县"));
		// The role is stored as an int but OrgEntry keeps the type as a string, so it is converted
		// here.
		top.setType(String.valueOf(shared.getInt(ShowFlagHelper.FLAG_UPPER_ORG_ROLE_TAG, 2)));
		path.add(top);
		loadData();
	}

	/**
	 * Always loads the children of the deepest entered unit, so pushing or popping path followed
	 * by this call moves the view one level.
	 */
	private void loadData() {
		OrgEntry org = path.get(path.size() - 1);
		loadOrgs(org.getId(), org.getType(), getPathNames());
	}

	/**
	 * Appends every path name followed by '>', so a path of A and B gives "A>B>". doRegister then
	 * appends the chosen name directly, giving "A>B>C".
	 */
	private String getPathNames() {
		StringBuilder names = new StringBuilder();
		for (OrgEntry org : path) {
			names.append(org.getName()).append(">");
		}
		return names.toString();
	}

	@Override
	protected void onOrgClick(OrgEntry org) {
		// Only a type "5" unit ends the walk. Any other click goes one level deeper.
		if ("5".equals(org.getType())) {
			doRegister(org);
		} else {
			path.add(org);
			loadData();
		}
	}

	/**
	 * 保存登记的村(社区)并进入三务公开
	 */
	private void doRegister(OrgEntry org) {
		// commit writes the preferences synchronously, so the values are stored before the next
		// screen starts.
		shared.edit().putInt(ShowFlagHelper.FLAG_CWGK_PERSON_ROLE_FLAG, 1)
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_ID, org.getId())
				.putString(ShowFlagHelper.FLAG_CWGK_PERSON_ORG_NAME, org.getName()).commit();
		Intent intent = new Intent(this, ShowQgptCwgkMainActivity.class);
		intent.putExtra("id", org.getId());
		intent.putExtra("name", getPathNames() + org.getName());
		intent.putExtra("shortName", org.getName());
		goActivity(intent);
		// Finishing removes this chooser from the back stack, so back from the main screen does
		// not return here.
		finish();
	}

	@Override
	public void goReturn() {
		// Index 0 is the root seeded in onCreate. With only the root left, back closes the screen
		// instead of emptying the stack.
		if (path.size() > 1) {
			path.remove(path.size() - 1);
			loadData();
		} else {
			finish();
		}
	}
}
