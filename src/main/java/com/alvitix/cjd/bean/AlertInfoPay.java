/*
 * Carries the same five dialog fields as AlertInfoTimeOut, through a constructor that forwards
 * every argument.
 */
package com.alvitix.cjd.bean;

/**
 * 待支付弹框的内容
 */
public class AlertInfoPay extends AlertInfoTimeOut {

	public AlertInfoPay(String title, String message, String cancelTitle,
			String okTitle, String okUrl) {
		super(title, message, cancelTitle, okTitle, okUrl);
	}
}
