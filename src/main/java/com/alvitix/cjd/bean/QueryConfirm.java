/*
 * Serializable pair of a title and a description. The fixed serialVersionUID keeps saved or passed
 * instances readable as long as the fields stay unchanged.
 */
package com.alvitix.cjd.bean;

import java.io.Serializable;

/**
 * 查询确认页的品牌信息项
 */
public class QueryConfirm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
