/*
 * Reads this app's installed version code from the package manager and falls back to 0 when the
 * package cannot be found.
 */
package cn.brirador.dmmwsa.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本机安装的应用版本
 */
public class MyPackageManager {

	/**
	 * @return 本应用的版本号，取不到时返回0
	 */
	public static int getLocalVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
