/*
 * Holds one published release as strings, filled through setters; the update check parses
 * versionCode and compares it with the installed version code.
 */
package cn.brirador.dmmwsa.update;

/**
 * 发布的版本
 */
public class Version {

	/**
	 * Parsed with Integer.parseInt by the update check, so it must hold only digits.
	 */
	private String versionCode;
	private String versionName;
	/** 更新内容，各条以$分隔 */
	private String versonDetails;
	private String publishDate;
	/** 安装包文件名 */
	private String apkName;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersonDetails() {
		return versonDetails;
	}

	public void setVersonDetails(String versonDetails) {
		this.versonDetails = versonDetails;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	/**
	 * Appended to a fixed server folder to build the download path of the package.
	 */
	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
}
