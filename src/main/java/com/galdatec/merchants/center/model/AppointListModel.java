/*
 * One appointment list row as public fields. count and page are stored on each row beside the
 * order data.
 */
package com.galdatec.merchants.center.model;

/**
 * 预约详情
 */
public class AppointListModel {
    public String appoint_name;
    public String appoint_date;
    public String phone;
    public String payment_money;
    public String appoint_price;

    public String truename;
    public int paid;

    public String order_id;
    public int service_status;
    public int count;
    public int page;

}
