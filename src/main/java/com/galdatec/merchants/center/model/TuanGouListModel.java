/*
 * One group-buy list row. Every field is a String except totalPage, an int stored on each row.
 */
package com.galdatec.merchants.center.model;

/**
 * 团购列表实体
 * 
 */
public class TuanGouListModel {

	public String order_id;
	public String nickname;
	public String phone;
	public String num;//数量(5份)
	public String order_status;  //状态
	public String order_statuss;//状态
	public String final_price;
	public String address;
	public String created;//时间
	public int totalPage;
}
