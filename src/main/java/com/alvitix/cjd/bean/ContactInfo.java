/*
 * Holds one address-book contact. UnRegisterAdapter reads only name and mobile. The other three
 * fields carry registration-related data that adapter does not use.
 */
package com.alvitix.cjd.bean;

/**
 * 通讯录好友
 */
public class ContactInfo {

	private String name;// 好友姓名
	private String mobile;// 好友号码
	private String cjdName;// 车鉴定用户名
	private String headImg;// 头像
	private String authState;// 认证状态

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCjdName() {
		return cjdName;
	}

	public void setCjdName(String cjdName) {
		this.cjdName = cjdName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAuthState() {
		return authState;
	}

	public void setAuthState(String authState) {
		this.authState = authState;
	}
}
