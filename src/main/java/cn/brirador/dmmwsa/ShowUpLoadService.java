/*
 * Service that, on its worker thread, reports one usage record per intent. The record holds the
 * FLAG_CHOICE_POSITION extra as a string ("0" when absent), the device id held by ApplicationModel
 * and the stored login id, which is empty when unset.
 */
package cn.brirador.dmmwsa;

import android.app.IntentService;
import android.content.Intent;

import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

/**
 * 上报进入的功能模块(FLAG_CHOICE_POSITION)、设备与登录单位，用于统计模块使用情况
 */
public class ShowUpLoadService extends IntentService {

	public ShowUpLoadService() {
		super("ShowUpLoadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ApplicationModel model = (ApplicationModel) getApplication();
		ShowQgptDataApplyHelpor.getInstall(model.shared).doUpLoadUseRecord(
				String.valueOf(intent.getIntExtra("FLAG_CHOICE_POSITION", 0)), model.telePhoneIME,
				model.shared.getString(ShowFlagHelper.USER_LOGIN_ID, ""));
	}
}
