/*
 * Immutable holder for dialog text and a target URL. All five fields are set once in the
 * constructor, and only getters follow.
 */
package com.alvitix.cjd.bean;

/**
 * 报告超时弹框的内容
 */
public class AlertInfoTimeOut {

	private String title;
	private String message;
	private String cancelTitle;
	private String okTitle;
	private String okUrl;

	public AlertInfoTimeOut(String title, String message, String cancelTitle,
			String okTitle, String okUrl) {
		this.title = title;
		this.message = message;
		this.cancelTitle = cancelTitle;
		this.okTitle = okTitle;
		this.okUrl = okUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getCancelTitle() {
		return cancelTitle;
	}

	public String getOkTitle() {
		return okTitle;
	}

	public String getOkUrl() {
		return okUrl;
	}
}
