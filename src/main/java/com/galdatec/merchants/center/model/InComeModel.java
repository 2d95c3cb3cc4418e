/*
 * Income record with a double money value. isShowDetail starts false on each new instance.
 */
package com.galdatec.merchants.center.model;

/**
 * 收益统计
 */
public class InComeModel {
    public String type;
    public String desc;

    public String type_name;
    public double money;
    public String id;

    public int totalPage;
    public String store_name;

    /**
     * 用于更新UI，进行详情显示
     */
    public boolean isShowDetail = false;
}
