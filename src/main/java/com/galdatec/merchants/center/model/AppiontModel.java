/*
 * Appointment entry as public mutable fields. Prices are Strings, while type, status and totalPage
 * are ints.
 */
package com.galdatec.merchants.center.model;

/**
 * 预约
 */
public class AppiontModel {
    public String appoint_id;
    public String appoint_name;

    public int appoint_type;

    public String appoint_price;

    public String pics;
    public int appoint_status;
    public String payment_money;
    public int totalPage;
}
