/*
 * Runs merchant-app server requests off the main thread and reports their results back on it. Most
 * public request methods start an AsyncTask whose doInBackground calls the DataUtil.getInstance()
 * method of the same name, and whose onPostExecute hands the result to one of the listener fields
 * filled by the setters. Callers get the shared instance from getInstance, register the listener a
 * request reports to, then start the request. Because all listeners live on that one instance, the
 * latest setter call replaces the callback for every screen. Each request stores its task in the
 * static task field, so cancel() reaches only the most recent one.
 */
package com.galdatec.merchants.center.util;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.BaseModel;
import com.galdatec.merchants.center.model.CommonInfoModel;
import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.model.TuanGouInfoModel;
import com.galdatec.merchants.center.model.UserModel;
import com.galdatec.merchants.center.store.UserStore;

import java.util.List;
import java.util.Map;

public class ActionUtil{
    /**
     * The single shared instance, created on the first getInstance call; every listener field
     * below belongs to it, so screens share one set of callbacks rather than owning their own.
     */
    private static ActionUtil mActionUtil;
    private UserStore userStore;
    /**
     * Static reference to the task most recently started by any request method. Each new request
     * overwrites it, so cancel() can reach only that one task, and earlier tasks still run to
     * completion and deliver their callbacks.
     */
    private static AsyncTask task;

    //登录
    private InterFaces.interUserModle userModle;
    /**
     * Receives checkLogin's outcome: sccess with the UserModel when DataUtil returns one, faild
     * when it returns null. Setting it again replaces the callback used by any login still in
     * flight.
     */
    public void setUserModle(InterFaces.interUserModle userModle) {
        this.userModle = userModle;
    }

    /**
     * Shared by getXYData, getChartData, getGroupInfos, getKuaiDianInfos and getAppointInfos.
     * Whichever of these finishes calls the map listener registered at that moment, so two of them
     * running together deliver into the same callback.
     */
    private InterFaces.interMap map;
    public void setMap(InterFaces.interMap map) {
        this.map = map;
    }

    //基础类 返回 成功/失败
    private InterFaces.interBaseModel baseModel;
    /**
     * Receives the outcome of the write-style requests (registration, deletes, status updates,
     * remarks, express numbers, staff and device edits, withdrawals). success() carries no data;
     * faild gets the returned errorMsg, or null when DataUtil returned no model.
     */
    public void setBaseModel(InterFaces.interBaseModel baseModel) {
        this.baseModel = baseModel;
    }

    //返回数据类型为其他
    private InterFaces.interListOther listOther;
    /**
     * Used by getLeftPageInfos, getDianPuData, getDianPuDataForKD, getAppointmentData,
     * getCanYinDate and getDianPuClassficationData. The first three report an empty list through
     * sccess, while the last three send an empty list to faild.
     */
    public void setListOther(InterFaces.interListOther listOther) {
        this.listOther = listOther;
    }

    private InterFaces.interGetCount getCount;
    public void setGetCount(InterFaces.interGetCount getCount) {
        this.getCount = getCount;
    }

    /**
     * Reused by getAppointList, getDYDate, getDYJDate, chooseDP and getIncomeDetail. All of them
     * send a null or empty list to faild and skip the call when no listener is set.
     */
    private InterFaces.interListForYuYue listForYuYue;
    public void setListForYuYue(InterFaces.interListForYuYue listForYuYue) {
        this.listForYuYue = listForYuYue;
    }

    /**
     * Reused by getKuaiDianList, getKuaiDianList_New, getQuXianRecordList and getInComeRecordList.
     * A null or empty list goes to faild, and a missing listener means the result is dropped.
     */
    private InterFaces.interListForKuaiDian listForKuaiDian;
    public void setListForKuaiDian(InterFaces.interListForKuaiDian listForKuaiDian) {
        this.listForKuaiDian = listForKuaiDian;
    }
    private InterFaces.interListForCanYin listForCanYin;
    public void setListForCanYin(InterFaces.interListForCanYin listForCanYin) {
        this.listForCanYin = listForCanYin;
    }

