/*
 * Carries a package name and the page's callback name for an installed-app check; both fields
 * start null.
 */
package com.galdatec.merchants.center.model;

/**
 * 判断应用是否安装实体：包名和网页的回调函数名
 */
public class IsExitAppModel {
	/** 包名 */
	private String name;
	/** 回调函数名 */
	private String callBack;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}
}
