/*
 * Turns JSON response strings from the merchant backend into model objects, lists, maps or a
 * SparseArray for the app's screens. Almost every parser follows the same path: reject null input,
 * build a JSONObject, copy the status fields into the shared static ERRORCODE and ERRORMSG,
 * require errorCode "0" and errorMsg "success", then read "result" and copy its fields with opt*
 * getters, so absent keys become defaults instead of exceptions. Failures come back as null, false
 * or 0, and a JSONException is never thrown to the caller. doFirstJob and getLeftPageInfos also
 * write static fields of SJApp as a side effect.
 */
package com.galdatec.merchants.center.util;

import android.util.SparseArray;

import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.model.AppiontModel;
import com.galdatec.merchants.center.model.AppointInFoModel;
import com.galdatec.merchants.center.model.AppointListModel;
import com.galdatec.merchants.center.model.BaseModel;
import com.galdatec.merchants.center.model.CanYinDetailModel;
import com.galdatec.merchants.center.model.CanYinListModel;
import com.galdatec.merchants.center.model.CanYinMenuModel;
import com.galdatec.merchants.center.model.CityAreaModel;
import com.galdatec.merchants.center.model.CommonInfoModel;
import com.galdatec.merchants.center.model.DKDetailModel;
import com.galdatec.merchants.center.model.DYJModel;
import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.model.DianYuanModel;
import com.galdatec.merchants.center.model.DistributionModel;
import com.galdatec.merchants.center.model.DuoDisCountModel;
import com.galdatec.merchants.center.model.FoodItemModel;
import com.galdatec.merchants.center.model.InComeModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.model.Lable_NameModel;
import com.galdatec.merchants.center.model.LeftListModel;
import com.galdatec.merchants.center.model.MainModel;
import com.galdatec.merchants.center.model.MerchantModel;
import com.galdatec.merchants.center.model.MyImgModel;
import com.galdatec.merchants.center.model.NewTuanGouListModel;
import com.galdatec.merchants.center.model.NowOrderModel;
import com.galdatec.merchants.center.model.PeiZhiModel;
import com.galdatec.merchants.center.model.ShopModel;
import com.galdatec.merchants.center.model.TuanGouInfoModel;
import com.galdatec.merchants.center.model.TuanGouListModel;
import com.galdatec.merchants.center.model.UserDefinedWriteModel;
import com.galdatec.merchants.center.model.UserModel;
import com.galdatec.merchants.center.model.UserOtherModel;
import com.galdatec.merchants.center.model.WithDrawModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so each parser is called directly as ParserUtil.method(response) with no
 * setup and no required call order. The only state the parsers share is the two status fields
 * below.
 */
