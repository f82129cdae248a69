/*
 * Writes at error level only when BuildConfig.DEBUG is true.
 */
package cn.brirador.dmmwsutils;

import android.util.Log;

import cn.brirador.dmmwsa.BuildConfig;

/**
 * 日志辅助类，只在调试版本输出
 */
public class WALog {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
