/*
 * Supplies the endpoint URLs the app calls, each as a static method returning a fixed https
 * address on ROOT whose query names a controller in c and an action in a. Because ROOT is a
 * constant, every returned string is a compile-time constant, so each method hands back the same
 * interned instance on every call and does no work at run time. Four controllers appear: Map,
 * Merchantapp, WapMerchant and Storestaff. Several methods share one action, so the same URL can
 * be reached under more than one name.
 */
package com.galdatec.merchants.center.util;

/**
 * Holds no instance state; every member is static, so it is used without creating an object.
 */
public class UrlUtil {
    /**
     * As a static final boolean set from a literal, this is a constant variable, so the compiler
     * copies its value into code that reads it, and changing it needs those callers rebuilt.
     */
    public static final boolean isOpenCache = true;
    /**
     * Host part shared by every method below, which concatenate it directly rather than going
     * through ROOT_URL, so changing it moves every endpoint at once.
     */
    public static final String ROOT="merchant-api.example";
    //定位转换接口
    public static String locationChange() {
        // Each URL already carries a query string, so any further parameter appended to it must
        // start with an ampersand, not a question mark.
        return  "https://" + ROOT + "/appapi.php?c=Map&a=baiduToGcj02";
    }


    //检查登录接口
    public static String checkLogin() {
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=login";
    }

    //首页基础配置接口
    public static String doFirstJob(){
        return "https://" + ROOT + "/appapi.php?c=Merchantapp&a=config";
    }

    //升级接口
    public static String getUpdate(){
        // Returns exactly the same Merchantapp config URL as doFirstJob, so the two stay equal
        // only while both literals are edited together.
        return "https://" + ROOT + "/appapi.php?c=Merchantapp&a=config";
    }

    //商家入住接口
    public static String SJGetIn(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=mer_reg";
    }

    //删除分类接口
    public static String deleteFoodsClassfication(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=sort_del";
    }

    //添加分类接口
    public static String AddFoodsClassfication(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=sortAdd";
    }

    //修改分类接口
    public static String modifyFoodsClassfication(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=sortEdit";
    }

    //更改店铺状态
    public static String updateStatus(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=store_status";
    }

    //更改团购订单状态
    public static String updateStatusForTG(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=gorder_status";
    }

    //更改预约订单状态
    public static String updateStatusForAppiont(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=appoint_status";
    }

    //获取商品管理列表信息
    public static String FoodItemManager(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=goods_list";
    }

    //访问首页信息
    public static String getMain(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=indexshow";
    }

    //获取首页信息
    public static String getMainPageInfos(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=index";
    }

    //获取左侧栏信息
    public static String getLeftPageInfos(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=leftMenu";
    }

    //获取图表数据
    public static String getXYData(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=getchart";
    }

    //获取收入图表数据
    public static String getChartData(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=merchant_money_date";
    }


    //获取店铺数据
    public static String getDianPuData(){
        // Uses the same getchart action as getXYData; the two differ only by name.
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=getchart";
    }

    //获取团购列表
    public static String getGounpList(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=store_list";
    }

    //获取预约列表
    public static String getAppointmentData(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=appoint";
    }

    //获取餐饮列表
    public static String getCanYinDate(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=meal_list";
    }

    //获取快店列表
    public static String getDianPuDataForKD(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=shop_list";
    }

    //获取店铺分类列表
    public static String getDianPuClassficationData(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=goodsSort";
    }

    //获取城市数据
    public static String getCityData(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=select_area";
    }

    //获取餐厅列表
    public static String getCanYinList(){
        return  "https://" + ROOT + "/appapi.php?c=Storestaff&a=meal_list";
    }

    //获取快店列表
    public static String getKuaiDianList(){
        return  "https://" + ROOT + "/appapi.php?c=Storestaff&a=shop_list";
    }

    //获取提现记录列表
    public static String getQuXianRecordList(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=withdraw_list";
    }

    //获取收入记录列表
    public static String getInComeRecordList(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=get_income_list";
    }

    /**
     * Returns the goods_add action; its counterpart addFood2 points at goods_edit.
     */
    public static String addFood(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=goods_add";
    }