public class ParserUtil {
    /**
     * Holds the errorCode of the most recent parse that writes it. Every parser except
     * parserBaseModel and parserDianPuClassficationModel overwrites it before checking it, so its
     * value describes one call only until the next parse replaces it.
     */
    private static String ERRORCODE; // 状态码
    /**
     * Holds the errorMsg of the most recent writing parse, under the same overwrite rule as
     * ERRORCODE. Only the exact text "success" counts as a pass in the checks below.
     */
    private static String ERRORMSG; // 描述
    /**
     * Reads only the two status fields into a BaseModel and does not judge them, so a failure
     * response such as errorCode "1" still produces a model, and the caller must inspect errorCode
     * itself. Null comes back only for null input or text that is not a JSON object. Unlike the
     * other parsers, it leaves ERRORCODE and ERRORMSG untouched.
     */
    public static  BaseModel parserBaseModel(String respone){
        BaseModel baseModel = new BaseModel();
        if(respone==null){
            return null;
        }
        try {
            // The JSONObject constructor throws JSONException for text that is not a JSON object,
            // including a top-level array, and the catch below turns that into a null return.
            JSONObject mainJsonObj = new JSONObject(respone);
            // optString gives an empty string for an absent key, so a response without errorCode
            // yields errorCode "" rather than null.
            baseModel.errorCode = mainJsonObj.optString(Node.errorCode);
            baseModel.errorMsg = mainJsonObj.optString(Node.errorMsg);
            return baseModel;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Parses one store category from a single "result" object. The status is copied but not
     * checked. When "result" is missing or is not an object, the model comes back holding only
     * errorCode and errorMsg, so the caller can still see why. The keys read here match the
     * per-item keys in getDianPuClassficationData, minus status and image.
     */
    public static DianPuClassficationModel parserDianPuClassficationModel(String respone){
        DianPuClassficationModel baseModel = new DianPuClassficationModel();
        if(respone==null){
            return null;
        }
        try {
            JSONObject mainJsonObj = new JSONObject(respone);
            baseModel.errorCode = mainJsonObj.optString(Node.errorCode);
            baseModel.errorMsg = mainJsonObj.optString(Node.errorMsg);
            JSONObject resultObject = mainJsonObj.optJSONObject("result");
            if(resultObject==null){
                return baseModel;
            }
            baseModel.store_id = resultObject.optString("store_id");
            baseModel.sort_name = resultObject.optString("sort_name");
            baseModel.sort = resultObject.optString("sort");
            baseModel.sort_discount = resultObject.optString("sort_discount");
            // is_weekshow is the only int field here; optInt gives 0 when the key is absent or not
            // numeric.
            baseModel.is_weekshow = resultObject.optInt("is_weekshow");
            baseModel.week = resultObject.optString("week");
            baseModel.week_str = resultObject.optString("week_str");
            baseModel.sort_id = resultObject.optString("sort_id");

            return baseModel;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Returns the module switches and their display names only for a success response that carries
     * a "result" object. Every other outcome is null, and the status lives only in the private
     * static fields, so the caller cannot tell a server error from malformed JSON.
     */
    public static PeiZhiModel getPeiZhi(String respone){
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            // The status is stored before the checks, so the static fields describe this response
            // even when the method returns null.
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            // Both checks must pass: errorCode must be exactly the string "0" and errorMsg exactly
            // "success". A numeric 0 also passes because optString converts it to "0", but a
            // message such as "Success" fails the case-sensitive equals.
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            PeiZhiModel model = new PeiZhiModel();
            // The have_* flags are ints, so an absent or non-numeric flag reads as 0. The matching
            // *_name fields are strings that default to "".
            model.have_group = resultObject.optInt("have_group");
            model.have_meal = resultObject.optInt("have_meal");
            model.have_shop = resultObject.optInt("have_shop");
            model.have_appoint = resultObject.optInt("have_appoint");
            model.have_group_name = resultObject.optString("have_group_name");
            model.have_meal_name = resultObject.optString("have_meal_name");
            model.have_shop_name = resultObject.optString("have_shop_name");
            model.have_appoint_name = resultObject.optString("have_appoint_name");
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Builds a flat list of areas from the top-level "result" array. area_pid is copied as is, so
     * any parent-child grouping is left to the caller, who can join area_pid against area_id. This
     * is the only parser here that catches every Exception rather than just JSONException, so any
     * exception raised inside the loop also ends in a null return.
     */
    public static  List parserGetCityData(String respone){
        List<CityAreaModel> mlist = new ArrayList<CityAreaModel>();
        if(respone==null){
            return null;
        }
        try {
            JSONObject mainJsonObj = new JSONObject(respone);
            ERRORCODE = mainJsonObj.optString(Node.errorCode);
            ERRORMSG = mainJsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            // Here "result" is an array itself, not an object wrapping one.
            JSONArray resultArray = mainJsonObj.optJSONArray("result");
            // An empty array is treated like a missing one and yields null, not an empty list, so
            // callers must null-check even on success.
            if(resultArray==null||resultArray.length()==0){
                return null;
            }
            int len = resultArray.length();
            for(int i=0;i<len;i++){
                CityAreaModel model = new CityAreaModel();
                JSONObject sonObject = resultArray.optJSONObject(i);
                model.area_id = sonObject.optString("area_id");
                model.area_name= sonObject.optString("area_name");
                model.area_pid = sonObject.optString("area_pid");
                mlist.add(model);
            }

            return mlist;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Returns result.is_packapp and records the forced-upgrade flag in SJApp.isMustUpdateApp as a
     * side effect. Null input, malformed JSON, a non-success status or a missing "result" all
     * return false.
     */
    public static boolean doFirstJob(String respone) {
        if (respone == null) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return false;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return false;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            // The upgrade flag is stored whenever "result" is an object, before is_packapp is
            // read, so it is set even when is_packapp is absent. On a non-success status or bad
            // JSON the method returns earlier, and SJApp.isMustUpdateApp keeps its previous value.
            if(resultObject!=null){
                // An absent key reads as false, which replaces any earlier true value in
                // SJApp.isMustUpdateApp.
                SJApp.isMustUpdateApp = resultObject.optBoolean("mer_android_must_upgrade");
            }
            if(resultObject==null){
                return false;
            }

            // optBoolean also accepts the strings "true" and "false" in any letter case; any other
            // value, or no value, yields false.
            return resultObject.optBoolean("is_packapp");
        } catch (JSONException e) {

            return false;
        }
    }

    /**
     * Returns a logged-in user only when "result" and its nested "user" object both exist. The
     * ticket comes from "result" itself, not from "user". Example: result {ticket:"t",
     * user:{mer_id:"9"}} yields ticket "t", mer_id "9" and empty strings for name, phone, email
     * and txt_info.
     */
    public static UserModel checkLogin(String respone) {
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            // The ticket is read before the user check but stored only after the user object is
            // confirmed, so a result without "user" returns null and the ticket is dropped.
            String ticket = resultObject.optString("ticket");
            JSONObject userObject = resultObject.optJSONObject("user");
            if(userObject==null){
                return null;
            }
            UserModel model = new UserModel();
            model.ticket=ticket;
            model.mer_id = userObject.optString("mer_id");
            model.name = userObject.optString("name");
            model.phone = userObject.optString("phone");
            model.name = userObject.optString("name");
            model.email = userObject.optString("email");
            model.txt_info = userObject.optString("txt_info");

            return model;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Reads shared site settings from a flat "result" object: site_phone, the four module names,
     * three prompt texts and four image fields. All of them are strings, absent keys become "",
     * and any failure gives null.
     */
    public static CommonInfoModel getMain(String respone) {
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }

            CommonInfoModel model = new CommonInfoModel();
            model.site_phone = resultObject.optString("site_phone");
            model.have_group_name = resultObject.optString("have_group_name");
            model.have_meal_name = resultObject.optString("have_meal_name");
            model.have_shop_name = resultObject.optString("have_shop_name");
            model.have_appoint_name = resultObject.optString("have_appoint_name");
            model.sort_img_prompt = resultObject.optString("sort_img_prompt");
            model.discount_prompt = resultObject.optString("discount_prompt");
            model.sort_prompt = resultObject.optString("sort_prompt");
            model.out_img = resultObject.optString("out_img");
            model.more_img = resultObject.optString("more_img");
            model.morecolor_img = resultObject.optString("morecolor_img");
            model.closer_img = resultObject.optString("closer_img");
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Collects the home screen data into one raw map keyed by fixed strings. "qrcodeinfo" (String)
     * and "model" (MainModel) are present on every success. "list" holds KeyValueModel entries
     * from wap_merchantAd with url as _key and pic as _value. "type" holds KeyValueModel entries
     * from type_name with type as _key and name as _value. Both list keys are left out when their
     * arrays are missing or empty, so map.get returns null for them.
     */
    public static Map getMainPageInfos(String respone) {
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            // The map is raw-typed and holds values of different types, so callers cast each value
            // according to its key.
            Map map = new WeakHashMap<String,Object>();
            String qrcodeinfo = resultObject.optString("qrcodeinfo");
            // optString gives "" when qrcodeinfo is absent, so this key is stored on every
            // success.
            map.put("qrcodeinfo",qrcodeinfo);
            JSONArray wap_merchantAd = resultObject.optJSONArray("wap_merchantAd");
            // A missing or empty wap_merchantAd array leaves "list" out of the map rather than
            // storing an empty list.
            if(wap_merchantAd!=null&&wap_merchantAd.length()!=0){
                int len = wap_merchantAd.length();
                List<KeyValueModel> list = new ArrayList<>();
                for(int i=0;i<len;i++){
                    KeyValueModel keyValueModel = new KeyValueModel();
                    JSONObject jsonObject = wap_merchantAd.optJSONObject(i);
                    keyValueModel._key = jsonObject.optString("url");
                    keyValueModel._value = jsonObject.optString("pic");
                    list.add(keyValueModel);
                }
                map.put("list",list);
            }
            JSONObject count_numberObject = resultObject.optJSONObject("count_number");
            if(count_numberObject==null){
                count_numberObject = new JSONObject();
            }
            // The counter fields come from the nested "count_number" object (empty when it is
            // missing), while the android_version_* fields below are read from "result" itself.
            // Moving a field between the two objects changes which key it is read from.
            MainModel model = new MainModel();
            model.allincomecount = count_numberObject.optString("allincomecount");
            model.webviwe = count_numberObject.optString("webviwe");
            model.allordercount = count_numberObject.optString("allordercount");
            model.monthordercount = count_numberObject.optString("monthordercount");
            model.todayordercount = count_numberObject.optString("todayordercount");
            model.fans_count = count_numberObject.optString("fans_count");
            model.logo = count_numberObject.optString("logo");
            model.android_version_name = resultObject.optString("android_version_name");
            model.android_version_version_desc = resultObject.optString("android_version_version_desc");
            model.android_downurl = resultObject.optString("android_downurl");
            // android_version_code is the only version field read as a number; it is 0 when absent
            // or non-numeric.
            model.android_version_code = resultObject.optInt("android_version_code");
            map.put("model",model);
            JSONArray type_nameArray = resultObject.optJSONArray("type_name");
            // A missing or empty type_name array leaves "type" out of the map.
            if(type_nameArray!=null&&type_nameArray.length()!=0){
                int mLen = type_nameArray.length();
                List list = new ArrayList();
                for(int j=0;j<mLen;j++){
                    JSONObject jsonObject = type_nameArray.optJSONObject(j);
                    KeyValueModel keyValueModel = new KeyValueModel();
                    keyValueModel._key = jsonObject.optString("type");
                    keyValueModel._value = jsonObject.optString("name");
                    list.add(keyValueModel);
                }
                map.put("type",list);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds the side menu: one LeftListModel for each element of the top-level "result" array,
     * each with an optional sonList of Lable_NameModel entries from "so_list". Besides returning
     * the list, it writes the alias names for three labels into SJApp.SJName, SJApp.groupName and
     * SJApp.shopName. Returns null when the array is missing or empty.
     */
    public static List getLeftPageInfos(String respone) {
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONArray resultArray = jsonObj.optJSONArray("result");
            if(resultArray==null||resultArray.length()==0){
                return null;
            }
            int len = resultArray.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = resultArray.optJSONObject(i);
                LeftListModel leftListModel = new LeftListModel();
                leftListModel.name = object.optString("name");
                leftListModel.label = object.optString("label");//merchant
                leftListModel.img = object.optString("img");
                leftListModel.alias_name = object.optString("alias_name");
                // Only the labels "merchant", "group" and "shop" update SJApp, and the matches are
                // exact and case-sensitive; items with other labels are only listed. When two
                // items share a label, the later one wins because each match overwrites the field.
                // Example: [{label:"group", alias_name:"A"}, {label:"group", alias_name:"B"}]
                // leaves SJApp.groupName as "B".
                if (leftListModel.label.equals("merchant")){
                    SJApp.SJName=leftListModel.alias_name;
                }else if (leftListModel.label.equals("group")){
                    SJApp.groupName=leftListModel.alias_name;
                }else if (leftListModel.label.equals("shop")){
                    SJApp.shopName=leftListModel.alias_name;
                }

                leftListModel.img_color = object.optString("img_color");
                JSONArray sonArray = object.optJSONArray("so_list");
                // sonList is assigned only when so_list has at least one element; otherwise the
                // model's field is left as it was at construction.
                if(sonArray!=null&&sonArray.length()!=0){
                    int sonLen = sonArray.length();
                    List<Lable_NameModel> sonLists = new ArrayList<>();
                    for(int j=0;j<sonLen;j++){
                        Lable_NameModel lable_NameModel = new Lable_NameModel();
                        JSONObject sonObject = sonArray.optJSONObject(j);
                        lable_NameModel.name = sonObject.optString("name");
                        lable_NameModel.label = sonObject.optString("label");
                        sonLists.add(lable_NameModel);
                    }
                    leftListModel.sonList = sonLists;
                }
                list.add(leftListModel);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Produces chart series in a map. "xlist" is a List<String> from xAxis_arr and "y1" a
     * List<Integer> from income; both are present on every success but may be empty. "y2" is a
     * List<Integer> from order_count and is present only when that array is non-empty. The arrays
     * are copied independently and their lengths are not compared here, so the caller pairs values
     * by index.
     */
    public static Map getXYData(String respone) {
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            Map map = new WeakHashMap();
            JSONArray xAxis_arrArray = resultObject.optJSONArray("xAxis_arr");
            List<String> xList = new ArrayList<String>();
            // A missing xAxis_arr leaves xList empty rather than failing the parse.
            if(xAxis_arrArray!=null){
                int len = xAxis_arrArray.length();
                for(int i=0;i<len;i++){
                    xList.add(xAxis_arrArray.optString(i));
                }
            }

            JSONArray incomeArray = resultObject.optJSONArray("income");
            List<Integer> valueList = new ArrayList<>();
            if(incomeArray!=null){
                int len = incomeArray.length();
                for(int i=0;i<len;i++){
                    // optInt turns a non-numeric entry into 0 and truncates decimals. Example:
                    // income [120, 35.8, null] becomes y1 [120, 35, 0].
                    valueList.add(incomeArray.optInt(i));
                }
            }
            JSONArray orderCountArray = resultObject.optJSONArray("order_count");
            // Unlike xlist and y1, an empty or absent order_count leaves "y2" out of the map
            // entirely, so map.get("y2") returning null means there is no second series.
            if(orderCountArray!=null&&orderCountArray.length()!=0){
                List<Integer> y2List = new ArrayList<>();
                int len = orderCountArray.length();
                for(int i=0;i<len;i++){
                    y2List.add(orderCountArray.optInt(i));
                }
                map.put("y2",y2List);
            }

            map.put("xlist",xList);
            map.put("y1",valueList);
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Lists the stores in result.data for one page. The value of result.page is copied into every
     * MerchantModel, so a caller can read it from any element. A missing "data" array gives an
     * empty list, not null; null still signals a failed status, bad JSON or an absent "result".
     */
    public static List getDianPuData(String respone){
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }

            JSONArray dataArray = resultObject.optJSONArray("data");
            List<MerchantModel> keyList = new ArrayList<>();
            // page is read once and applied to every row; it is 0 when absent or non-numeric.
            int page = resultObject.optInt("page");
            if(dataArray!=null){
                int len = dataArray.length();
                for(int i=0;i<len;i++){
                    JSONObject object = dataArray.optJSONObject(i);
                    MerchantModel model = new MerchantModel();
                    model.mer_id = object.optString("mer_id");
                    model.name = object.optString("name");
                    model.store_id = object.optString("store_id");
                    // status is read as an int and defaults to 0; the other fields stay strings.
                    model.status = object.optInt("status");
                    model.phone = object.optString("phone");
                    model.page = page;
                    keyList.add(model);
                }
            }
            return keyList;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Lists the entries of result.appoint_list as AppiontModel, storing result.page in each item's
     * totalPage field. A missing appoint_list gives an empty list, while a failed status or absent
     * "result" gives null.
     */
    public static List getAppointmentData(String respone){
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }

            JSONArray dataArray = resultObject.optJSONArray("appoint_list");
            List<AppiontModel> keyList = new ArrayList<>();
            int page = resultObject.optInt("page");
            if(dataArray!=null){
                int len = dataArray.length();
                for(int i=0;i<len;i++){
                    JSONObject object = dataArray.optJSONObject(i);
                    AppiontModel model = new AppiontModel();
                    model.totalPage = page;
                    model.appoint_id = object.optString("appoint_id");
                    model.appoint_name = object.optString("appoint_name");
                    model.appoint_price = object.optString("appoint_price");
                    model.payment_money = object.optString("payment_money");
                    // appoint_type and appoint_status are ints, so absent or non-numeric values
                    // read as 0.
                    model.appoint_type = object.optInt("appoint_type");

                    model.pics = object.optString("pics");
                    model.appoint_status = object.optInt("appoint_status");
                    keyList.add(model);
                }
            }
            return keyList;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Reads the same keys and builds the same list of MerchantModel as getDianPuData, with the
     * same outcomes: an empty list when "data" is missing, and null on a failed status, bad JSON
     * or a missing "result".
     */
    public static List getDianPuDataForKD(String respone){
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }

            JSONArray dataArray = resultObject.optJSONArray("data");
            List<MerchantModel> keyList = new ArrayList<>();
            int page = resultObject.optInt("page");
            if(dataArray!=null){
                int len = dataArray.length();
                for(int i=0;i<len;i++){
                    JSONObject object = dataArray.optJSONObject(i);
                    MerchantModel model = new MerchantModel();
                    model.mer_id = object.optString("mer_id");
                    model.name = object.optString("name");
                    model.store_id = object.optString("store_id");
                    model.status = object.optInt("status");
                    model.phone = object.optString("phone");
                    model.page = page;
                    keyList.add(model);
                }
            }
            return keyList;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Parses store categories nested up to three levels deep through "son_list". Any deeper
     * "son_list" below the third level is ignored. A son_list field is assigned only when its
     * array is non-empty. Returns null when "result" or "list" is missing.
     */
    public static List getDianPuClassficationData(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray resultArray = resultObject.optJSONArray("list");
            // Only an absent "list" gives null; a present but empty array passes this check and
            // yields an empty list.
            if(resultArray==null){
                return null;
            }
            List<DianPuClassficationModel> keyList = new ArrayList<>();
            int len = resultArray.length();
            for(int i=0;i<len;i++){
                JSONObject object = resultArray.optJSONObject(i);
                DianPuClassficationModel model = new DianPuClassficationModel();
                // status and is_weekshow are ints defaulting to 0; every other field at each of
                // the three levels is a string.
                model.status = object.optInt("status");
                model.sort_id = object.optString("sort_id");
                model.store_id = object.optString("store_id");
                model.sort_name = object.optString("sort_name");
                model.sort = object.optString("sort");
                model.is_weekshow = object.optInt("is_weekshow");
                model.week = object.optString("week");
                model.sort_discount = object.optString("sort_discount");
                model.image = object.optString("image");
                model.week_str = object.optString("week_str");
                // Example: son_list [{sort_id:"2", son_list:[{sort_id:"3"}]}] gives model.son_list
                // with one child, and that child's son_list holds one grandchild with sort_id "3".
                JSONArray son_list = object.optJSONArray("son_list");
                if(son_list!=null&&son_list.length()!=0){
                    List<DianPuClassficationModel> sonList1 = new ArrayList<>();
                    int len1 = son_list.length();
                    for(int j=0;j<len1;j++){
                        DianPuClassficationModel sonModel = new DianPuClassficationModel();
                        JSONObject sonObject1 = son_list.optJSONObject(j);
                        sonModel.status = sonObject1.optInt("status");
                        sonModel.sort_id = sonObject1.optString("sort_id");
                        sonModel.store_id = sonObject1.optString("store_id");
                        sonModel.sort_name = sonObject1.optString("sort_name");
                        sonModel.sort = sonObject1.optString("sort");
                        sonModel.is_weekshow = sonObject1.optInt("is_weekshow");
                        sonModel.week = sonObject1.optString("week");
                        sonModel.sort_discount = sonObject1.optString("sort_discount");
                        sonModel.image = sonObject1.optString("image");
                        sonModel.week_str = sonObject1.optString("week_str");

                        // Same rule as the first level: sonModel.son_list is assigned only for a
                        // non-empty array.
                        JSONArray son_list2 = sonObject1.optJSONArray("son_list");
                        if(son_list2!=null&&son_list2.length()!=0){
                            List<DianPuClassficationModel> sonList2 = new ArrayList<>();
                            int len2 = son_list2.length();
                            for(int k=0;k<len2;k++){
                                DianPuClassficationModel sonModel2 = new DianPuClassficationModel();
                                JSONObject sonObject2 = son_list2.optJSONObject(k);
                                sonModel2.status = sonObject2.optInt("status");
                                sonModel2.sort_id = sonObject2.optString("sort_id");
                                sonModel2.store_id = sonObject2.optString("store_id");
                                sonModel2.sort_name = sonObject2.optString("sort_name");
                                sonModel2.sort = sonObject2.optString("sort");
                                sonModel2.is_weekshow = sonObject2.optInt("is_weekshow");
                                sonModel2.week = sonObject2.optString("week");
                                sonModel2.sort_discount = sonObject2.optString("sort_discount");
                                sonModel2.image = sonObject2.optString("image");
                                sonModel2.week_str = sonObject2.optString("week_str");

                                sonList2.add(sonModel2);
                            }
                            sonModel.son_list = sonList2;

                        }
                        sonList1.add(sonModel);
                    }
                    model.son_list = sonList1;

                }
                keyList.add(model);
            }
            return keyList;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Lists the orders in result.list as TuanGouListModel, each carrying result.page as totalPage.
     * Returns null rather than an empty list when "list" is missing or empty, so to the caller an
     * empty page looks the same as a failure.
     */
    public static List getGounpList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("list");
            // page is read before the emptiness check, but it is used only when at least one row
            // follows.
            int page = resultObject.optInt("page");
            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                TuanGouListModel model = new TuanGouListModel();
                model.nickname = object.optString("nickname");
                model.totalPage = page;
                model.phone = object.optString("phone");
                model.address = object.optString("address");
                model.num = object.optString("num");
                // order_status and order_statuss are separate keys, each copied into its own
                // string field; neither is interpreted here.
                model.order_status = object.optString("order_status");
                model.order_statuss = object.optString("order_statuss");
                model.order_id = object.optString("order_id");
                model.final_price = object.optString("final_price");
                model.created = object.optString("created");
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Follows the same flow as getGounpList but reads result.group_list into NewTuanGouListModel,
     * stamping result.page as totalPage. status is the only int field. Null when the array is
     * missing or empty.
     */
    public static List getGounpList_New(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("group_list");
            int page = resultObject.optInt("page");
            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                NewTuanGouListModel model = new NewTuanGouListModel();
                model.totalPage = page;
                model.group_id = object.optString("group_id");
                model.s_name = object.optString("s_name");
                model.price = object.optString("price");
                model.sale_count = object.optString("sale_count");
                model.list_pic = object.optString("list_pic");
                model.status = object.optInt("status");
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Maps one flat "result" object into TuanGouInfoModel. Every field, including amounts and
     * times, is kept as the server's string, so any arithmetic or date formatting is left to the
     * caller. Absent keys become empty strings, never null.
     */
    public static TuanGouInfoModel getGounpOrderInfo(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            TuanGouInfoModel model = new TuanGouInfoModel();
            model.store_id = resultObject.optString("store_id");
            model.order_id = resultObject.optString("order_id");
            model.s_name = resultObject.optString("s_name");
            model.status = resultObject.optString("status");
            model.statuss = resultObject.optString("statuss");
            model.num = resultObject.optString("num");
            model.price = resultObject.optString("price");
            model.total_money = resultObject.optString("total_money");
            model.score_used_count = resultObject.optString("score_used_count");
            model.score_deducte = resultObject.optString("score_deducte");
            model.system_coupon = resultObject.optString("system_coupon");
            model.card_coupon = resultObject.optString("card_coupon");
            model.pay = resultObject.optString("pay");
            model.add_time = resultObject.optString("add_time");
            model.pay_time = resultObject.optString("pay_time");
            model.use_time = resultObject.optString("use_time");
            model.last_staff = resultObject.optString("last_staff");
            model.paytypestr = resultObject.optString("paytypestr");
            model.paytypestrs = resultObject.optString("paytypestrs");
            model.delivery_comment = resultObject.optString("delivery_comment");

            // The buyer fields (uid, nickname, order_phone, user_phone) and the delivery fields
            // below are all read from "result" itself, not from nested objects as in
            // getGroupInfos.
            model.uid = resultObject.optString("uid");
            model.nickname = resultObject.optString("nickname");
            model.order_phone = resultObject.optString("order_phone");
            model.user_phone = resultObject.optString("user_phone");

            model.contact_name = resultObject.optString("contact_name");
            model.phone = resultObject.optString("phone");
            model.zipcode = resultObject.optString("zipcode");
            // The key "adress" must match the server's key exactly; optString gives "" for any
            // other spelling.
            model.adress = resultObject.optString("adress");

            model.delivery_type = resultObject.optString("delivery_type");
            model.merchant_remark = resultObject.optString("merchant_remark");
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Reads result.order_list into CanYinListModel rows, stamping each with result.page and
     * result.count. Returns null when order_list is missing or empty, as well as on failure.
     */
    public static List getCanYinList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("order_list");
            int page = resultObject.optInt("page");
            // count is copied into each row like page; both default to 0 when absent.
            int count = resultObject.optInt("count");
            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                CanYinListModel model = new CanYinListModel();
                model.page = page;
                model.count = count;
                model.order_id = object.optString("order_id");
                model.name = object.optString("name");
                model.phone = object.optString("phone");
                model.price = object.optString("price");
                model.dateline = object.optString("dateline");
                model.address = object.optString("address");
                // type, clerk_status and status are ints defaulting to 0; all other fields are
                // strings.
                model.type = object.optInt("type");
                model.clerk_status = object.optInt("clerk_status");
                model.status = object.optInt("status");
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reuses CanYinListModel for the orders in result.shop_order, mapping different server keys
     * onto the same fields: username to name, userphone to phone and create_time to dateline. It
     * also fills paid, pay_type_str and pay_status, which getCanYinList leaves unset, so code
     * sharing the model cannot expect those fields on rows from getCanYinList.
     */
    public static List getKuaiDianList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("shop_order");
            int page = resultObject.optInt("page");
            int count = resultObject.optInt("count");
            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                CanYinListModel model = new CanYinListModel();
                model.page = page;
                model.count = count;
                model.order_id = object.optString("order_id");
                // The key names differ from getCanYinList; changing them to "name" or "phone"
                // would read empty strings from this response.
                model.name = object.optString("username");
                model.phone = object.optString("userphone");
                model.price = object.optString("price");
                model.dateline = object.optString("create_time");
                model.address = object.optString("address");
                model.type = object.optInt("type");
                model.clerk_status = object.optInt("clerk_status");
                model.paid = object.optInt("paid");
                model.status = object.optInt("status");
                model.pay_type_str = object.optString("pay_type_str");
                model.pay_status = object.optString("pay_status");
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads result.withdraw into WithDrawModel rows. The page value comes from result.page_num,
     * not result.page as in the order lists, and is stored as totalPage. money and status stay
     * strings. Null when the array is missing or empty.
     */
    public static List getQuXianRecordList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("withdraw");
            // A response that sends "page" instead of "page_num" leaves totalPage at 0.
            int page = resultObject.optInt("page_num");

            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                WithDrawModel model = new WithDrawModel();
                model.id = object.optString("id");
                model.time = object.optString("time");
                model.money = object.optString("money");
                model.status = object.optString("status");
                model.remark = object.optString("remark");
                model.totalPage = page;
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads result.income_list into InComeModel rows, taking the page from page_num like the
     * withdraw list. Null when the array is missing or empty.
     */
    public static List getInComeRecordList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("income_list");
            int page = resultObject.optInt("page_num");

            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                InComeModel model = new InComeModel();
                model.id = object.optString("id");
                model.store_name = object.optString("store_name");
                model.type = object.optString("type");
                model.type_name = object.optString("type_name");
                model.desc = object.optString("desc");
                // money is the only numeric amount parsed in this list. optDouble parses "12.50"
                // sent as a string to 12.5, but gives NaN for an absent or non-numeric value, so a
                // sum over the rows becomes NaN when any row lacks money.
                model.money = object.optDouble("money");
                model.totalPage = page;
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Reads appointment orders from result.order_list, the same key getCanYinList uses, into
     * AppointListModel, stamping page and count on each row. paid and service_status are ints
     * defaulting to 0. Null when the array is missing or empty.
     */
    public static List getAppointList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray order_list = resultObject.optJSONArray("order_list");
            int page = resultObject.optInt("page");
            int count = resultObject.optInt("count");
            if(order_list==null||order_list.length()==0){
                return null;
            }
            int len = order_list.length();
            List list = new ArrayList();
            for(int i=0;i<len;i++){
                JSONObject object = order_list.optJSONObject(i);
                AppointListModel model = new AppointListModel();
                model.page = page;
                model.count = count;
                model.order_id = object.optString("order_id");
                model.appoint_name = object.optString("appoint_name");
                model.truename = object.optString("truename");
                model.phone = object.optString("phone");
                model.appoint_date = object.optString("appoint_date");
                model.payment_money = object.optString("payment_money");
                model.appoint_price = object.optString("appoint_price");
                model.paid = object.optInt("paid");
                model.service_status = object.optInt("service_status");
                list.add(model);

            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Splits an order detail into up to three map entries: "now_order" (NowOrderModel),
     * "distribution" (DistributionModel) and "user" (UserOtherModel). Each entry is added only
     * when its object is present, so a success response whose "result" has none of them gives an
     * empty map rather than null. Callers must null-check each get.
     */
    public static Map getGroupInfos(String respone) {
        Map map = new WeakHashMap();
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONObject now_order = resultObject.optJSONObject("now_order");
            if(now_order!=null){
                NowOrderModel model = new NowOrderModel();
                model.s_name = now_order.optString("s_name");
                model.pic = now_order.optString("pic");
                model.order_id = now_order.optString("order_id");
                model.real_orderid = now_order.optString("real_orderid");
                model.group_id = now_order.optString("group_id");
                // status_s, is_pick_in_store, status, type and pass_array are read as ints
                // defaulting to 0; every other field of the order is a string.
                model.status_s = now_order.optInt("status_s");
                model.order_type = now_order.optString("order_type");
                model.is_pick_in_store = now_order.optInt("is_pick_in_store");
                model.status = now_order.optInt("status");
                model.type = now_order.optInt("type");
                model.pass_array = now_order.optInt("pass_array");
                model.group_pass = now_order.optString("group_pass");
                model.num = now_order.optString("num");
                model.price = now_order.optString("price");
                model.add_time = now_order.optString("add_time");
                model.pay_time = now_order.optString("pay_time");
                model.operation = now_order.optString("operation");
                model.use_time = now_order.optString("use_time");
                model.last_staff = now_order.optString("last_staff");
                model.paystatus = now_order.optString("paystatus");
                model.paytypestr = now_order.optString("paytypestr");
                model.delivery_comment = now_order.optString("delivery_comment");
                model.total_money = now_order.optString("total_money");
                model.total_moneys = now_order.optString("total_moneys");
                model.balance_pay = now_order.optString("balance_pay");
                model.merchant_balance = now_order.optString("merchant_balance");
                model.wx_cheap = now_order.optString("wx_cheap");
                model.payment_money = now_order.optString("payment_money");
                model.payment = now_order.optString("payment");
                map.put("now_order",model);
            }
            // The delivery block is optional; without it "distribution" is absent from the map.
            JSONObject distributionObject = resultObject.optJSONObject("distribution");
            if(distributionObject!=null){
                DistributionModel model = new DistributionModel();
                model.contact_name = distributionObject.optString("contact_name");
                model.phone = distributionObject.optString("phone");
                model.zipcode = distributionObject.optString("zipcode");
                model.adress = distributionObject.optString("adress");
                model.express_id = distributionObject.optString("express_id");
                model.express_type = distributionObject.optString("express_type");
                model.merchant_remark = distributionObject.optString("merchant_remark");
                model.delivery_type = distributionObject.optString("delivery_type");
                model.express_name = distributionObject.optString("express_name");
                map.put("distribution",model);
            }
            // The buyer block is optional in the same way, and it is read from its own "user"
            // object.
            JSONObject userObject = resultObject.optJSONObject("user");
            if(userObject!=null){
                UserOtherModel model = new UserOtherModel();
                model.uid = userObject.optString("uid");
                model.nickname = userObject.optString("nickname");
                model.phone = userObject.optString("phone");
                model.user_phone = userObject.optString("user_phone");
                map.put("user",model);
            }

            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Builds a map with "order_details" (CanYinDetailModel) and "info" (a List of CanYinMenuModel
     * lines whose name, num, price and total are strings). Each key exists only when its data is
     * present, so a success response can return an empty map.
     */
    public static Map getCanYinInfos(String respone) {
        Map map = new WeakHashMap();
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONObject order_details = resultObject.optJSONObject("order_details");
            if(order_details!=null){
                CanYinDetailModel model = new CanYinDetailModel();
                model.name = order_details.optString("name");
                model.phone = order_details.optString("phone");
                model.price = order_details.optString("price");
                model.dateline = order_details.optString("dateline");
                model.address = order_details.optString("address");
                model.note = order_details.optString("note");
                model.paytypestr = order_details.optString("paytypestr");
                model.paystatus = order_details.optString("paystatus");
                // status and clerk_status are the only ints in the detail; amounts and times stay
                // strings.
                model.status = order_details.optInt("status");
                model.order_status = order_details.optString("order_status");
                model.total_price = order_details.optString("total_price");
                model.balance_pay = order_details.optString("balance_pay");
                model.merchant_balance = order_details.optString("merchant_balance");
                model.payment = order_details.optString("payment");
                model.payment_money = order_details.optString("payment_money");
                model.ptime = order_details.optString("ptime");
                model.use_time = order_details.optString("use_time");
                model.last_staff = order_details.optString("last_staff");
                model.notes = order_details.optString("notes");
                model.clerk_status = order_details.optInt("clerk_status");
                map.put("order_details",model);
            }

            JSONArray express_list = resultObject.optJSONArray("info");
            // An empty or absent "info" array leaves the "info" key out of the map rather than
            // storing an empty list.
            if(express_list!=null&&express_list.length()!=0){
                int len = express_list.length();
                List list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = express_list.optJSONObject(i);
                    CanYinMenuModel model = new CanYinMenuModel();
                    model.name = object.optString("name");
                    model.num = object.optString("num");
                    model.price = object.optString("price");
                    model.total = object.optString("total");
                    list.add(model);
                }
                map.put("info",list);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Builds a map with "now_order" (AppointInFoModel) and "cue_list" (a List of
     * UserDefinedWriteModel entries with name, value, an int type and address). Each key is
     * present only when its data exists.
     */
    public static Map getAppointInfos(String respone) {
        Map map = new WeakHashMap();
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONObject now_order = resultObject.optJSONObject("now_order");
            if(now_order!=null){
                AppointInFoModel model = new AppointInFoModel();
                model.appoint_id = now_order.optString("appoint_id");
                model.appoint_name = now_order.optString("appoint_name");
                model.order_id = now_order.optString("order_id");
                model.appoint_date = now_order.optString("appoint_date");
                // paid and service_status are ints defaulting to 0, matching the fields of the
                // same names in getAppointList.
                model.paid = now_order.optInt("paid");
                model.service_status = now_order.optInt("service_status");
                model.payment_money = now_order.optString("payment_money");
                model.appoint_price = now_order.optString("appoint_price");
                model.order_time = now_order.optString("order_time");
                model.pay_time = now_order.optString("pay_time");
                model.paytypestr = now_order.optString("paytypestr");
                model.balance_pay = now_order.optString("balance_pay");
                model.merchant_balance = now_order.optString("merchant_balance");
                model.pay_money = now_order.optString("pay_money");
                model.last_time = now_order.optString("last_time");
                model.last_staff = now_order.optString("last_staff");
                model.content = now_order.optString("content");
                model.uid = now_order.optString("uid");
                model.nickname = now_order.optString("nickname");
                model.phone = now_order.optString("phone");
                // longs comes from the key "longs" but lat from the key "lats". optDouble gives
                // NaN when either is absent, so check with Double.isNaN before using the pair.
                model.longs = now_order.optDouble("longs");
                model.lat = now_order.optDouble("lats");
                map.put("now_order",model);
            }
            JSONArray cue_list = resultObject.optJSONArray("cue_list");
            // An empty or absent cue_list leaves "cue_list" out of the map.
            if(cue_list!=null&&cue_list.length()!=0){
                int len = cue_list.length();
                List list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = cue_list.optJSONObject(i);
                    UserDefinedWriteModel model = new UserDefinedWriteModel();
                    model.name = object.optString("name");
                    model.value = object.optString("value");
                    model.type = object.optInt("type");
                    model.address = object.optString("address");
                    list.add(model);
                }
                map.put("cue_list",list);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Reads the top-level "result" array into DianYuanModel rows. staff_id is stored in the
     * model's id field, and each row carries its own ticket string. Returns null for a missing or
     * empty array as well as on failure.
     */
    public static List getDYDate(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            // Here "result" is the array itself; no page or count values are read.
            JSONArray resultArray = jsonObj.optJSONArray("result");
            if(resultArray!=null&&resultArray.length()!=0){
                int len = resultArray.length();
                List<DianYuanModel> list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = resultArray.optJSONObject(i);
                    DianYuanModel model = new DianYuanModel();
                    model.id = object.optString("staff_id");
                    model.store_id = object.optString("store_id");
                    model.name = object.optString("name");
                    model.username = object.optString("username");
                    model.storename = object.optString("storename");
                    model.tel = object.optString("tel");
                    model.ticket = object.optString("ticket");
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        // Reached only on a success status when the "result" array is missing or empty.
        return null;
    }

    /**
     * Reads each element of the top-level "result" array into DYJModel. is_main is the only int
     * field, while count and paid are kept as strings. Null for a missing or empty array as well
     * as on failure.
     */
    public static List getDYJDate(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONArray resultArray = jsonObj.optJSONArray("result");
            if(resultArray!=null&&resultArray.length()!=0){
                int len = resultArray.length();
                List<DYJModel> list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = resultArray.optJSONObject(i);
                    DYJModel model = new DYJModel();

                    model.pigcms_id = object.optString("pigcms_id");
                    model.mer_id = object.optString("mer_id");
                    model.store_id = object.optString("store_id");
                    model.mcode = object.optString("mcode");
                    model.mkey = object.optString("mkey");
                    model.username = object.optString("username");
                    model.mp = object.optString("mp");
                    model.count = object.optString("count");
                    model.paid = object.optString("paid");
                    model.qrcode = object.optString("qrcode");
                    model.name = object.optString("name");
                    model.is_main = object.optInt("is_main");
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        // Reached only on a success status when "result" is missing or empty.
        return null;
    }
    /**
     * Turns the top-level "result" array into store choices as KeyValueModel pairs with store_id
     * as _key and name as _value. For example, [{store_id:"5", name:"North"}] becomes one pair
     * ("5", "North"). Null when the array is missing or empty.
     */
    public static List chooseDP(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONArray resultArray = jsonObj.optJSONArray("result");
            if(resultArray!=null&&resultArray.length()!=0){
                int len = resultArray.length();
                List<KeyValueModel> list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = resultArray.optJSONObject(i);
                    KeyValueModel model = new KeyValueModel();
                    model._key = object.optString("store_id");
                    model._value = object.optString("name");
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
    /**
     * Turns result.income_info into KeyValueModel pairs, name as _key and value as _value, in the
     * order the server sends them.
     */
    public static List getIncomeDetail(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            JSONArray incomeInfoArray = resultObject.optJSONArray("income_info");
            if(incomeInfoArray!=null&&incomeInfoArray.length()!=0){
                int len = incomeInfoArray.length();
                List<KeyValueModel> list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = incomeInfoArray.optJSONObject(i);
                    KeyValueModel model = new KeyValueModel();
                    model._key = object.optString("name");
                    model._value = object.optString("value");
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        // Null when "result" or "income_info" is missing, or "income_info" is empty.
        return null;
    }
    /**
     * Returns a SparseArray used as a two-slot record. Index 0 holds the merchant_money string on
     * every success, and index 1 holds the List of ShopModel only when store_list is non-empty.
     * Example: merchant_money "88" with two stores gives {0:"88", 1:[two models]}, each model also
     * carrying merchant_money "88"; with no stores, get(1) returns null.
     */
    public static SparseArray getShopList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            // merchant_money is read once and used both for slot 0 and inside every ShopModel, so
            // all of them show the same value.
            String merchant_money = resultObject.optString("merchant_money");
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(0,merchant_money);
            JSONArray store_list = resultObject.optJSONArray("store_list");
            if(store_list!=null&&store_list.length()!=0){
                int len = store_list.length();
                List<ShopModel> list = new ArrayList();
                for(int i=0;i<len;i++){
                    JSONObject object = store_list.optJSONObject(i);
                    ShopModel model = new ShopModel();
                    model.store_id = object.optString("store_id");
                    model.name = object.optString("name");
                    model.merchant_money = merchant_money;
                    list.add(model);
                }
                sparseArray.put(1,list);
            }
            return sparseArray;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Uses the same map layout as getCanYinInfos, "order_details" and "info", but fills
     * DKDetailModel from many more keys. expect_use_time, is_pick_in_store, score_used_count,
     * score_deducte, use_time, last_staff, status and paid are read as ints, so a non-numeric
     * value in any of them becomes 0 rather than being kept as text.
     */
    public static Map getKuaiDianInfos(String respone) {
        Map map = new WeakHashMap();
        if (respone == null) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            // A missing order_details object leaves only "info", or nothing at all, in the map.
            JSONObject order_details = resultObject.optJSONObject("order_details");
            if(order_details!=null){
                DKDetailModel model = new DKDetailModel();
                model.orderid = order_details.optString("orderid");
                model.real_orderid = order_details.optString("real_orderid");
                model.username = order_details.optString("username");
                model.userphone = order_details.optString("userphone");
                model.create_time = order_details.optString("create_time");
                model.pay_time = order_details.optString("pay_time");
                model.expect_use_time = order_details.optInt("expect_use_time");
                model.is_pick_in_store = order_details.optInt("is_pick_in_store");
                model.address = order_details.optString("address");
                model.deliver_str = order_details.optString("deliver_str");
                model.deliver_status_str = order_details.optString("deliver_status_str");
                model.note = order_details.optString("note");
                model.invoice_head = order_details.optString("invoice_head");
                model.pay_status = order_details.optString("pay_status");
                model.pay_type_str = order_details.optString("pay_type_str");
                model.status_str = order_details.optString("status_str");
                model.score_used_count = order_details.optInt("score_used_count");
                model.score_deducte = order_details.optInt("score_deducte");
                model.merchant_balance = order_details.optString("merchant_balance");
                model.balance_pay = order_details.optString("balance_pay");
                model.payment_money = order_details.optString("payment_money");
                model.card_id = order_details.optString("card_id");
                model.card_price = order_details.optString("card_price");
                model.coupon_price = order_details.optString("coupon_price");
                model.payment = order_details.optString("payment");
                model.use_time = order_details.optInt("use_time");
                model.last_staff = order_details.optInt("last_staff");
                model.status = order_details.optInt("status");
                // The price breakdown fields (goods, freight, total, the two reductions and price)
                // are all strings and are not combined here.
                model.goods_price = order_details.optString("goods_price");
                model.freight_charge = order_details.optString("freight_charge");
                model.total_price = order_details.optString("total_price");
                model.merchant_reduce = order_details.optString("merchant_reduce");
                model.balance_reduce = order_details.optString("balance_reduce");
                model.price = order_details.optString("price");
                model.notes = order_details.optString("notes");
                model.paid = order_details.optInt("paid");
                map.put("order_details",model);
            }

            JSONArray express_list = resultObject.optJSONArray("info");
            // The item lines are built exactly as in getCanYinInfos, into CanYinMenuModel under
            // the key "info".
            if(express_list!=null&&express_list.length()!=0){
                int len = express_list.length();
                List list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = express_list.optJSONObject(i);
                    CanYinMenuModel model = new CanYinMenuModel();
                    model.name = object.optString("name");
                    model.num = object.optString("num");
                    model.price = object.optString("price");
                    model.total = object.optString("total");
                    list.add(model);
                }
                map.put("info",list);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Lists the passes in result.pass_array as DuoDisCountModel and stamps each entry with the
     * order status from result.now_order.status as userstatus. Example: now_order.status 2 with
     * three passes gives three models whose userstatus is 2; without now_order every userstatus is
     * 0. Null when pass_array is missing or empty.
     */
    public static List getDuoDisCountList(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }
            int userstatus = 0;

            JSONArray pass_array = resultObject.optJSONArray("pass_array");
            JSONObject now_order = resultObject.optJSONObject("now_order");
            // now_order is optional and is consulted only for its status; none of its other fields
            // are read here.
            if(now_order!=null){
                userstatus = now_order.optInt("status");
            }
            if(pass_array!=null&&pass_array.length()!=0){
                int len = pass_array.length();
                List list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = pass_array.optJSONObject(i);
                    DuoDisCountModel model = new DuoDisCountModel();
                    model.group_pass = object.optString("group_pass");
                    model.status = object.optInt("status");
                    // status and need_pay are ints defaulting to 0, while group_pass stays a
                    // string.
                    model.need_pay = object.optInt("need_pay");
                    model.userstatus = userstatus;
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    /**
     * Lists goods from result.list into FoodItemModel, each with an optional imageList of
     * MyImgModel built from its own "image" array. result.page is stored in each item's count
     * field, so count here holds the server's page value. Null when "list" is missing or empty.
     */
    public static List FoodItemManager(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return null;
            }
            JSONObject resultObject = jsonObj.optJSONObject("result");
            if(resultObject==null){
                return null;
            }

            int count = resultObject.optInt("page");
            JSONArray listArray = resultObject.optJSONArray("list");
            if(listArray!=null&&listArray.length()!=0){
                int len = listArray.length();
                List list = new ArrayList();
                for(int i=0;i<len ;i++){
                    JSONObject object = listArray.optJSONObject(i);
                    FoodItemModel model = new FoodItemModel();
                    model.count = count;
                    model.goods_id = object.optString("goods_id");
                    model.name = object.optString("name");
                    model.price = object.optString("price");
                    model.unit = object.optString("unit");
                    model.sell_count = object.optString("sell_count");

                    // imageList is assigned only when the item's "image" array is non-empty;
                    // otherwise the field is left as it was at construction.
                    JSONArray imageArray = object.optJSONArray("image");
                    if(imageArray!=null&&imageArray.length()!=0){
                        List<MyImgModel> sonList = new ArrayList<>();
                        int sonLen = imageArray.length();
                        for(int j=0;j<sonLen;j++){
                            JSONObject sonObject = imageArray.optJSONObject(j);
                            MyImgModel imageModel = new MyImgModel();
                            // Each image keeps the value of "url" in imgurl and the value of "sql"
                            // in sql, both as untouched strings.
                            imageModel.imgurl = sonObject.optString("url");
                            imageModel.sql = sonObject.optString("sql");
                            sonList.add(imageModel);
                        }
                        model.imageList = sonList;
                    }
                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
    /**
     * Returns the integer held directly in "result", not a nested field. The cases differ: null
     * input gives null, but a non-success status, bad JSON, or an absent or non-numeric result all
     * give 0, so a failure looks the same as a real count of 0. Example: result "7" returns 7,
     * because optInt parses numeric strings.
     */
    public static Integer getCount(String respone){
        if(respone==null){
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(respone);
            ERRORCODE = jsonObj.optString(Node.errorCode);
            ERRORMSG = jsonObj.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return 0;
            }
            if (ERRORMSG == null || !ERRORMSG.equals("success")) {
                return 0;
            }

            // optInt truncates a decimal result, so 7.9 comes back as 7.
            return jsonObj.optInt("result");
        } catch (JSONException e) {
            return 0;
        }
    }
}
