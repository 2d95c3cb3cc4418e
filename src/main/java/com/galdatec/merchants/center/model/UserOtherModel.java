/*
 * User contact record of four String fields, with phone and user_phone kept separate.
 */
package com.galdatec.merchants.center.model;

/**
 * 用户
 * 
 */
public class UserOtherModel {
	public String phone;
	public String user_phone;
	public String nickname;
	public String uid;
}
