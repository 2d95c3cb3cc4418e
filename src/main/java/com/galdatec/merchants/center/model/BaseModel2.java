/*
 * Read-only holder for a reply's status code and message; nothing here sets the fields.
 */
package com.galdatec.merchants.center.model;

/**
 * 返回码实体（Gson键errorCode、errorMsg，见util/Node）。errorCode为0、errorMsg为"success"表示成功。
 */
public class BaseModel2 {
	private int errorCode;
	private String errorMsg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
