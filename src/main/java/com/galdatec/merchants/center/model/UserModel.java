package com.galdatec.merchants.center.model;

public class UserModel {
	public String mer_id;// 商户ID
	public String name;// 商户名
	public String phone;// 手机号
	public String email;// 邮箱
	public String txt_info;// 商户定制化信息

	/**
	 * Every field is a string, mer_id included, and each is null until set.
	 */
	public String ticket;
}