    /**
     * Despite the name, this is the goods_edit action, the edit counterpart of addFood.
     */
    public static String addFood2(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=goods_edit";
    }

    public static String deleteFood(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=goods_del";
    }

    /**
     * Deletes go through staff_dell here and hardware_dell in deleteDYj, both WapMerchant actions.
     */
    public static String deleteDianYuan(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=staff_dell";
    }

    public static String deleteDYj(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=hardware_dell";
    }

    //提现
    public static String quxian(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=withdraw";
    }
    //添加店员
    public static String addDianYuan(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=staff_add";
    }

    //添加打印机
    public static String addDYJ(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=hardware_add";
    }

    //修改店员
    public static String addDianYuan2(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=staff_edit";
    }

    //获取预约订单列表信息
    public static String getAppointList(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=order_list";
    }

    //获取预约订单列表信息
    public static String getAppointListWithFindVaule(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=appoint_find";
    }

    //获取团购订单列表信息
    public static String getGounpList2(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=gorder";
    }

    //获取快店订单列表信息
    public static String getKDList(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=sorder";
    }

    //获取团购订单列表信息
    public static String getGounpList_New(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=glist";
    }

    //获取团购订单详情
    public static String getGounpOrderInfo(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=gdetail";
    }

    //验证团购订单
    public static String checkOrder(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=group_verify";
    }


    //保存快递信息
    public static String baoCunKuaiDi(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=group_express";
    }
    //确认订单
    public static String getOrder(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=check_confirm";
    }

    //确认快店订单
    public static String getKDOrder(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=shop_order_confirm";
    }

    //验证预约订单
    public static String checkAppoint(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=appoint_verify";
    }

    //确认餐饮消费
    public static String beSureXiaoFei(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=meal_consumption";
    }

    //快店消费
    public static String beSureXiaoFeiKD(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=shop_consumption";
    }


    //获取配置数据
    public static String getPeiZhi(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=index";
    }

    //保存团购数据
    public static String updateEWaiInfos(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=group_remark";

    }


    //团购自提
    public static String groupZiTi(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=group_pick";
    }

    //获取详情数据
    public static String getGroupInfos(){
        return  "https://" + ROOT + "/appapi.php?c=WapMerchant&a=gdetail";
    }


    /**
     * Goes to the Storestaff controller's meal_edit action rather than a WapMerchant one.
     */
    public static String getCanYinInfos(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=meal_edit";
    }


    /**
     * Returns the WapMerchant order_detail action, beside the order_list action returned by
     * getAppointList.
     */
    public static String getAppointInfos(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=order_detail";
    }

    //返回店员数据
    public static String getDYDate(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=staff";
    }

    //返回打印机数据
    public static String getDYJDate(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=hardware";
    }


    //返回店铺数据
    public static String chooseDP(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=Merchant_store";
    }


    /**
     * Returns the income_info action, alongside get_income_list used by getInComeRecordList.
     */
    public static String getIncomeDetail(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=income_info";
    }

    /**
     * The action here is merchant_money_info, not the store_list or shop_list action that other
     * list methods use.
     */
    public static String getShopList(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=merchant_money_info";
    }

    /**
     * Returns the sdetail action of WapMerchant, next to the sorder action that getKDList uses.
     */
    public static String getKuaiDianInfos(){
        return "https://" + ROOT + "/appapi.php?c=WapMerchant&a=sdetail";

    }

    /**
     * Both this and checkSinglOrder use Storestaff array actions, group_pass_array and
     * group_array_verify, unlike checkOrder, which uses group_verify.
     */
    public static String getDuoDisCountList(){
        return  "https://" + ROOT + "/appapi.php?c=Storestaff&a=group_pass_array";
    }


    public static String checkSinglOrder(){
        return "https://" + ROOT + "/appapi.php?c=Storestaff&a=group_array_verify";
    }

    /**
     * The same prefix the methods build inline, itself a compile-time constant because it joins a
     * literal and a constant; the methods do not read it, so editing its expression alone does not
     * move them.
     */
    public static final String ROOT_URL = "https://"+ROOT;
    /**
     * Not part of any URL built here; it is a plain constant with the same inlining as the other
     * fields.
     */
    public static final String DYPACKAGENAME = "com.galdatec.dianyuan";

}