    /**
     * Reused by getGounpList, getKDList and getGounpList_New, so a quick-shop list from getKDList
     * arrives through the same callback as the group-buy lists.
     */
    private InterFaces.interListForTuangou listForTuangou;
    public void setListForTuangou(InterFaces.interListForTuangou listForTuangou) {
        this.listForTuangou = listForTuangou;
    }

    /**
     * Receives getCityData results. That method calls it without a null check, so it must be
     * registered before the task finishes.
     */
    private InterFaces.InterGetCityData getCityData;
    public void setGetCityData(InterFaces.InterGetCityData getCityData) {
        this.getCityData = getCityData;
    }

    private InterFaces.interMainModel mainModel;
    public void setMainModel(InterFaces.interMainModel mainModel){
        this.mainModel=mainModel;
    }

    /**
     * Receives FoodItemManager results only. That method calls it without a null check, so it must
     * be set first.
     */
    private InterFaces.interList list;
    public void setList(InterFaces.interList list) {
        this.list = list;
    }

    /**
     * Receives the TuanGouInfoModel from getGounpOrderInfo. It is called without a null check, so
     * register it before starting that request.
     */
    private InterFaces.interTuanGouInfo tuanGouInfo;
    public void setTuanGouInfo(InterFaces.interTuanGouInfo tuanGouInfo) {
        this.tuanGouInfo = tuanGouInfo;
    }


    /**
     * Receives getMainPageInfos results. Both branches check it for null, so that request can run
     * with no listener set.
     */
    private InterFaces.interMapForMain mapForMain;
    public void setMapForMain(InterFaces.interMapForMain mapForMain) {
        this.mapForMain = mapForMain;
    }

    /**
     * Receives the SparseArray built by getShopList. Both branches check it for null before
     * calling.
     */
    private InterFaces.interListForShopList forShopList;
    public void setForShopList(InterFaces.interListForShopList forShopList) {
        this.forShopList = forShopList;
    }

    /**
     * Receives AddFoodsClassfication's outcome. Unlike baseModel, success gets the returned
     * DianPuClassficationModel, so the caller can read fields the server sent back. It is called
     * without a null check.
     */
    private InterFaces.interBaseModel2 baseModel2;
    public void setBaseModel2(InterFaces.interBaseModel2 baseModel2) {
        this.baseModel2 = baseModel2;
    }

    /**
     * Receives the Boolean from doFirstJob. There is no failure callback, so the listener has to
     * interpret false itself.
     */
    private InterFaces.interDoFirstJob doFirstJob;
    public void setDoFirstJob(InterFaces.interDoFirstJob doFirstJob) {
        this.doFirstJob = doFirstJob;
    }


    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call, which is what lets setters called from one screen affect requests started from
     * another.
     */
    public static ActionUtil getInstance() {
        if (mActionUtil == null) {
            mActionUtil = new ActionUtil();
        }
        return mActionUtil;
    }


