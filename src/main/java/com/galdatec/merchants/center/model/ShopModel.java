/*
 * Store entry with name, store_id and merchant_money, all Strings.
 */
package com.galdatec.merchants.center.model;

/**
 * 店铺相关
 * 
 */
public class ShopModel {
	public String name;
	public String store_id;
	public String merchant_money;
}
