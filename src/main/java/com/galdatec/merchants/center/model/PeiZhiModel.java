/*
 * Four have_* int values, each paired with a have_*_name String.
 */
package com.galdatec.merchants.center.model;

/**
 * 微信配置
 * 
 */
public class PeiZhiModel {
	public int have_shop;
	public int have_group;
	public int have_meal;
	public int have_appoint;

	public String have_group_name;
	public String have_shop_name;
	public String have_appoint_name;
	public String have_meal_name;
}
