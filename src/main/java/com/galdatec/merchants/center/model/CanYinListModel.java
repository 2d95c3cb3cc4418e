package com.galdatec.merchants.center.model;

/**
 * Restaurant order list row. count and page are stored per row, and type, status, paid and
 * clerk_status are int codes.
 */
public class CanYinListModel {
    public String order_id;
    public int count;
    public String dateline;
    public String name;
    public String phone;
    public int page;
    public int clerk_status;
    public int status;
    public int paid;
    public String pay_status;
    public String address;
    public String price;
    public String pay_type_str;
    public int type;
}
