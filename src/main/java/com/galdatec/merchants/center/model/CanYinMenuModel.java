/*
 * One ordered dish with name, num, price and total, all held as Strings.
 */
package com.galdatec.merchants.center.model;

/**
 * 点餐详情
 * 
 */
public class CanYinMenuModel {
	public String name;
	public String num;
	public String price;
	public String total;
}
