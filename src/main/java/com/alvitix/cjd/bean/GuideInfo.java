/*
 * Pairs an installed flag with a version string. The boolean getter is named getIsInstall rather
 * than isInstall.
 */
package com.alvitix.cjd.bean;

/**
 * 引导页信息：是否已安装、版本号
 */
public class GuideInfo {

	private boolean isInstall;
	private String version;

	public boolean getIsInstall() {
		return isInstall;
	}

	public void setIsInstall(boolean isInstall) {
		this.isInstall = isInstall;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
