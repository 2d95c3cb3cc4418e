/*
 * Full detail of one quick-shop order as public mutable fields with no logic. Money values are
 * Strings, while counts, flags and status codes are ints. Types differ from the other order
 * models: last_staff is an int here where they keep a String, and use_time is an int rather than a
 * time String.
 */
package com.galdatec.merchants.center.model;

/**
 * 快店详情
 */
public class DKDetailModel {

    public String total_price;
    public String userphone;
    public String payment;
    public String create_time;
    public String address;
    public String goods_price;
    public String freight_charge;
    public String merchant_reduce;
    public int expect_use_time;
    public String real_orderid;
    public String pay_status;
    public String balance_pay;
    public int score_deducte;
    public String merchant_balance;
    public int score_used_count;
    public String pay_type_str;
    public String pay_time;
    public int use_time;
    public String status_str;
    public String deliver_status_str;
    public int is_pick_in_store;
    public String orderid;
    public String payment_money;
    public String note;
    public String coupon_price;
    public String notes;
    public String deliver_str;

    public int status;
    public int paid;

    public String card_id;
    public String card_price;

    public String balance_reduce;

    public String price;
    public String username;
    public int last_staff;

    public String invoice_head;
}
