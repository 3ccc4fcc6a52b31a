/*
 * Serializable holder for a response's code, message and optional title. The three constructors
 * set none, two or all three fields and leave the rest null. success is a String, so a code such
 * as 200 is held as text.
 */
package com.alvitix.cjd.bean;

import java.io.Serializable;

/**
 * 接口返回的info部分：返回码、返回信息、标题
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String success;// 返回码，200为成功
	private String message;// 返回信息
	private String title;// 标题

	public Info() {
		super();
	}

	public Info(String success, String message) {
		this.success = success;
		this.message = message;
	}

	public Info(String success, String message, String title) {
		this.success = success;
		this.message = message;
		this.title = title;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
