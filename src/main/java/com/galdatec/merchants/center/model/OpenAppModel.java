/*
 * Holds three server-supplied Strings, a package name, an apk address and a ticket, each behind a
 * plain getter and setter.
 */
package com.galdatec.merchants.center.model;

/**
 * 外部打开应用实体类
 * 
 */
public class OpenAppModel {
	/** 从服务器获取的包名，一个类 */
	private String packageName;
	/** 从服务器获取的url，获取apk的地址，区别下载地址 */
	private String loadUrl;
	/** 从服务器获取的ticket */
	private String ticket;

	/**
	 * No-argument constructor that leaves all three fields null until the setters run.
	 */
	public OpenAppModel() {
		super();
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

}
