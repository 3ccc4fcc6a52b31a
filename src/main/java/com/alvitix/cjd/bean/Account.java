/*
 * Holds account data as fields with getters and setters and no other logic. Every field except
 * unReadNum is a String. Counts such as balanceNum and totalIntegral therefore arrive as text and
 * must be parsed before any arithmetic. Flags such as haspwd are kept as text rather than
 * booleans.
 */
package com.alvitix.cjd.bean;

/**
 * 账户信息
 */
public class Account {

	private String loginId;// 登录账号
	private String realName;// 姓名
	private String gender;// 性别 0：保密；1:先生；2:女士
	/**
	 * Stored as a String. A missing value stays null, which callers must handle before parsing it
	 * as a number.
	 */
	private String balanceNum;// 剩余报告数
	private String type;// 用户类型
	private String orgId;// 机构id
	private String adminMobile;// 管理员手机号
	private String promoCode;// 推广码
	private String mobile;// 手机号
	private String haspwd;// 是否设置过密码
	private String feature;// 身份 0：车商；1：个人；2：未选择
	private String headImg;// 头像地址
	/**
	 * An int, so it reads 0 until set, not null like the String fields.
	 */
	private int unReadNum;// 未读消息数
	private String totalIntegral;// 总积分

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBalanceNum() {
		return balanceNum;
	}

	public void setBalanceNum(String balanceNum) {
		this.balanceNum = balanceNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getAdminMobile() {
		return adminMobile;
	}

	public void setAdminMobile(String adminMobile) {
		this.adminMobile = adminMobile;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHaspwd() {
		return haspwd;
	}

	public void setHaspwd(String haspwd) {
		this.haspwd = haspwd;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(String totalIntegral) {
		this.totalIntegral = totalIntegral;
	}
}
