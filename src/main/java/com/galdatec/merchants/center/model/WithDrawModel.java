/*
 * Withdrawal record in which money and status are Strings and totalPage is the only int.
 */
package com.galdatec.merchants.center.model;

/**
 * 提现记录
 */
public class WithDrawModel {

    public String id;
    public String money;
    public String remark;
    public String time;
    public String status;
    public int totalPage;
}
