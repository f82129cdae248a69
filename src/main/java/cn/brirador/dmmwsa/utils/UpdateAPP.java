/*
 * Checks the server for a newer release and hands a downloaded APK to the system installer, either
 * for that release or for a separate app that is missing. isUpdateApp must run before
 * updateOldApp, because it stores the newest release in a field that updateOldApp reads. Downloads
 * run on a background thread, and a failed download posts an error dialog to the main looper.
 */
package cn.brirador.dmmwsa.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.brirador.dmmwsa.ApplicationModel;
import cn.brirador.dmmwsa.update.MyPackageManager;
import cn.brirador.dmmwsa.update.Version;
import cn.brirador.dmmwsutils.DownLoadHelper;
import cn.brirador.dmmwsutils.NetException;
import cn.brirador.dmmwsutils.ShowDataApplyHelpor;
import cn.brirador.dmmwsutils.ShowFlagHelper;
import cn.brirador.dmmwsutils.ShowQgptDataApplyHelpor;

import java.util.List;

/**
 * 应用安装与更新辅助类
 */
public class UpdateAPP {

	private Context context;
	/** 服务器发布的最新版本 */
	private Version latest;

	public UpdateAPP(Context context) {
		this.context = context;
	}

	/**
	 * 检查服务器是否发布了比本机新的版本
	 * @throws NetException 取不到发布的版本时
	 */
	public boolean isUpdateApp() throws NetException {
		List<Version> versions = ShowQgptDataApplyHelpor.getInstall(
				((ApplicationModel) context.getApplicationContext()).shared).getUpdateList();
		// A null list is reported as NetException; an empty list means no release and yields
		// false.
		if (versions == null) {
			throw new NetException("检测更新失败");
		}
		// The first entry is treated as the newest release.
		latest = versions.isEmpty() ? null : versions.get(0);
		// Example: server code "12" against installed 11 gives true. If the installed code could
		// not be read it is 0, so any positive server code counts as newer.
		return latest != null && Integer.parseInt(latest.getVersionCode()) > MyPackageManager.getLocalVerCode(context);
	}

	/**
	 * 下载最新版本的安装包并交给系统安装
	 */
	public void updateOldApp(ApplicationModel model) {
		// Needs latest from an earlier isUpdateApp call that found a release. The APK name is
		// appended to a fixed folder path, which then goes through WcviceAddHeader.
		doDownLoadInstall(ShowDataApplyHelpor.getInstall(model.shared).WcviceAddHeader(
				"/UpLoadFiles/ApkComment/" + latest.getApkName()));
	}

	/**
	 * 检查视频会议(V2)是否已安装，未安装时下载安装包并交给系统安装
	 * @param apkUrl 安装包地址
	 * @return 是否已安装
	 */
	public boolean doCheckV2ExitCheck(String apkUrl) {
		try {
			// Only checks that the package is present; its version is not examined.
			context.getPackageManager().getPackageInfo("com.v2", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// The download starts in the background, so false is returned before it finishes.
			doDownLoadInstall(apkUrl);
			return false;
		}
	}

	/**
	 * 后台下载安装包，成功后交给系统安装，失败时在主线程提示
	 */
	private void doDownLoadInstall(final String apkUrl) {
		new Thread() {
			@Override
			public void run() {
				// The URL is given as both the second and third argument. A result of -1 means the
				// download failed; otherwise the helper's getFile gives the saved file.
				if (DownLoadHelper.getInstall().downLoadFile("apk", apkUrl, apkUrl) != -1) {
					doInstall(DownLoadHelper.getInstall().getFile().getAbsolutePath());
				} else {
					// Dialogs must be shown on the main thread, so the error is posted to the main
					// looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ShowFlagHelper.doColsedDialog(context, "更新提示",
									"下载安装包时网络出现了异常，请检测网络！");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 交给系统安装apk
	 */
	private void doInstall(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		// Required because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
