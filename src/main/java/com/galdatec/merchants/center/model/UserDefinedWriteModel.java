/*
 * One custom input field with a name, an int type code, and address and value Strings.
 */
package com.galdatec.merchants.center.model;

public class UserDefinedWriteModel {
	public String name;
	/**
	 * 0正常填写，1下拉框,2图片,3价钱，4地图
	 */
	public int type;
	public String address;
	public String value;
	//下拉框的数据通过；分隔开
}
