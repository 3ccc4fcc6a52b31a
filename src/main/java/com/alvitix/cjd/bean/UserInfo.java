/*
 * Holds the signed-in user's identity, credentials, token and four preference flags, all with
 * plain getters and setters. The flags rememberPsw, autoLogin, login and jpush default to false,
 * so a fresh instance reads as logged out with every option off.
 */
package com.alvitix.cjd.bean;

/**
 * 用户信息
 */
public class UserInfo {

	private String userId;
	private String account;// 账号
	private String password;// 密码
	private String userName;// 用户名
	private String token;
	private String mobile;// 手机号
	private String userType;// 用户类型
	private String adminMobile;// 管理员手机号
	/**
	 * Boolean fields use is-prefixed getters, such as isRememberPsw, while String fields use get.
	 */
	private boolean rememberPsw;// 记住密码
	private boolean autoLogin;// 自动登录
	private boolean login;// 是否已登录
	private boolean jpush;// 是否开启推送

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAdminMobile() {
		return adminMobile;
	}

	public void setAdminMobile(String adminMobile) {
		this.adminMobile = adminMobile;
	}

	public boolean isRememberPsw() {
		return rememberPsw;
	}

	public void setRememberPsw(boolean rememberPsw) {
		this.rememberPsw = rememberPsw;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isJpush() {
		return jpush;
	}

	public void setJpush(boolean jpush) {
		this.jpush = jpush;
	}
}
