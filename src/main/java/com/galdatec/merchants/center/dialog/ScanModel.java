/*
 * Serializable so it can travel as an intent extra to the scan screen and come back with the
 * result. Its fields are plain strings with no checks.
 */
package com.galdatec.merchants.center.dialog;

import java.io.Serializable;

/**
 * 扫码请求实体：网页传来的类型、标题、说明和回调函数名。传给扫码页面，扫码页面原样返回。
 */
public class ScanModel implements Serializable {
	/**
	 * A fixed version id lets a serialized copy be read back into this class.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String desc;
	private String callBack;

	public void setType(String type) {
		this.type = type;
	}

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

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}
}
