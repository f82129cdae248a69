/*
 * Application subclass that, when the process starts, stores itself in a static field and opens
 * the preferences file that every screen reads through shared. It also sets up the preference
 * utility and the global image loader, then resolves a device identifier. Screens register through
 * addActivity so that exit can finish each of them before it kills the process.
 */
package cn.brirador.dmmwsa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ZxSharedUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：共享的配置文件、打开的Activity与设备信息
 */
public class ApplicationModel extends Application {

	/**
	 * Set in onCreate, so getInstalls returns null if it is called before the application is
	 * created.
	 */
	private static ApplicationModel model;

	public SharedPreferences shared;

	/** 设备标识 */
	public String telePhoneIME;

	private List<Activity> activities = new ArrayList<Activity>();

	public static ApplicationModel getInstalls() {
		return model;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		model = this;
		shared = getSharedPreferences(ShowFlagHelper.SHARED_FILE_NAME, Context.MODE_PRIVATE);
		ZxSharedUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		try {
			// getDeviceId throws SecurityException without the phone-state permission, and that
			// case falls through to ANDROID_ID below.
			telePhoneIME = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			telePhoneIME = null;
		}
		// Also covers getDeviceId returning null without throwing.
		if (telePhoneIME == null) {
			telePhoneIME = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有Activity并结束进程
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared so the list holds no references to finished screens; killProcess then ends the
		// app.
		activities.clear();
		Process.killProcess(Process.myPid());
	}

	/**
	 * @return 当前是否有可用网络
	 */
	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// info is null when no network is active.
		return info != null && info.isConnected();
	}
}
