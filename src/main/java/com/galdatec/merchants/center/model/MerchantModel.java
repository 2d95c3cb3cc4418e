/*
 * One merchant row as public fields, in which status and page are ints.
 */
package com.galdatec.merchants.center.model;

public class MerchantModel {
	public String mer_id;
	public String name;
	public int status;
	public String phone;
	public String store_id;
	public int page;
}
