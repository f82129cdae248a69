/*
 * Receiver for package-removed broadcasts whose data names the package in OLD_PACKAGE; for those
 * it sends an empty message with what -99 to the handler supplied by its creator. It ignores every
 * other broadcast.
 */
package cn.brirador.dmmwsa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 监听旧版应用的卸载：卸载后通知handler(-99)进入首页
 */
public class ShowUnInstallBootReceiver extends BroadcastReceiver {

	/** 旧版应用的包名 */
	private static final String OLD_PACKAGE = "cn.brirador.mwsa";

	private Handler handler;

	public ShowUnInstallBootReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && intent.getData() != null
				&& OLD_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
			handler.sendEmptyMessage(-99);
		}
	}
}
