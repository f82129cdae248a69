/*
 * Runs the startup screen. It resets the stored login state to logged-out defaults and fixed
 * organisation values, registers push tags and aliases, and then checks for an app update on a
 * background thread. The worker thread reports its result as a message code to `handler`. The
 * handler runs on the main thread, dismisses the progress dialog, and opens the next screen, which
 * is either the home screen or a role-specific main screen. A second code path registers a
 * package-removal receiver and asks the system to uninstall another package. `onCreate` must call
 * `initView`, which fills `model` and the fields that `doUpAppEvent` and the handler read.
 */
package cn.brirador.dmmwsa;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.brirador.dmmwsa.pages.ShowQgptDepartMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptLeaderMainActivity;
import cn.brirador.dmmwsa.pages.ShowQgptQgglMainActivity;
import cn.brirador.dmmwsa.pages.ShowSxblMainActivity;
import cn.brirador.dmmwsa.qgpt.ShowModelQgptActivity;
import cn.brirador.dmmwsa.utils.UpdateAPP;
import cn.brirador.dmmwsutils.ExampleUtil;
import cn.brirador.dmmwsutils.NetException;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.StringUtils;
import cn.brirador.dmmwsutils.TagAliasOperatorHelper;
import cn.brirador.dmmwsutils.WALog;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Startup activity whose flow is driven by integer message codes sent to `handler`, from the
 * update thread, from dialogs given that handler, and from the uninstall receiver.
 */
public class ShowQgptWelcomeViewActivity extends ShowModelQgptActivity {

	/**
	 * Points at this activity and is used wherever a `Context` is needed: dialogs, the JPush
	 * session calls and the uninstall intent.
	 */
	private Context context = this;
	private UpdateAPP updateAPP;
	private ProgressDialog dialog;
	/**
	 * Taken from the launching intent's extra. It is also written into preferences so later
	 * screens can see it, and it decides what the back key does.
	 */
	private boolean isFromOther = false;

	/**
	 * The login flag, user id and phone are read back from preferences in `initView` and passed to
	 * `setTagAndAlias`.
	 */
	private boolean isLogin = false;
	private String uid;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If this activity is not the task root and was started by the launcher's MAIN intent, the
		// app's task already exists, so finishing returns to it instead of stacking a second
		// startup screen.
		if (!this.isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.qgpt_show_welcome_view);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with `JPushInterface.onPause` in `onPause`, so the push SDK sees each foreground
		// period.
		JPushInterface.onResume(context);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(context);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// `receiver` is only created when code -100 is handled, so it may still be null here.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void initView() {
		// Registers this screen with the application object before any message can reach
		// `handler`, which relies on `model`.
		model = (ApplicationModel) getApplication();
		model.addActivity(this);

		Intent intent = getIntent();
		isFromOther = intent.getBooleanExtra(ShowFlagHelper.FLAG_IS_FROM_OTHER,
				false);

