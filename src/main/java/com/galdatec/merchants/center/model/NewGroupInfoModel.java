/*
 * Group-buy order detail in which every field is a String, including status, statuss, pay and the
 * money totals, so callers parse them as text. It has the same fields as TuanGouInfoModel except
 * delivery_comment, which this class lacks.
 */
package com.galdatec.merchants.center.model;

/**
 * 订单详情
 *
 */
public class NewGroupInfoModel {

    public String order_id;
    public String num;
    public String phone;
    public String user_phone;

    public String price;

    public String total_money;

    public String uid;
    public String adress;

    public String delivery_type;
    public String contact_name;
    public String zipcode;
    public String add_time;
    public String score_used_count;
    public String score_deducte;
    public String pay_time;
    public String use_time;
    public String s_name;
    public String status;
    public String pay;
    public String last_staff;
    public String merchant_remark;
    public String card_coupon;

    public String statuss;
    public String system_coupon;
    public String nickname;

    public String paytypestr;
    public String paytypestrs;

    public String store_id;

    public String font;
    public String order_phone;
}
