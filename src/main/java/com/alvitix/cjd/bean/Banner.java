/*
 * Carries one carousel image and its link target. isJump and isLogin are text flags rather than
 * booleans. The last field is a tag string used for statistics.
 */
package com.alvitix.cjd.bean;

/**
 * 首页轮播图
 */
public class Banner {

	private String imgUrl;// 图片地址
	private String jumpUrl;// 跳转地址
	private String isJump;// 是否跳转
	private String isLogin;// 是否需要登录
	private String umengTag;// 友盟统计标记

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getIsJump() {
		return isJump;
	}

	public void setIsJump(String isJump) {
		this.isJump = isJump;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getUmengTag() {
		return umengTag;
	}

	public void setUmengTag(String umengTag) {
		this.umengTag = umengTag;
	}
}
