/*
 * Holds the shared keys for SharedPreferences and Intent extras, the request codes for the
 * feedback screens, and static helpers for dialogs, toasts, phone-number checks, launching
 * external apps and same-site URL checks. The dialog helpers report the user's choice either by
 * sending fixed what-codes to the caller's Handler or by calling ApplicationModel.exit. None of
 * the helpers keep state between calls.
 */
package cn.brirador.dmmwsutils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.brirador.dmmwsa.ApplicationModel;

/**
 * 常量(SharedPreferences的键、Intent的键、请求码)与提示对话框辅助类
 */
public class ShowFlagHelper {

	/**
	 * Each key's value equals its own name, so one constant serves both preferences and Intent
	 * extras. Two keys with the same value would share one slot, so new keys need unique strings.
	 */
	public static final String FLAG_CHOICE_UNITS_ID = "FLAG_CHOICE_UNITS_ID";
	public static final String FLAG_CHOICE_UNITS_NAME = "FLAG_CHOICE_UNITS_NAME";
	public static final String FLAG_CHOICE_UNITS_TYPE = "FLAG_CHOICE_UNITS_TYPE";
	public static final String FLAG_CHOICE_UNITS_UN_CQUNITS = "FLAG_CHOICE_UNITS_UN_CQUNITS";
	public static final String FLAG_CWGK_PERSON_ORG_ID = "FLAG_CWGK_PERSON_ORG_ID";
	public static final String FLAG_CWGK_PERSON_ORG_NAME = "FLAG_CWGK_PERSON_ORG_NAME";
	public static final String FLAG_CWGK_PERSON_ROLE_FLAG = "FLAG_CWGK_PERSON_ROLE_FLAG";
	public static final String FLAG_IS_FROM_OTHER = "FLAG_IS_FROM_OTHER";
	public static final String FLAG_IS_LEADER_ROLES_TAG = "FLAG_IS_LEADER_ROLES_TAG";
	public static final String FLAG_IS_LOGIN = "FLAG_IS_LOGIN";
	public static final String FLAG_ROLE_USER = "FLAG_ROLE_USER";
	public static final String FLAG_TAG_CHOICE_ROLE = "FLAG_TAG_CHOICE_ROLE";
	public static final String FLAG_TAG_CHOICE_UNITS_NAME = "FLAG_TAG_CHOICE_UNITS_NAME";
	public static final String FLAG_TAG_MY_BROADCAST_ACTION = "FLAG_TAG_MY_BROADCAST_ACTION";
	public static final String FLAG_TAG_MY_SEND_ENTRY = "FLAG_TAG_MY_SEND_ENTRY";
	public static final String FLAG_UPPER_ORGID_TAG = "FLAG_UPPER_ORGID_TAG";
	public static final String FLAG_UPPER_ORGNAME_TAG = "FLAG_UPPER_ORGNAME_TAG";
	public static final String FLAG_UPPER_ORG_ROLE_TAG = "FLAG_UPPER_ORG_ROLE_TAG";
	public static final String FLAG_WSFY_DLDJ_OPTER_ID_TAG = "FLAG_WSFY_DLDJ_OPTER_ID_TAG";
	public static final String FLAG_WSFY_DLDJ_OPTER_NAME_TAG = "FLAG_WSFY_DLDJ_OPTER_NAME_TAG";
	public static final String FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG = "FLAG_WSFY_DLDJ_OPTER_ORG_ID_TAG";
	public static final String FLAG_WSFY_DLDJ_ORG_ID_TAG = "FLAG_WSFY_DLDJ_ORG_ID_TAG";
	public static final String FLAG_WSFY_DLDJ_ORG_NAME_TAG = "FLAG_WSFY_DLDJ_ORG_NAME_TAG";
	public static final String FLAG_WSFY_DLDJ_TAG = "FLAG_WSFY_DLDJ_TAG";
	public static final String FLAG_WSFY_HIT_ADDRESS = "FLAG_WSFY_HIT_ADDRESS";
	public static final String FLAG_WSFY_HIT_NAME = "FLAG_WSFY_HIT_NAME";
	public static final String FLAG_WSFY_HIT_RKLX = "FLAG_WSFY_HIT_RKLX";
	public static final String FLAG_WSFY_HIT_SEX = "FLAG_WSFY_HIT_SEX";
	public static final String FLAG_WSFY_HIT_SFZH = "FLAG_WSFY_HIT_SFZH";
	public static final String FLAG_WSFY_HIT_SJHM = "FLAG_WSFY_HIT_SJHM";
	public static final String FLAG_WSFY_HIT_UNIT_ID = "FLAG_WSFY_HIT_UNIT_ID";
	public static final String FLAG_WSFY_HIT_UNIT_NAME = "FLAG_WSFY_HIT_UNIT_NAME";
	public static final String FLAG_WSFY_PERSON_ADDRESS_TAG = "FLAG_WSFY_PERSON_ADDRESS_TAG";
	public static final String FLAG_WSFY_PERSON_IDNUMBER_TAG = "FLAG_WSFY_PERSON_IDNUMBER_TAG";
	public static final String FLAG_WSFY_PERSON_LOGIN_TAG = "FLAG_WSFY_PERSON_LOGIN_TAG";
	public static final String FLAG_WSFY_PERSON_PHONE_TAG = "FLAG_WSFY_PERSON_PHONE_TAG";
	public static final String FLAG_WSFY_PERSON_SEX_TAG = "FLAG_WSFY_PERSON_SEX_TAG";
	public static final String FLAG_WSFY_PERSON_USERNAME_TAG = "FLAG_WSFY_PERSON_USERNAME_TAG";
	public static final String LDCK_AREAID = "LDCK_AREAID";
	public static final String LDCK_MONTH = "LDCK_MONTH";
	public static final String LDCK_TYPE = "LDCK_TYPE";
	public static final String LDCK_YEAR = "LDCK_YEAR";
	public static final String LOCK_END_DATE = "LOCK_END_DATE";
	public static final String LOCK_END_MONTH = "LOCK_END_MONTH";
	public static final String LOCK_END_YEAR = "LOCK_END_YEAR";
	public static final String LOCK_REGESTER_PASSWORD = "LOCK_REGESTER_PASSWORD";
	public static final String LOCK_START_DATE = "LOCK_START_DATE";
	public static final String SHARED_FILE_NAME = "SHARED_FILE_NAME";
	public static final String SHARED_WEBSERVICE_URL_STRING = "SHARED_WEBSERVICE_URL_STRING";
	public static final String USER_ACCOUNT_NAME = "USER_ACCOUNT_NAME";
	public static final String USER_ID = "USER_ID";
	public static final String USER_LOGIN_ID = "USER_LOGIN_ID";
	public static final String USER_LOGIN_NAME = "USER_LOGIN_NAME";
	public static final String ZX_LOGIN_TYPE = "ZX_LOGIN_TYPE";
	public static final String ZX_WxVauthhm = "ZX_WxVauthhm";
	public static final String ZZUSER_OPTER_ID = "ZZUSER_OPTER_ID";

