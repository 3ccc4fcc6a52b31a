/*
 * Holds one parsed API response as it travels from DataVolley to a Handler in msg.obj.
 * DataVolley.send fills info with Info("-1", message) whenever parsing leaves it null, so every
 * delivered result has an info.
 */
package com.alvitix.cjd.net;

import com.alvitix.cjd.bean.AlertInfoPay;
import com.alvitix.cjd.bean.AlertInfoTimeOut;
import com.alvitix.cjd.bean.Info;

import java.util.HashSet;

/**
 * 接口请求结果：请求是否成功、info、data等
 */
public class ResultObject {

	private boolean success;// 网络请求及解析是否成功
	private String message;// 失败信息
	private Info info;// 返回码及信息
	private Object data;// 解析后的数据
	private AlertInfoTimeOut alertInfo;// 报告超时弹框
	private AlertInfoPay alertInfoPay;// 待支付弹框
	/**
	 * DataVolley sets this only for login, from the userType entry of the response data.
	 */
	private String status;
	/**
	 * DataVolley sets this only for login, from the data entry named tag.
	 */
	private HashSet<String> tags;// 推送标签
	/**
	 * DataVolley fills userId and token only for login responses.
	 */
	private String userId;
	private String token;
	private String code;// 管理员手机号
	/**
	 * DataVolley sets this only for query responses, from the url entry of the data map.
	 */
	private String url;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Info getInfo() {
		return info;
	}

	public void setInfo(Info info) {
		this.info = info;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public AlertInfoTimeOut getAlertInfo() {
		return alertInfo;
	}

	public void setAlertInfo(AlertInfoTimeOut alertInfo) {
		this.alertInfo = alertInfo;
	}

	public AlertInfoPay getAlertInfoPay() {
		return alertInfoPay;
	}

	public void setAlertInfoPay(AlertInfoPay alertInfoPay) {
		this.alertInfoPay = alertInfoPay;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public HashSet<String> getTags() {
		return tags;
	}

	public void setTags(HashSet<String> tags) {
		this.tags = tags;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