		// On every launch, stores the logged-out state (login type 0, empty user id, not logged
		// in) plus fixed organisation id, name, role and service address. `commit` writes
		// synchronously, so the reads below already see these values.
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(ShowFlagHelper.ZX_LOGIN_TYPE, 0);
		editor.putString(ShowFlagHelper.USER_ID, "");
		editor.putBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false);
		editor.putBoolean(ShowFlagHelper.FLAG_IS_FROM_OTHER, isFromOther);
		editor.putString("FLAG_UPPER_ORGID_TAG", "15115");
		editor.putString("FLAG_UPPER_ORGNAME_TAG", "示例县");
		editor.putInt("FLAG_UPPER_ORG_ROLE_TAG", 2);
		editor.putString(ShowFlagHelper.SHARED_WEBSERVICE_URL_STRING,"http://www.service.example:1001/PhoneWebService.asmx");
		editor.commit();
		// Because the flag was just written as false, `isLogin` is false here, and
		// `setTagAndAlias` takes its not-logged-in branch. The user id and phone come from other
		// keys, which this method does not reset.
		isLogin = shared.getBoolean(ShowFlagHelper.FLAG_IS_LOGIN, false);
		uid = shared.getString(ShowFlagHelper.USER_LOGIN_ID, "");
		phone = shared.getString(ShowFlagHelper.ZZUSER_OPTER_ID, "");

		doUpAppEvent();
	}

	/**
	 * Created on the main thread without an explicit `Looper`, so `handleMessage` runs on the main
	 * thread and may touch views and dialogs. The update thread only sends -10, -11 and -12.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -13) {
				// -13 ends the startup flow: it opens the home screen and removes this one from
				// the back stack.
				goActivity(ShowDmNewHomeMainActivity.class);
				finish();
			} else if (msg.what == -10) {
				// -10, -11 and -12 only come from the thread started in `doUpAppEvent` after
				// `dialog` was shown, so `dialog` is not null in those branches.
				dialog.dismiss();
				updateAPP.updateOldApp(model);
			} else if (msg.what == -11) {
				dialog.dismiss();
				// When no update is needed, `doUninstallNormalMass` only schedules -13 after 500
				// ms.
				doUninstallNormalMass();
			} else if (msg.what == -12) {
				dialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "更新提示",
						"检测更新时网络出现了异常，请检测网络！");
			} else if (msg.what == -14) {
				dialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示",
						"该账号没有示例党群的管理权限，请检测是否设置了相关权限！", handler);
			} else if (msg.what == -100) {
				// The receiver is registered before the uninstall prompt opens, so the
				// PACKAGE_REMOVED broadcast for that package is not missed. The receiver is handed
				// `handler` so it can report back with a message code.
				startBroadcast();
				String packageUri = "package:" + packageName;
				unInstall(context, packageUri);
			} else if (msg.what == -101) {
				ShowFlagHelper.doColsedDialog(context, "提示",
						"未卸载该设备上示例党群的旧版本！", handler);
			} else if (msg.what == -99) {
				// -99 takes the same 500 ms path to the home screen as -11.
				handler.sendEmptyMessageDelayed(-13, 500);
			} else if (msg.what == -200) {
				if (!isFromOther) {
					model.exit();
				} else {
					model.exit();
				}
			} else if (msg.what == -1) {
				dialog.dismiss();
				ShowFlagHelper.doColsedDialog(context, "提示", msg.obj.toString());
			} else if (msg.what == 0) {
				dialog.dismiss();
				resitSetBasicInfor(false);
				int roleFlag = shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
				if(roleFlag==7){
					goActivity(ShowSxblMainActivity.class);
				}else if(roleFlag==0){
					goActivity(ShowQgptDepartMainActivity.class);
				}else{
					goActivity(ShowQgptQgglMainActivity.class);
				}
				finish();
			} else if (msg.what == 1) {
				dialog.dismiss();
				// Code 1 stores `isLeader` as true and always opens the leader screen, whatever
				// the stored role.
				resitSetBasicInfor(true);
				goActivity(ShowQgptLeaderMainActivity.class);
				finish();
			}
		}
	};

	/**
	 * Package named in the `package:` URI that code -100 sends to the system uninstaller.
	 */
	private String packageName = "cn.brirador.mwsa";
	private ShowUnInstallBootReceiver receiver = null;

	/**
	 * The filter needs the "package" data scheme, because PACKAGE_REMOVED broadcasts carry a
	 * `package:` URI; without the scheme the filter would not match them.
	 */
	private void startBroadcast() {
		receiver = new ShowUnInstallBootReceiver(handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme("package");
		registerReceiver(receiver, filter);
	}

	/**
	 * An empty tag skips the validity check and is still sent, while an invalid non-empty tag
	 * sends nothing. The shared static `sequence` is incremented before use, so each request
	 * carries a new number.
	 */
	private void setTag(String tag) {
		Set<String> tagSet = new LinkedHashSet<String>();
		if (!TextUtils.isEmpty(tag)) {
			if (!ExampleUtil.isValidTagAndAlias(tag)) {
				return;
			}
		}

		tagSet.add(tag);

		TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
		tagAliasBean.action = 2;
		TagAliasOperatorHelper.sequence++;
		tagAliasBean.tags = tagSet;
		tagAliasBean.isAliasAction = false;
		TagAliasOperatorHelper.getInstance().handleAction(
				getApplicationContext(), TagAliasOperatorHelper.sequence,
				tagAliasBean);

	}

	/**
	 * Same rules as `setTag`: an empty alias is sent as is, and an invalid non-empty alias is
	 * dropped without a request. `isAliasAction` tells the helper to apply `alias` rather than
	 * `tags`.
	 */
	private void setAlias(String alias) {
		if (!TextUtils.isEmpty(alias)) {
			if (!ExampleUtil.isValidTagAndAlias(alias)) {
				return;
			}
		}
		TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
		tagAliasBean.action = 2;
		TagAliasOperatorHelper.sequence++;
		tagAliasBean.alias = alias;
		tagAliasBean.isAliasAction = true;
		TagAliasOperatorHelper.getInstance().handleAction(
				getApplicationContext(), TagAliasOperatorHelper.sequence,
				tagAliasBean);
	}


	/**
	 * Logged out, the device gets the fixed "officialAccounts" tag and an empty alias. Logged in,
	 * the user id becomes the tag and the phone the alias.
	 */
	private void setTagAndAlias(boolean islog, String uid, String phone) {
		if (!islog) {
			setTag("officialAccounts");
			setAlias("");
		} else {
			setTag(uid);
			setAlias(phone);
		}
	}

	/**
	 * When offline, only a dialog bound to `handler` is shown; no progress dialog or update thread
	 * is started. When online, the blocking `isUpdateApp` check runs off the main thread, and its
	 * outcome (update, no update, network error) comes back as -10, -11 or -12.
	 */
	private void doUpAppEvent() {
		if (!model.isNetworkAvailable()) {
			ShowFlagHelper.doColsedDialog(context, "提示",
					"当前网络不可用,请检查您的网络!", handler);
		} else {
			setTagAndAlias(isLogin, uid, phone);
			dialog = ProgressDialog.show(context, "", "获取服务请求中，请等待...");
			updateAPP = new UpdateAPP(context);
			new Thread() {
				@Override
				public void run() {
					try {
						if (updateAPP.isUpdateApp()) {
							handler.sendEmptyMessage(-10);
						} else {
							handler.sendEmptyMessage(-11);
						}
					} catch (NetException e) {
						handler.sendEmptyMessage(-12);
					}
				}
			}.start();
		}
	}

	/**
	 * Always consumes the back key. Opened normally, it asks for confirmation through the exit
	 * dialog. Opened from another app, it exits at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isFromOther) {
				ShowFlagHelper.doExitDialog(context, model);
			} else {
				model.exit();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Seeds the stored filter defaults from the current role, area and date. The start date is 1
	 * January of this year and the end date is today, with month and day not zero-padded. For
	 * example, on day 7 of month 3 of year Y it stores "Y-01-01" and "Y-3-7".
	 */
	private void resitSetBasicInfor(boolean isLeader) {
		int roleFlag = model.shared.getInt(ShowFlagHelper.FLAG_ROLE_USER, -1);
		String areaId = model.shared.getString(ShowFlagHelper.USER_LOGIN_ID,
				"15115");
		String areaName = model.shared.getString(ShowFlagHelper.USER_LOGIN_NAME,
				"示例县");
		SharedPreferences.Editor editor = model.shared.edit();
		editor.putBoolean(ShowFlagHelper.FLAG_IS_LEADER_ROLES_TAG, isLeader);
		Calendar calendar = Calendar.getInstance();
		editor.putInt(ShowFlagHelper.LDCK_TYPE, 1);
		editor.putInt(ShowFlagHelper.LDCK_YEAR, calendar.get(Calendar.YEAR));
		// `Calendar.MONTH` counts from 0, so 1 is added to store months as 1 to 12.
		editor.putInt(ShowFlagHelper.LDCK_MONTH,
				(calendar.get(Calendar.MONTH) + 1));

		editor.putInt(ShowFlagHelper.LOCK_END_YEAR,
				calendar.get(Calendar.YEAR));
		editor.putInt(ShowFlagHelper.LOCK_END_MONTH,
				(calendar.get(Calendar.MONTH) + 1));

		editor.putInt(ShowFlagHelper.FLAG_TAG_CHOICE_ROLE, roleFlag);
		editor.putString(ShowFlagHelper.LDCK_AREAID, areaId);
		editor.putString(ShowFlagHelper.FLAG_TAG_CHOICE_UNITS_NAME, areaName);
		String defaultStartDateStr = calendar.get(Calendar.YEAR) + "-01-01";
		String defaultEndDateStr = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		editor.putString(ShowFlagHelper.LOCK_START_DATE, defaultStartDateStr);
		editor.putString(ShowFlagHelper.LOCK_END_DATE, defaultEndDateStr);
		editor.commit();

	}

	private void doUninstallNormalMass() {
		handler.sendEmptyMessageDelayed(-13, 500);
	}

	private boolean checkApkExist(Context context, String packageName) {
		boolean flag = false;
		if (!StringUtils.empty(packageName)) {
			try {
				ApplicationInfo info = context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				if (null != info) {
					flag = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}

		}
		return flag;
	}

	/**
	 * `ACTION_DELETE` with a `package:` URI only opens the system uninstall confirmation. The
	 * package is removed only if the user confirms, and then the receiver from `startBroadcast` is
	 * notified.
	 */
	private void unInstall(Context context, String urlString) {
		Uri packageURI = Uri.parse(urlString);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	TagAliasCallback tagAlias = new TagAliasCallback() {
		@Override
		public void gotResult(int responseCode, String alias, Set<String> tags) {
			WALog.e("debug", "responseCode:" + responseCode + ",alias:" + alias
					+ ",tags:" + tags);
		}
	};

}