    /**
     *User
     账号登录    checkLogin
     doFirstJob
     获取公共信息    getMain
     商户提交的操作    SJGetIn
     获取省市信息    getCityData
     */
    public void checkLogin(final String account, final String password, final String ticket){
        // The credentials are final parameters so the anonymous task can read them on the worker
        // thread. Storing the task in the static field lets cancel() abort a login still in
        // progress.
        task=new AsyncTask<Void, Void, UserModel>() {

            // Runs on a worker thread. DataUtil.checkLogin does the network work here, and a null
            // return is the only failure signal onPostExecute looks at.
            @Override
            protected UserModel doInBackground(Void... params) {
                DataUtil data=DataUtil.getInstance();
                return data.checkLogin(account,password,ticket);

            }

            // Runs on the main thread, so the listener may update views directly. If no listener
            // is registered, both outcomes are dropped silently instead of throwing.
            @Override
            protected void onPostExecute(UserModel model) {
                if(model!=null){
                    if(userModle!=null){
                        userModle.sccess(model);
                    }

                }else {
                    if(userModle!=null){
                        userModle.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     * Runs DataUtil.doFirstJob in the background and passes its Boolean unchanged to the
     * doFirstJob listener. It has no separate failure path.
     */
    public void doFirstJob(){
        task=new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                DataUtil data=DataUtil.getInstance();
                return  data.doFirstJob();
            }

            // Skipped when setDoFirstJob was never called: the job still runs, but its result is
            // discarded.
            @Override
            protected void onPostExecute(Boolean b) {
                if(doFirstJob!=null){
                    doFirstJob.sccess(b);
                }
            }
        }.execute();


    }
    /**
     * 获取公共信息并保存
     */
    public void getMain(){
        // Fetches the common info and, on the main thread, passes a non-null CommonInfoModel to
        // SJApp.stroe. No listener is told either way, and a null result is dropped without a
        // store call.
        task=new AsyncTask<Void, Void, CommonInfoModel>() {
            @Override
            protected CommonInfoModel doInBackground(Void... params) {
                DataUtil data=DataUtil.getInstance();
                return data.getMain();
            }

            @Override
            protected void onPostExecute(CommonInfoModel model) {
                if(model!=null){
                    SJApp.stroe(model);
                }
            }
        }.execute();
    }


    /**
     * SJGetIn     商户提交的操作
     * @param mername
     * @param account
     * @param email
     * @param phone
     * @param pwd
     * @param city_id
     * @param area_id
     * @param code
     */
    public void SJGetIn(final String mername, final String account, final String email, final String phone, final String pwd, final String city_id, final String area_id, final String code){
        // All eight registration fields go to DataUtil.SJGetIn unchanged; nothing is checked or
        // trimmed here.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil data=DataUtil.getInstance();
                return data.SJGetIn(mername,account,email,phone,pwd,city_id,area_id,code);
            }

            // Success needs a model whose errorMsg equals "success" exactly, case included. For
            // example, errorMsg "Success" goes to faild with "Success", and a null model goes to
            // faild with null. baseModel is not null-checked, so it must be registered.
            @Override
            protected void onPostExecute(BaseModel model) {
                if (model != null && model.errorMsg != null && model.errorMsg.equals("success")) {
                        baseModel.success();

                }else{
                    baseModel.faild(model != null ? model.errorMsg : null);
                }

            }
        }.execute();
    }

    /**
     * 获取省市信息
     * @param area_pid      查询区域
     */
    public void getCityData(final String area_pid){
        // area_pid is passed unchanged to DataUtil.getCityData to choose which level of areas to
        // load.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil data=DataUtil.getInstance();
                return data.getCityData(area_pid);
            }

            // An empty list is reported through faild, the same as null, so a query that returns
            // no areas cannot be told apart from a failed request.
            @Override
            protected void onPostExecute(List list) {
                if(list!=null&&list.size()!=0){
                    getCityData.success(list);
                }else {
                    getCityData.faild();
                }
            }
        }.execute();
    }


    /**
     * 获取主页信息
     */
    public void getMainPageInfos(){
        // Loads the home-page data as a Map and reports it to mapForMain.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getMainPageInfos();
            }

            // Only a null Map is a failure here; an empty Map still reaches sccess.
            @Override
            protected void onPostExecute(Map model) {
                if(model!=null){
                    if(mapForMain!=null){
                        mapForMain.sccess(model);
                    }
                }else {
                    if(mapForMain!=null){
                        mapForMain.faild();
                    }
                }
            }
        }.execute();

    }



    /**
     * 获取左侧列表信息
     */
    public void getLeftPageInfos(){
        // Loads the left-side list and reports it through the shared listOther listener.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getLeftPageInfos();
            }

            // Only null counts as failure, so an empty list reaches sccess. listOther is called
            // without a null check and must be registered first.
            @Override
            protected void onPostExecute(List list) {
                if(list!=null){
                    listOther.sccess(list);
                }else {
                    listOther.faild();
                }
            }
        }.execute();
    }

    /**
     * 获取XY数据
     * @param act   查询类型
     */
    public void getXYData(final String act){
        // act selects the query type on the DataUtil side; the returned Map is forwarded without
        // inspection.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getXYData(act);
            }

            // There is no failure branch. When a listener is set, it receives whatever DataUtil
            // returned, including null, so the listener must check the Map itself; faild is never
            // called.
            @Override
            protected void onPostExecute(Map _map) {
                if(map!=null){
                    map.sccess(_map);
                }
            }
        }.execute();
    }
    /**
     * 折线图
     * @param type
     * @param period
     * @param store_id
     */
    public void getChartData(final String type, final String period, final String store_id){
        // type, period and store_id pass straight to DataUtil.getChartData. The result goes to the
        // same map listener as getXYData.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getChartData(type,period,store_id);
            }

            // Same rule as getXYData: a null result still goes to sccess, and nothing happens when
            // no map listener is set.
            @Override
            protected void onPostExecute(Map _map) {
                if(map!=null){
                    map.sccess(_map);
                }
            }
        }.execute();
    }

    /**
     * 获取店铺信息
     * @param page
     */
    public void getDianPuData(final int page){
        // page is forwarded as an int. The result goes to listOther, which is not null-checked
        // here.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getDianPuData(page);
            }

            // Only null is a failure, so a page past the end that yields an empty list is reported
            // as sccess with an empty list.
            @Override
            protected void onPostExecute(List _list) {
                if(_list!=null){
                    listOther.sccess(_list);
                }else {
                    listOther.faild();
                }
            }
        }.execute();

    }


    /**
     * 获取预约信息
     * @param page
     */
    public void getAppointmentData(final int page){
        // Reports to listOther. Unlike getDianPuData, an empty page is sent to faild, so the
        // listener cannot tell "no more rows" from a failed request.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getAppointmentData(page);
            }

            // Both null and size 0 lead to faild; listOther must be registered because it is
            // called unguarded.
            @Override
            protected void onPostExecute(List _list) {
                if(_list!=null&&_list.size()!=0){
                    listOther.sccess(_list);
                }else {
                    listOther.faild();
                }
            }
        }.execute();

    }


    /**
     * 餐饮 加载
     * @param page
     */
    public void getCanYinDate(final int page){
        // Same shape as getAppointmentData: page goes to DataUtil.getCanYinDate, and an empty or
        // null list is reported as faild through listOther.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getCanYinDate(page);
            }

            @Override
            protected void onPostExecute(List _list) {
                if(_list!=null&&_list.size()!=0){
                    listOther.sccess(_list);
                }else {
                    listOther.faild();
                }
            }
        }.execute();

    }
    /**
     * 获取店铺 信息（快店）
     * @param page
     */
    public void getDianPuDataForKD(final int page){
        // Quick-shop variant of getDianPuData. It follows the same null-only failure rule and
        // reports through the same listOther listener.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getDianPuDataForKD(page);
            }

            @Override
            protected void onPostExecute(List _list) {
                if(_list!=null){
                    listOther.sccess(_list);
                }else {
                    listOther.faild();
                }
            }
        }.execute();

    }

    /**
     * 获取店铺下的各种商品分类
     * @param store_id
     * @param page
     */
    public void getDianPuClassficationData(final String store_id, final int page){
        // store_id and page go to DataUtil.getDianPuClassficationData, and the category list comes
        // back through listOther.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getDianPuClassficationData(store_id,page);
            }

            // An empty list goes to faild. Unlike the other listOther users, both branches check
            // that a listener is registered, so this call is harmless without one.
            @Override
            protected void onPostExecute(List _list) {
                if (_list != null&&_list.size()!=0) {
                    if(listOther!=null){
                        listOther.sccess(_list);
                    }
                } else {
                    if(listOther!=null){
                        listOther.faild();
                    }
                }
            }
        }.execute();
    }
    /**
     * 删除商品分类
     * @param store_id
     * @param sort_id
     */
    public void deleteFoodsClassfication(final String store_id, final String sort_id){
        // Deletes the category identified by store_id and sort_id. The outcome follows the
        // errorMsg "success" rule and goes to baseModel.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.deleteFoodsClassfication(store_id,sort_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }


    /**
     * 添加，修改商品分类
     * @param sort_id       分类id
     * @param store_id      店铺id
     * @param sort_name     分类名称
     * @param is_weekshow
     * @param sort          排序
     * @param week          周
     * @param sort_discount 商品折扣
     * @param isUpdate
     */
    public void AddFoodsClassfication(final String sort_id, final String store_id, final String sort_name, final String is_weekshow, final String sort, final String week, final String sort_discount, final boolean isUpdate){
        // isUpdate is forwarded with the other fields, so one path serves both adding and editing
        // a category; DataUtil decides which request to send.
        task=new AsyncTask<Void, Void, DianPuClassficationModel>() {
            @Override
            protected DianPuClassficationModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.AddFoodsClassfication(sort_id,store_id,sort_name,is_weekshow,sort,week,sort_discount,isUpdate);
            }
            // Same "success" test as the other writes, but on success the whole returned model is
            // passed to baseModel2 rather than a bare signal.
            @Override
            protected void onPostExecute(DianPuClassficationModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel2.success(model);
                }else {
                    baseModel2.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 获取某个分类下的item
     * @param store_id
     * @param sort_id
     * @param page
     */
    public void FoodItemManager(final String store_id, final String sort_id, final int page){
        // Loads one page of items for a category and reports to the list listener, which is only
        // used here.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.FoodItemManager(store_id,sort_id,page);
            }

            // Null and empty both go to faild; list is called without a null check.
            @Override
            protected void onPostExecute(List _list) {
                if(_list!=null&&_list.size()!=0){
                    list.sccess(_list);
                }else {
                    list.faild();
                }
            }
        }.execute();

    }

    /**
     *  团购
     *
     * 获取团购信息
     * @param group_id
     * @param status
     * @param keyword
     * @param pindex
     */
    public void getGounpList(final String group_id,final String status,final String keyword, final String pindex){
        // The four filters go to DataUtil.getGounpList as strings, including pindex as the page
        // index.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getGounpList(group_id,status,keyword,pindex);
            }
            // A null or empty page goes to faild. The listener is null-checked in both branches.
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&& model.size()!=0){
                    if(listForTuangou!=null){
                        listForTuangou.sccess(model);
                    }
                }else {
                    if(listForTuangou!=null){
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     *  快店
     *
     * 获取快店列表信息
     * @param group_id
     * @param status
     * @param keyword
     * @param pindex
     */
    public void getKDList(final String group_id,final String status,final String keyword, final String pindex){
        // Reports to listForTuangou rather than listForKuaiDian, so a screen using this list must
        // register through setListForTuangou.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getKDList(group_id,status,keyword,pindex);
            }
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&& model.size()!=0){
                    if(listForTuangou!=null){
                        listForTuangou.sccess(model);
                    }
                }else {
                    if(listForTuangou!=null){
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * getGounpOrderInfo  （选择列表的条目，获取具体信息）
     * 获取团购单独信息
     * @param order_id
     */
    public void getGounpOrderInfo(final String order_id){
        // Loads one group-buy order's details as a TuanGouInfoModel.
        task=new AsyncTask<Void, Void, TuanGouInfoModel>() {
            @Override
            protected TuanGouInfoModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getGounpOrderInfo(order_id);
            }

            // Only null is a failure. tuanGouInfo is called without a null check.
            @Override
            protected void onPostExecute(TuanGouInfoModel model) {
                if(model!=null){
                    tuanGouInfo.sccess(model);
                }else {
                    tuanGouInfo.faild();
                }
            }
        }.execute();
    }


    /**
     * 更新状态
     * @param store_id
     * @param status
     */
    public void updateStatus(final String store_id, final String status){
        // Sends the new status for store_id. The result follows the shared errorMsg "success" rule
        // and goes to baseModel.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.updateStatus(store_id,status);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }
    /**
     * 更新团购状态
     * @param store_id
     * @param status
     */
    public void updateStatusForTG(final String store_id, final String status){
        // Group-buy counterpart of updateStatus: same parameters, a different DataUtil call, and
        // the same baseModel reporting.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.updateStatusForTG(store_id,status);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     *  团购
     *
     * 获取团购信息
     * @param keyword
     * @param pindex
     */
    public void getGounpList_New(final String keyword, final String pindex){
        // Two-parameter variant of getGounpList. It reports to listForTuangou with the same
        // null-or-empty failure rule.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getGounpList_New(keyword,pindex);
            }
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&& model.size()!=0){
                    if(listForTuangou!=null){
                        listForTuangou.sccess(model);
                    }
                }else {
                    if(listForTuangou!=null){
                        listForTuangou.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取某个团购的订单详情
     * @param order_id
     */
    public void getGroupInfos(final String order_id){
        // Loads one group-buy order's details as a Map through the shared map listener.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getGroupInfos(order_id);
            }

            // Unlike getXYData, a null Map here goes to faild. map is called in both branches
            // without a null check, so it must be registered.
            @Override
            protected void onPostExecute(Map _map) {
                if(_map!=null){
                    map.sccess(_map);
                }else {
                    map.faild();
                }
            }
        }.execute();
    }

    /**
     * 提交商家备注
     * @param order_id
     * @param merchant_remark
     */
    public void updateEWaiInfos(final String order_id, final String merchant_remark){
        // Sends the merchant remark for order_id. Success or failure is judged only from the
        // returned errorMsg.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.updateEWaiInfos(order_id,merchant_remark);
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 保存快递单号
     */
    public void baoCunKuaiDi(final String order_id, final String express_id){
        // Saves express_id against order_id, calling DataUtil inline; the result handling is the
        // same as the other write requests.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                return DataUtil.getInstance().baoCunKuaiDi(order_id,express_id);
            }

            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 获取快店单个订单的信息
     * @param order_id
     */
    public void getKuaiDianInfos(final String order_id){
        // Quick-shop order details as a Map. The rule matches getGroupInfos: null goes to faild,
        // and map must be registered.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getKuaiDianInfos(order_id);
            }

            @Override
            protected void onPostExecute(Map _map) {
                if(_map!=null){
                    map.sccess(_map);
                }else {
                    map.faild();
                }
            }
        }.execute();
    }

    /**
     * 快店接单
     * @param order_id
     */
    public void getKDOrder(final String order_id){
        // Accepts the quick-shop order order_id. The outcome goes to baseModel under the errorMsg
        // "success" rule.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getKDOrder(order_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 快店确认消费
     * @param order_id
     */
    public void beSureXiaoFeiKD(final String order_id){
        // Confirms consumption for quick-shop order order_id, with the same reporting as
        // getKDOrder.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.beSureXiaoFeiKD(order_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * Sends order_id, page, st, ft and fv unchanged to DataUtil.getKuaiDianList. A null or empty
     * list goes to faild through listForKuaiDian, and a missing listener drops the result.
     */
    public void getKuaiDianList(final String order_id, final String page, final String st, final String ft, final String fv){
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getKuaiDianList(order_id,page,st,ft,fv);
            }

            @Override
            protected void onPostExecute(List model) {
                if(model!=null&&model.size()!=0){
                    if(listForKuaiDian!=null){
                        listForKuaiDian.sccess(model);
                    }
                }else {
                    if(listForKuaiDian!=null){
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取快店 列表
     * @param status
     * @param keyword   搜索关键词
     * @param pindex    页码
     * @param store_id
     */
    public void getKuaiDianList_New(final String status, final String keyword, final String pindex,final String store_id){
        // Newer list query keyed by status, keyword, page index and store. It shares
        // listForKuaiDian and its empty-means-faild rule with getKuaiDianList.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getKuaiDianList_New(status,keyword,pindex,store_id);
            }

            @Override
            protected void onPostExecute(List model) {
                if(model!=null&&model.size()!=0){
                    if(listForKuaiDian!=null){
                        listForKuaiDian.sccess(model);
                    }
                }else {
                    if(listForKuaiDian!=null){
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     * 添加修改商品
     * @param store_id          店铺id
     * @param sort_id           分类id
     * @param name              商品名称
     * @param unit              单位
     * @param price             价格
     * @param pic               图片地址
     * @param isUpdate
     * @param goods_id
     */
    public void addFood(final String store_id, final String sort_id, final String name, final String unit, final String price, final String pic, final boolean isUpdate, final String goods_id){
        // isUpdate and goods_id go with the item fields, so one call both creates and edits an
        // item; pic is passed as given.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.addFood(store_id,sort_id,name,unit,price,pic,isUpdate,goods_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 删除商品
     * @param store_id
     * @param goods_id
     */
    public void deleteFood(final String store_id, final String goods_id){
        // Deletes goods_id from store_id. The outcome goes to baseModel.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.deleteFood(store_id,goods_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 更新预约状态
     * @param appoint_id
     * @param appoint_status
     */
    public void updateStatusForAppiont(final String appoint_id, final String appoint_status){
        // Sets appoint_status on appoint_id, then reports through baseModel like the other writes.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.updateStatusForAppiont(appoint_id,appoint_status);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                 baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 获取预约List
     * @param appoint_id
     * @param order_id
     * @param find_type
     * @param find_value
     */
    public void getAppointList(final String appoint_id, final String order_id, final String find_type, final String find_value){
        // The four query values pass through unchanged. Results arrive through listForYuYue, with
        // null or empty reported as faild.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getAppointList(appoint_id,order_id,find_type,find_value);
            }
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&&model.size()!=0){
                    if(listForYuYue!=null){
                        listForYuYue.sccess(model);
                    }
                }else {
                    if(listForYuYue!=null){
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     * 获取某个预约订单简要信息
     * @param order_id
     */
    public void getAppointInfos(final String order_id){
        // One appointment order's summary as a Map. A null result goes to faild, and map must be
        // registered.
        task=new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getAppointInfos(order_id);
            }

            @Override
            protected void onPostExecute(Map _map) {
                if(_map!=null){
                    map.sccess(_map);
                }else {
                    map.faild();
                }
            }
        }.execute();
    }

    /**
     * 查询店员数据
     */
    public void getDYDate(){
        // Loads the staff list. It shares listForYuYue with the appointment and device lists, so
        // only one of them should be outstanding per registered listener.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getDYDate();
            }

            @Override
            protected void onPostExecute(List list) {
                if(list!=null&&list.size()!=0){
                    if(listForYuYue!=null){
                        listForYuYue.sccess(list);
                    }
                }else {
                    if(listForYuYue!=null){
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * 查询设备列表
     */
    public void getDYJDate(){
        // Loads the device list through the same listForYuYue listener and empty-means-faild rule
        // as getDYDate.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getDYJDate();
            }

            @Override
            protected void onPostExecute(List list) {
                if(list!=null&&list.size()!=0){
                    if(listForYuYue!=null){
                        listForYuYue.sccess(list);
                    }
                }else {
                    if(listForYuYue!=null){
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }



    /**
     * 删除店员
     */
    public void deleteDianYuan(final String staff_id){
        // Removes the staff member staff_id and reports through baseModel.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.deleteDianYuan(staff_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                  baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 删除设备
     */
    public void deleteDYj(final String staff_id){
        // Removes a device. The id argument is named staff_id but is forwarded as given to
        // DataUtil.deleteDYj.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.deleteDYj(staff_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                   baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 选择店铺
     */
    public void chooseDP(){
        // Loads the stores to choose from through listForYuYue. An empty list is reported as
        // faild.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.chooseDP();
            }

            @Override
            protected void onPostExecute(List list) {
                if(list!=null&&list.size()!=0){
                    if(listForYuYue!=null){
                        listForYuYue.sccess(list);
                    }
                }else {
                    if(listForYuYue!=null){
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * 添加修改店员
     * @param staff_id
     * @param tel
     * @param name
     * @param username
     * @param store_id
     * @param password
     */
    public void addDianYuan(final String staff_id, final String tel, final String name, final String username, final String store_id, final String password){
        // staff_id is forwarded with the other fields, so this one call handles both adding and
        // editing staff, depending on DataUtil.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.addDianYuan(staff_id,tel,name,username,store_id,password);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                   baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 添加修改设备
     * @param mcode
     * @param username
     * @param mkey
     * @param mp
     * @param count
     * @param paid
     * @param store_id
     * @param pigcms_id
     */
    public void addDYJ(final String mcode, final String username, final String mkey, final String mp, final String count, final String paid, final String store_id, final String pigcms_id){
        // All eight device fields, including pigcms_id, go unchanged to DataUtil.addDYJ; the
        // outcome goes to baseModel.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.addDYJ(mcode,username,mkey,mp,count,paid,store_id,pigcms_id);
            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                    baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }


    /**
     * 获取店铺列表
     * @param type
     */
    public void getShopList(final String type){
        // type is forwarded to DataUtil.getShopList, which returns the shops as an int-keyed
        // SparseArray.
        task=new AsyncTask<Void, Void, SparseArray>() {
            @Override
            protected SparseArray doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();

                return db.getShopList(type);
            }
            // Only null is a failure, so an empty SparseArray still reaches sccess. Both branches
            // are skipped when forShopList is unset.
            @Override
            protected void onPostExecute(SparseArray list) {
                if(list!=null){
                    if(forShopList!=null){
                        forShopList.sccess(list);
                    }
                }else {
                    if(forShopList!=null){
                        forShopList.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     * 申请取现
     */
    public void quxian(final String money, final String name, final String remark){
        // Sends the withdrawal amount, name and remark as strings; nothing is parsed or validated
        // here.
        task=new AsyncTask<Void, Void, BaseModel>() {
            @Override
            protected BaseModel doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.quxian(money,name,remark);

            }
            @Override
            protected void onPostExecute(BaseModel model) {
                if(model!=null&&model.errorMsg!=null&&model.errorMsg.equals("success")){
                    baseModel.success();
                }else {
                  baseModel.faild(model != null ? model.errorMsg : null);
                }
            }
        }.execute();
    }

    /**
     * 获取取现记录List
     */
    public void getQuXianRecordList(final String page){
        // page is a String here, unlike the int pages of the shop queries. Results arrive through
        // listForKuaiDian.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getQuXianRecordList(page);

            }
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&&model.size()!=0){
                    if(listForKuaiDian!=null){
                        listForKuaiDian.sccess(model);
                    }
                }else {
                    if(listForKuaiDian!=null){
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }


    /**
     * 获取收益记录List
     * @param type
     * @param store_id
     * @param period
     * @param page
     */
    public void getInComeRecordList(final String type, final String store_id, final String period, final String page){
        // The four filters pass through to DataUtil.getInComeRecordList. Null or empty results go
        // to faild.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getInComeRecordList(type,store_id,period,page);
            }
            @Override
            protected void onPostExecute(List model) {
                if(model!=null&&model.size()!=0){
                    if(listForKuaiDian!=null){
                        listForKuaiDian.sccess(model);
                    }
                }else {
                    if(listForKuaiDian!=null){
                        listForKuaiDian.faild();
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取收益详情List
     * @param id
     */
    public void getIncomeDetail(final String id){
        // Loads the detail rows for income record id through listForYuYue, with empty reported as
        // faild.
        task=new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                DataUtil db=DataUtil.getInstance();
                return db.getIncomeDetail(id);
            }
            @Override
            protected void onPostExecute(List list) {
                if(list!=null&&list.size()!=0){
                    if(listForYuYue!=null){
                        listForYuYue.sccess(list);
                    }
                }else {
                    if(listForYuYue!=null){
                        listForYuYue.faild();
                    }
                }
            }
        }.execute();
    }
    /**
     * Stops only the task held in the static field, which is the last one started by any request
     * method.
     */
    public void cancel(){
        // Reads the static field into a local so the null check and the cancel call act on the
        // same reference.
        AsyncTask task=ActionUtil.task;
        if(task!=null){
            // cancel(true) allows the worker thread to be interrupted. A cancelled AsyncTask skips
            // onPostExecute, so the registered listener gets neither sccess nor faild. A task that
            // has already finished is unaffected.
            task.cancel(true);
        }

    }

}
