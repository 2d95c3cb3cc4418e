package com.galdatec.merchants.center.model;

/**
 * The int codes below start at 1, so the default 0 means the value was never set.
 */
public class DuoDisCountModel {
	/*group_pass1样式*/
	public String group_pass;

	/**
	 * 1)原价2）折扣价(得会员的)
	 */
	public int need_pay;
	/**
	 * 1)非团长 2)团长 
	 */
	public int userstatus;
	/**
	 * 1）已经成团 2）没成团
	 */
	public int status;

}
