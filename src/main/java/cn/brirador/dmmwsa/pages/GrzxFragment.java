/*
 * Shows a personal-centre page with three login entries and an update-record link. Their labels
 * and targets depend on login state kept in the app's shared preferences. onResume reads the
 * stored party-mass login flag and the ZX_LOGIN_TYPE value to relabel the entries, so coming back
 * from a login screen refreshes them. One shared click listener branches on the view id: each
 * entry opens the matching login activity, or the matching main screen when already signed in. For
 * the two ZX_LOGIN_TYPE logins, gotoDj opens a web page instead.
 */
package cn.brirador.dmmwsa.pages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.R;
import cn.brirador.dmmwsa.ShowDjLoginActivity;
import cn.brirador.dmmwsa.ShowDmWebPagesActivity;
import cn.brirador.dmmwsa.ShowQgptLoginActivity;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import java.net.URLEncoder;

public class GrzxFragment extends Fragment {
	/**
	 * Bound in onViewCreated, which runs before onResume, so the views exist when onResume writes
	 * their text.
	 */
	private TextView dqtv, djtv, dytv;

	public static GrzxFragment getInstance() {
		GrzxFragment fragment = new GrzxFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dm_new_home_grzx_layout, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dqtv = (TextView) view.findViewById(R.id.dq_login);
		djtv = (TextView) view.findViewById(R.id.dj_login);
		dytv = (TextView) view.findViewById(R.id.dy_login);

		dqtv.setOnClickListener(loginClickListener);
		djtv.setOnClickListener(loginClickListener);
		dytv.setOnClickListener(loginClickListener);
		view.findViewById(R.id.update_record).setOnClickListener(loginClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// ZX_LOGIN_TYPE is one int, so at most one of the two logins shows as signed in: 2 for the
		// manager entry, 1 for the member entry. The default 0 shows both as login prompts.
		int type = ApplicationModel.getInstalls().shared.getInt(
				ShowFlagHelper.ZX_LOGIN_TYPE, 0);
		boolean isqg = ApplicationModel.getInstalls().shared.getBoolean(
				ShowFlagHelper.FLAG_IS_LOGIN, false);
		if (isqg) {
			dqtv.setText("党群管理");
		} else {
			dqtv.setText("党群管理员登录");
		}
		if (type == 2) {
			djtv.setText("党建管理");
			dytv.setText("党员个人登录");
		} else if (type == 1) {
			djtv.setText("党建管理员登录");
			dytv.setText("党员个人中心");
		} else {
			djtv.setText("党建管理员登录");
			dytv.setText("党员个人登录");
		}
	}

	/**
	 * Shared by all four clickable views. The clicked view is made unclickable while its branch
	 * runs and clickable again at the end.
	 */
	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setClickable(false);
			switch (v.getId()) {
			case R.id.dq_login:
				boolean isLogin = ApplicationModel.getInstalls().shared
						.getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false);
				if (isLogin) {
					// The default -1 means no role is stored; that case is handled below by
					// clearing the login flag.
					int roleFlag = ApplicationModel.getInstalls().shared.getInt(
							ShowFlagHelper.FLAG_ROLE_USER, -1);
					boolean isLeader = ApplicationModel.getInstalls().shared
							.getBoolean(ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG,
									false);
					// The leader flag is checked before the role, so a leader reaches the leader
					// screen whatever roleFlag holds.
					if(isLeader) {
						startActivity(new Intent(getActivity(), ShowQgptLeaderMainActivity.class));
					}else {
						if (roleFlag == 7) {

							startActivity(new Intent(getActivity(),
									ShowSxblMainActivity.class));

						} else if (roleFlag == 12) {

							// Roles 12 and 11 both open the same company screen.
							startActivity(new Intent(getActivity(),
									ShowQgptCompanyMainActivity.class));

						} else if (roleFlag == 11) {

							startActivity(new Intent(getActivity(),
									ShowQgptCompanyMainActivity.class));

						} else if (roleFlag == 0) {

							startActivity(new Intent(getActivity(),
									ShowQgptDepartMainActivity.class));

						} else if (roleFlag == -2) {

							startActivity(new Intent(getActivity(), ShowQgptPartRepresentMainActivity.class));

						} else if (roleFlag == -1) {

							// A login flag with no stored role counts as logged out. The flag is
							// reset and committed before the login screen opens, so later resumes
							// show the login prompt.
							ApplicationModel.getInstalls().shared.edit()
									.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN,
											false).commit();
							startActivity(new Intent(getActivity(),
									ShowQgptLoginActivity.class));// 普通的登录账号

						} else {
							// Any other role value, for example 3, reaches this screen.
							startActivity(new Intent(getActivity(), ShowQgptQgglMainActivity.class));// 党群管理
						}
					}
				} else { // 如果已登出

					startActivity(new Intent(getActivity(),
							ShowQgptLoginActivity.class));
				}
				break;
			case R.id.dj_login:// 党建登录
				int type = ApplicationModel.getInstalls().shared.getInt(
						ShowFlagHelper.ZX_LOGIN_TYPE, 0);
				// Only a stored type of 2 counts as signed in here. A member login (type 1) still
				// sends this entry to the login screen, asking for type 2.
				if (type == 2) {
					gotoDj(type);
				} else {
					startActivity(new Intent(getActivity(),
							ShowDjLoginActivity.class).putExtra("type", 2));
				}

				break;
			case R.id.dy_login:// 党员登录
				int dtype = ApplicationModel.getInstalls().shared.getInt(
						ShowFlagHelper.ZX_LOGIN_TYPE, 0);
				// Mirrors the manager entry: only type 1 opens the page directly, and any other
				// value, 2 included, opens the login screen asking for type 1.
				if (dtype == 1) {
					gotoDj(dtype);
				} else {
					startActivity(new Intent(getActivity(),
							ShowDjLoginActivity.class).putExtra("type", 1));
				}
				break;
			case R.id.update_record:// 升级记录
				startActivity(new Intent(getActivity(),
						ShowSystemSettingRecodeActivity.class));
				break;
			}
			v.setClickable(true);
		}
	};
	/**
	 * Picks the web page by type: 1 opens the member-centre page and any other value the
	 * management page. Both carry the app name as title and append the stored ZX_WxVauthhm value,
	 * URL-encoded, as a query parameter, or an empty string when none is stored.
	 */
	private void gotoDj(int type) {
		if (type == 1) {// 党员
			startActivity(new Intent(
					getActivity(),
					ShowDmWebPagesActivity.class)
					.putExtra("FLAG_URL_TITLE",
							getString(R.string.app_name))
					.putExtra(
							"FLAG_URL_TAG",
							"https://www.portal.example/H5/MyCenter/index.aspx?WxVauthhm="
							+URLEncoder.encode(ZxSharedUtils
									.getInstance()
									.getSharedPreferences()
									.getString(
											ShowFlagHelper.ZX_WxVauthhm, ""))));
		} else {
			startActivity(new Intent(
					getActivity(),
					ShowDmWebPagesActivity.class)
					.putExtra("FLAG_URL_TITLE",
							getString(R.string.app_name))
					.putExtra(
							"FLAG_URL_TAG",
							"https://www.portal.example/H5/Manage/index.aspx?WxVauthhm="
									+URLEncoder.encode(ZxSharedUtils
											.getInstance()
											.getSharedPreferences()
											.getString(
													ShowFlagHelper.ZX_WxVauthhm, ""))));
		}
	}
}
