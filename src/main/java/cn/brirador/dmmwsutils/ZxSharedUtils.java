/*
 * Holds one app-wide SharedPreferences file opened in private mode. init must be called with a
 * Context before getInstance, which returns null until then.
 */
package cn.brirador.dmmwsutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preferences辅助工具类
 */
public class ZxSharedUtils {

	private SharedPreferences shared;

	private static ZxSharedUtils utils;

	private ZxSharedUtils(Context context) {
		// Uses the application context, so the held preferences do not keep an Activity alive.
		shared = context.getApplicationContext().getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 初始化
	 * @param context
	 * @return
	 */
	public static ZxSharedUtils init(Context context) {
		// Later init calls keep the first instance and ignore their context.
		if (utils == null) {
			utils = new ZxSharedUtils(context);
		}
		return utils;
	}

	/**
	 * 获得ZxSharedUtils对象实例
	 * @return
	 */
	public static ZxSharedUtils getInstance() {
		return utils;
	}

	/**
	 * 获得SharedPreferences
	 * @return
	 */
	public SharedPreferences getSharedPreferences() {
		return shared;
	}

}
