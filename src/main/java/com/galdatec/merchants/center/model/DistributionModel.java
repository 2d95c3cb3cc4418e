/*
 * Delivery details for an order as String fields. delivery_type is kept as a String code, not an
 * int.
 */
package com.galdatec.merchants.center.model;

/**
 * 配送
 * 
 */
public class DistributionModel {
	public String express_id;
	public String express_name;
	public String express_type;

	public String contact_name;
	public String adress;
	public String zipcode;
	public String phone;
	public String merchant_remark;
	public String delivery_type;// 1是平台配送，0是商家配送
}
