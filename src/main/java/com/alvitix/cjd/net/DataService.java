/*
 * Offers a few more API calls on top of DataVolley. Each method posts to the endpoint of the same
 * name, and its result reaches the given Handler as a Message whose what is the code passed here.
 * Non-string arguments are turned into strings with String.valueOf before they are sent.
 */
package com.alvitix.cjd.net;

import android.content.Context;
import android.os.Handler;

/**
 * 接口请求类(注册、套餐下单等)，请求经DataVolley发送，结果以Message发给Handler
 */
public class DataService {

	private DataVolley dv;

	public DataService(Handler handler, Context context) {
		// Every DataService makes its own DataVolley, so its results go to this handler, while the
		// Volley request queue itself is shared by all of them.
		this.dv = new DataVolley(handler, context);
	}

	/** 注册 */
	public void register(String mobile, String pwd, String promoCode, Integer gender, String realName,
			String verifyCode, String mobileType, String mobileId) {
		dv.post("register", 4098, null, "mobile", mobile, "pwd", pwd, "promoCode", promoCode, "gender",
				String.valueOf(gender), "realName", realName, "verifyCode", verifyCode, "mobileType", mobileType,
				"mobileId", mobileId);
	}

	/** 修改用户信息 */
	public void updateUserInfo(String userId, int gender, String realName, String promoCode) {
		dv.post("updateUserInfo", 24581, null, "userId", userId, "gender", String.valueOf(gender), "realName",
				realName, "promoCode", promoCode);
	}

	/** 认证分享信息 */
	public void getAuthShareUrl(String userId, int type, String token) {
		dv.post("getAuthShareUrl", 20483, null, "userId", userId, "type", String.valueOf(type), "token", token);
	}

	/** 购买套餐下单 */
	public void buyFeesetOrder(String userId, Integer payMode, String feesetId, int feesetQty, String token) {
		// payMode is also passed as the extra value, so parse can hand it to buyFeesetOrder as an
		// Integer.
		dv.post("buyFeesetOrder", 28675, payMode, "userId", userId, "payMode", String.valueOf(payMode), "feesetId",
				feesetId, "feesetQty", String.valueOf(feesetQty), "token", token);
	}

	/** 套餐购买记录 */
	public void feesetPayList(String userId, int pageIndex, String token) {
		dv.post("feesetPayList", 12290, null, "userId", userId, "pageIndex", String.valueOf(pageIndex), "token",
				token);
	}
}
