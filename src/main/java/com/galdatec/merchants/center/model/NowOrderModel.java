/*
 * One group-buy order as public mutable fields. status, status_s, type, pass_array and
 * is_pick_in_store are int codes. Money, times, payment state and order_type are Strings, so type
 * and order_type are separate fields of different kinds.
 */
package com.galdatec.merchants.center.model;

/**
 * 团购列表实体
 * 
 */
public class NowOrderModel {

    public String num;
    public String order_id;
    public String group_id;
    public String total_money;
    public String total_moneys;
    public String s_name;
    public int status;
    public int status_s;
    public int type;
    public String pic;
    public String order_type;
    //购买类型：0普通购买 1团长购买 2参团购买 3单独购买
    public int pass_array;
    public String price;
    public String group_pass;
    public String real_orderid;
    public String add_time;
    public String delivery_comment;
    public String use_time;
    public String pay_time;
    public int is_pick_in_store;
    public String last_staff;
    public String payment_money;
    public String balance_pay;
    public String merchant_balance;
    public String payment;
    public String paystatus;
    public String paytypestr;
    public String wx_cheap;
    public String operation;
}
