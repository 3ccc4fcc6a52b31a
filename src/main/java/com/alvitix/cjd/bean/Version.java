/*
 * Result of an update check: version code, update mode and download URL, all stored as Strings.
 * The version code must be parsed before it can be compared as a number.
 */
package com.alvitix.cjd.bean;

/**
 * 版本信息
 */
public class Version {

	private String versionCode;// 版本号
	private String isForcedUpdate;// 1：可选更新；2：强制更新
	private String appUrl;// 下载地址

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getIsForcedUpdate() {
		return isForcedUpdate;
	}

	public void setIsForcedUpdate(String isForcedUpdate) {
		this.isForcedUpdate = isForcedUpdate;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
