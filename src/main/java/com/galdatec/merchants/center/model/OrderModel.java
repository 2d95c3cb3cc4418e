/*
 * Order list row as public fields. num, count and page are ints here, whereas NowOrderModel keeps
 * num as a String.
 */
package com.galdatec.merchants.center.model;

/**
 * 团购列表实体
 * 
 */
public class OrderModel {

    public int type;
    public int num;
    public String order_id;
    public String s_name;
    public String pic;
    public String total_money;
    public int status;
    public int pass_array;
    public int count;
    public int page;

}
