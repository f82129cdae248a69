// Stand-in for the JPush push SDK (cn.jpush.android.api): no push service here; it lets the code run.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Stand-in: keeps the tags and alias the app registers in its own preferences file "jpush", as the
 * push service would know them.
 */
public class JPushInterface {

	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setTags(Context context, int sequence, Set<String> tags) {
		store(context).edit().putStringSet("tags", tags).putInt("sequence", sequence).commit();
	}

	public static void setAlias(Context context, int sequence, String alias) {
		store(context).edit().putString("alias", alias).putInt("sequence", sequence).commit();
	}

	/** Nothing to do: no push service counts the screens shown. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
