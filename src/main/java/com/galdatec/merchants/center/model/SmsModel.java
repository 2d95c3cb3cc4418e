/*
 * Mutable holder for one text message, a recipient number and its body, both null until the
 * setters run.
 */
package com.galdatec.merchants.center.model;

/**
 * 发送短信实体：收信号码和短信内容
 */
public class SmsModel {
	private String phone;
	private String content;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
