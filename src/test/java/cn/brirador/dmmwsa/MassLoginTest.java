/*
 * Drives the phone-number login screen against the server that AppTestCase starts. It covers
 * successful logins, the route to each role's home screen, each input check and refusal dialog, a
 * login opened for a result, and the offline exit dialog. Each login types an account and a
 * password and clicks the button. The test then runs the main looper until the screen finishes,
 * and only after that reads the started activity or the stored preferences.
 */
package cn.brirador.dmmwsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brirador.dmmwsa.pages.ShowQgptCompanyMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptDepartMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptLeaderMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptPartRepresentMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQgglMainActivity;
import cn.brirador.dmmwsa.pages.ShowSxblMainActivity;
import cn.brirador.dmmwsutils.DesLockHelper;
import cn.brirador.dmmwsutils.ShowFlagHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.concurrent.Callable;

public class MassLoginTest extends AppTestCase {

	/**
	 * setup runs create, start and resume, so the screen's start-up work is done when it returns.
	 */
	private static ShowQgptLoginActivity open(Intent intent) {
		return Robolectric.buildActivity(ShowQgptLoginActivity.class, intent).setup().get();
	}

	private static void login(Activity activity, String account, String password) {
		((EditText) activity.findViewById(R.id.loginTelephone)).setText(account);
		((EditText) activity.findViewById(R.id.loginPassWord)).setText(password);
		activity.findViewById(R.id.registerButton).performClick();
	}

	/** Signs in and gives back the screen the login routes to. */
	private static String routeOf(String account) throws Exception {
		final ShowQgptLoginActivity activity = open(new Intent());
		login(activity, account, "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The next activity started by the finishing screen is the route; getNextStartedActivity
		// also takes it off the shadow's queue.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void signingInStoresTheOrganisationRegistersPushAndIsShownAgain() throws Exception {
		// After a login, the organisation id, role, name and operator id are in the preferences,
		// and the account is stored encrypted, which is why it goes through decryptString before
		// the comparison.
		assertEquals(ShowQgptQgglMainActivity.class.getName(), routeOf("13900002222"));
		assertTrue(shared().getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false));
		assertEquals(4, shared().getInt(ShowFlagHelper.FLAG_ROLE_USER, -1));
		assertEquals("15201", shared().getString(ShowFlagHelper.USER_LOGIN_ID, ""));
		assertEquals("城关镇", shared().getString(ShowFlagHelper.USER_LOGIN_NAME, ""));
		assertEquals("8002", shared().getString(ShowFlagHelper.ZZUSER_OPTER_ID, ""));
		assertEquals("13900002222", DesLockHelper.decryptString(shared().getString(ShowFlagHelper.USER_ACCOUNT_NAME, "")));
		// Push registration is read back from the jpush preferences file: the organisation id is
		// the only tag, and the operator id is the alias.
		android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush",
				Context.MODE_PRIVATE);
		assertEquals(Collections.singleton("15201"), push.getStringSet("tags", null));
		assertEquals("8002", push.getString("alias", ""));

		// A fresh login screen must refill both the account and the password from the saved login.
		ShowQgptLoginActivity again = open(new Intent());
		assertEquals("13900002222", ((EditText) again.findViewById(R.id.loginTelephone)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.loginPassWord)).getText().toString());
	}

	@Test
	public void eachRoleOpensItsHomeScreen() throws Exception {
		// Each account routes to a different home screen, and the leader account also sets the
		// leader role flag.
		assertEquals(ShowQgptLeaderMainActivity.class.getName(), routeOf("13900001111"));
		assertTrue(shared().getBoolean(ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG, false));
		assertEquals(ShowQgptDepartMainActivity.class.getName(), routeOf("13900003333"));
		assertEquals(ShowSxblMainActivity.class.getName(), routeOf("13900004444"));
		assertEquals(ShowQgptCompanyMainActivity.class.getName(), routeOf("13900005555"));
		assertEquals(ShowQgptPartRepresentMainActivity.class.getName(), routeOf("13900006666"));
	}

	@Test
	public void eachCheckAndRefusalShowsItsDialog() throws Exception {
		ShowQgptLoginActivity activity = open(new Intent());
		// The checks run in order on one screen: an empty account, a ten-digit number, an empty
		// password, a wrong password and a number without rights, each answered by its own dialog.
		login(activity, "", "123456");
		assertEquals(activity.getString(R.string.qgpt_default_empt_username), dialogMessage());
		login(activity, "1390000222", "123456");
		assertEquals(activity.getString(R.string.qgpt_default_error_phone), dialogMessage());
		login(activity, "13900002222", "");
		assertEquals(activity.getString(R.string.qgpt_default_empt_password), dialogMessage());
		login(activity, "13900002222", "654321");
		assertEquals("密码错误，请重新输入!", dialogMessage());
		login(activity, "13911112222", "123456");
		assertTrue(dialogMessage().startsWith("该手机号码 13911112222 无权限"));
		// A refused login must leave the login flag unset.
		assertEquals(false, shared().getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false));

		EditText password = (EditText) activity.findViewById(R.id.loginPassWord);
		// Ticking the show-password box swaps the password field's masking for visible text.
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		((CheckBox) activity.findViewById(R.id.loginPwdCheckBox)).setChecked(true);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}

	@Test
	public void aLoginForAResultReturnsOkAndTheScreenReportsItsUse() throws Exception {
		final ShowQgptLoginActivity activity = open(new Intent().putExtra("FLAG_NEED_RESULT_TAG", true));
		// Opening the screen for a result starts a usage report service with position 10; the test
		// runs that service by hand and then checks that the server counted one use.
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(10, report.getIntExtra("FLAG_CHOICE_POSITION", 0));
		Robolectric.buildIntentService(ShowUpLoadService.class, report).handleIntent();
		assertEquals(1, server.stat().useCount("10"));

		login(activity, "13900002222", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// A login opened with FLAG_NEED_RESULT_TAG finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void offlineTheScreenOffersOnlyToExit() throws Exception {
		// Clearing the active network makes the screen start offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		open(new Intent());
		assertEquals("当前网络不可用,请检查您的网络!", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Confirming the offline dialog kills the process, which is checked through ShadowProcess.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
