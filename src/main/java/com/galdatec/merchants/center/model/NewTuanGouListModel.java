package com.galdatec.merchants.center.model;

/**
 * 团购列表实体
 * 
 */
public class NewTuanGouListModel {

    /*
    sale_count	已消费数量
    s_name	商户名
    price	现价
    group_id	团购id
    list_pic	图片地址
    status	1：秒杀 0：团购
     */

    public String s_name;
    public String list_pic;
    public String price;
    public String sale_count;
    public String group_id;
    /**
     * totalPage is sent with each item. An unset status reads as 0, the group-buy value.
     */
    public int status;
    public int totalPage;
}
