/*
 * Home-page data as public fields. Order, income and fan counts are Strings, and
 * android_version_code is the only int field.
 */
package com.galdatec.merchants.center.model;

/**
 * 首页
 *
 */
public class MainModel {

    public String logo;

    public String android_downurl;
    public int android_version_code;
    public String android_version_name;

    public String android_version_version_desc;

    public String allordercount;


    public String todayordercount;

    public String monthordercount;
    public String webviwe;

    public String allincomecount;

    public String fans_count;//粉丝数量
}
