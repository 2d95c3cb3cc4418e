package com.galdatec.merchants.center.model;

public class CommonInfoModel {
    /**
     * site_phone:客服电话
     have_group_name:团购
    have_shop_name:快店
         have_appoint_name: 预约
         have_meal_name: 美食

        #优惠说明
        discount_prompt: 优惠说明
        #分类图片说明
        sort_img_prompt: 说明
        #商家分类说明
        sort_prompt: 说明
     * */

    public String site_phone;
    /**
     * PeiZhiModel carries the same have_*_name strings alongside int flags.
     */
    public String have_group_name;
    public String have_shop_name;
    public String have_appoint_name;
    public String have_meal_name;
    public String discount_prompt;
    public String sort_img_prompt;
    public String sort_prompt;
    /**
     * The four image fields have no entry in the key list above.
     */
    public String closer_img;
    public String more_img;
    public String morecolor_img;
    public String out_img;
}
