package cn.brirador.dmmwsa.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.brirador.dmmwsutils.DownLoadHelper;

/**
 * 应用安装与更新辅助类
 */
public class UpdateAPP {

	private Context context;

	public UpdateAPP(Context context) {
		this.context = context;
	}

	/**
	 * 检查视频会议(V2)是否已安装，未安装时下载安装包并交给系统安装
	 * @param apkUrl 安装包地址
	 * @return 是否已安装
	 */
	public boolean doCheckV2ExitCheck(final String apkUrl) {
		try {
			context.getPackageManager().getPackageInfo("com.v2", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			new Thread() {
				@Override
				public void run() {
					if (DownLoadHelper.getInstall().downLoadFile("apk", apkUrl, apkUrl) != -1) {
						doInstall(DownLoadHelper.getInstall().getFile().getAbsolutePath());
					}
				}
			}.start();
			return false;
		}
	}

	/**
	 * 交给系统安装apk
	 */
	private void doInstall(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