	/** 网上反映：选择受理单位的请求码 */
	public static final int WSFY_SLDW_ACTIVITY_RESULT_CODE = 1001;
	/** 网上反映：选择本地图片的请求码 */
	public static final int WSFY_LOCAL_IMAGE_ACTIVITY_RESULT_CODE = 1002;
	/** 网上反映：拍照的请求码 */
	public static final int WSFY_CAMERA_ACTIVITY_RESULT_CODE = 1003;

	/**
	 * 只有一个"确定"按钮的提示框
	 */
	public static void doColsedDialog(Context context, String title, String msg) {
		// Delegates with a null handler, so closing this dialog sends no message.
		doColsedDialog(context, title, msg, null);
	}

	/**
	 * 只有一个"确定"按钮的提示框，关闭时向handler发送-200
	 */
	public static void doColsedDialog(Context context, String title, String msg, final Handler handler) {
		// A null positive listener still closes the dialog, because AlertDialog dismisses itself
		// after a button click.
		AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(title)
				.setMessage(msg).setPositiveButton("确定", null).create();
		// Touching outside does not close the dialog, but the back key still does, and that also
		// reaches the dismiss listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (handler != null) {
					// Sent on every dismissal, whether it came from the button or the back key, so
					// the caller receives -200 once per dialog.
					handler.sendEmptyMessage(-200);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 询问是否退出应用
	 */
	public static void doExitDialog(Context context, ApplicationModel model) {
		// This version stays cancelable: the back key or the cancel button closes it without
		// exiting.
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("确定要退出应用吗？")
				.setPositiveButton("确定", exitListener(model)).setNegativeButton("取消", null).show();
	}

	/**
	 * 提示后退出应用，关闭提示框即退出
	 */
	public static void doExitDialog(Context context, ApplicationModel model, String title, String msg) {
		// setCancelable(false) blocks the back key, so the only way out is the button, and that
		// button exits.
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(title).setMessage(msg)
				.setCancelable(false).setPositiveButton("确定", exitListener(model)).show();
	}

	private static DialogInterface.OnClickListener exitListener(final ApplicationModel model) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before ApplicationModel.exit runs.
				dialog.dismiss();
				model.exit();
			}
		};
	}

	/**
	 * 确认框：确定向handler发送-100，取消发送-101
	 */
	public static void doSureDialog(Context context, String title, String msg, final Handler handler) {
		// handler must not be null, since each button sends its code through it. Closing with the
		// back key sends nothing.
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(-100);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(-101);
					}
				}).show();
	}

	public static void shortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return 是否为11位手机号码
	 */
	public static boolean doAdjustPhoneIsLagel(String phone) {
		// Requires exactly 11 digits, with a leading 1 and a second digit from 3 to 9. A number
		// starting with 12 fails, and so does null.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 交给外部应用打开(链接、下载地址);没有能打开它的应用时不做处理
	 */
	public static void doStartOutside(Context context, Intent intent) {
		try {
			// Only ActivityNotFoundException is swallowed, which makes the call do nothing when no
			// app can handle the intent. Any other exception still propagates.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * @return 链接是否与起始页同一站点(协议与主机都相同);页面接口只留给本站页面,其他链接交给外部浏览器
	 */
	public static boolean isSameSite(String url, String startUrl) {
		Uri link = Uri.parse(url);
		Uri start = Uri.parse(startUrl);
		return start.getHost() != null && start.getHost().equals(link.getHost())
				&& start.getScheme().equals(link.getScheme());
	}
}
