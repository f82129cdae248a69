/*
 * Drives the account login screen, opened with a type extra that picks a member (1) or an
 * administrator (2) and a needback extra that asks for a result. It checks the hint shown for each
 * type and what a login stores in the preferences: user id, name, login type and token. It also
 * checks the web page opened after a member login and the dialogs for empty fields, a wrong
 * account type and a wrong password.
 */
package cn.brirador.dmmwsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class PortalLoginTest extends AppTestCase {

	private ShowDjLoginActivity open(int type, boolean needback) {
		return Robolectric.buildActivity(ShowDjLoginActivity.class,
				new Intent().putExtra("type", type).putExtra("needback", needback)).setup().get();
	}

	private static void login(Activity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.loginTelephone)).setText(account);
		((EditText) activity.findViewById(R.id.loginPassWord)).setText(password);
		activity.findViewById(R.id.registerButton).performClick();
	}

	@Test
	public void memberLoginStoresTheUserAndOpensTheMemberCentre() throws Exception {
		final ShowDjLoginActivity activity = open(1, false);
		assertEquals("请输入党员账号", ((EditText) activity.findViewById(R.id.loginTelephone)).getHint().toString());
		login(activity, "zhangming", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		SharedPreferences shared = ZxSharedUtils.getInstance().getSharedPreferences();
		assertEquals("2635", shared.getString(ShowFlagHelper.USER_ID, ""));
		assertEquals("张明", shared.getString(ShowFlagHelper.USER_LOGIN_NAME, ""));
		// Login type 1 matches the type extra the screen was opened with.
		assertEquals(1, shared.getInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0));
		String token = shared.getString(ShowFlagHelper.ZX_WxVauthhm, "");
		// The token must start with WX, then the user id and a dash; the rest of it is not
		// checked.
		assertTrue(token.startsWith("WX2635-"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowDmWebPagesActivity.class.getName(), next.getComponent().getClassName());
		// The member centre page address must carry the stored token as its WxVauthhm parameter,
		// so the token read above has to match exactly.
		assertEquals("https://partyweb.example/H5/MyCenter/index.aspx?WxVauthhm=" + token,
				next.getStringExtra("FLAG_URL_TAG"));
	}

	@Test
	public void administratorLoginForAResultReturnsOk() throws Exception {
		final ShowDjLoginActivity activity = open(2, true);
		assertEquals("请输入管理员账号", ((EditText) activity.findViewById(R.id.loginTelephone)).getHint().toString());
		login(activity, "admin", "admin123");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// With needback set, the administrator login finishes with RESULT_OK and stores login type
		// 2.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("9001", ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, ""));
		assertEquals(2, ZxSharedUtils.getInstance().getSharedPreferences().getInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordShowTheirDialogs() throws Exception {
		ShowDjLoginActivity activity = open(1, false);
		// A single space counts as an empty account, the same as an empty field.
		login(activity, " ", "123456");
		assertEquals(activity.getString(R.string.qgpt_default_empt_username), dialogMessage());
		login(activity, "zhangming", "");
		assertEquals(activity.getString(R.string.qgpt_default_empt_password), dialogMessage());
		// An administrator account is not a member account.
		login(activity, "admin", "admin123");
		assertEquals("该账号不存在!", dialogMessage());
		login(activity, "zhangming", "654321");
		assertEquals("密码错误，请重新输入!", dialogMessage());
		// None of the failed attempts may store a user id.
		assertEquals("", ZxSharedUtils.getInstance().getSharedPreferences().getString(ShowFlagHelper.USER_ID, ""));
	}
}
