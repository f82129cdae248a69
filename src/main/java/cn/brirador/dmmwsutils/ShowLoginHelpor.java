/*
 * Logs in through the QgLogin service call and reports the outcome to a Handler. The decrypted
 * reply is checked in order: empty means a network failure, while the exact text "-12" and a "-1:"
 * prefix are refusals. Anything else is parsed as JSON. On success, the role, the organisation and
 * operator details, and the DES-encrypted account and password are committed to the given editor
 * before the handler is told.
 */
package cn.brirador.dmmwsutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群工平台登录：结果通过handler返回 0登录成功 1领导登录成功 -1失败(原因在obj) -11网络异常 -12号码未绑定
 */
public class ShowLoginHelpor {

	private static ShowLoginHelpor helpor;

	private SharedPreferences shared;

	public static ShowLoginHelpor getInstall(SharedPreferences shared) {
		if (helpor == null) {
			helpor = new ShowLoginHelpor();
		}
		helpor.shared = shared;
		return helpor;
	}

	public void doNewLoginEvent(Context context, String account, String ime, String password,
			SharedPreferences.Editor editor, Handler handler) {
		String json = ShowQgptDataApplyHelpor.getInstall(shared).getData("QgLogin", "phone", account, "pwd", password,
				"imei", StringUtils.null2Empty(ime));
		if (StringUtils.empty(json)) {
			handler.sendEmptyMessage(-11);
		} else if ("-12".equals(json)) {
			handler.sendEmptyMessage(-12);
		} else if (json.startsWith("-1:")) {
			// substring(3) drops the "-1:" prefix, so "-1:bad password" arrives as "bad password"
			// in msg.obj.
			handler.sendMessage(handler.obtainMessage(-1, json.substring(3)));
		} else {
			try {
				JSONObject object = new JSONObject(json);
				// commit writes synchronously, so the stored login is in place before the handler
				// message is sent. A missing field throws JSONException before commit, so nothing
				// is committed.
				editor.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, true)
						.putInt(ShowFlagHelper.FLAG_ROLE_USER, Integer.parseInt(object.getString("role")))
						.putString(ShowFlagHelper.USER_LOGIN_ID, object.getString("orgid"))
						.putString(ShowFlagHelper.USER_LOGIN_NAME, object.getString("orgname"))
						.putString(ShowFlagHelper.ZZUSER_OPTER_ID, object.getString("opterid"))
						.putString(ShowFlagHelper.FLAG_WSFY_DLDJ_OPTER_NAME_TAG, object.getString("optername"))
						.putString(ShowFlagHelper.USER_ACCOUNT_NAME, DesLockHelper.encryptString(account))
						.putString(ShowFlagHelper.LOCK_REGESTER_PASSWORD, DesLockHelper.encryptString(password)).commit();
				handler.sendEmptyMessage("1".equals(object.getString("isLeader")) ? 1 : 0);
			} catch (JSONException e) {
				handler.sendMessage(handler.obtainMessage(-1, "数据异常,请更新应用!"));
			}
		}
	}
}
