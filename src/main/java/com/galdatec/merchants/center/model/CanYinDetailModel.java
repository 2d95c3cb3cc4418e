/*
 * Detail of one restaurant order as public mutable fields with no logic. Money values and times
 * are Strings, and clerk_status and status are the only int fields.
 */
package com.galdatec.merchants.center.model;

/**
 * 余额支付(直接买单)
 */
public class CanYinDetailModel {

    public String order_status;
    public String paystatus;
    public String ptime;
    public String payment;

    public String total_price;
    public String address;
    public String phone;
    public String price;
    public String name;
    public String dateline;
    public int clerk_status;
    public String use_time;
    public String notes;
    public int status;
    public String payment_money;
    public String merchant_balance;
    public String last_staff;
    public String balance_pay;
    public String paytypestr;
    public String note;
}
