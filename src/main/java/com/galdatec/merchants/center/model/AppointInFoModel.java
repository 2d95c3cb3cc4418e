package com.galdatec.merchants.center.model;

/**
 * Details of one appointment order as public mutable fields with no behaviour. Money, times and
 * ids are Strings that callers must parse. longs and lat are doubles, and paid and service_status
 * are int flags.
 */
public class AppointInFoModel {
    public String order_id;
    public String appoint_name;
    public String appoint_date;
    public String appoint_price;
    public String payment_money;
    public String pay_money;
    public String pay_time;
    public double longs;
    public double lat;
    public String nickname;
    public String phone;
    public String uid;
    public String content;
    public String appoint_id;
    public int paid;
    public int service_status;
    public String order_time;
    public String last_staff;
    public String last_time;
    public String merchant_balance;
    public String balance_pay;
    public String paytypestr;
}
