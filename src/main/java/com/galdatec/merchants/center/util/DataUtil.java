/*
 * Wraps each server call in one method that picks a URL from UrlUtil, fills a HashMap of form
 * fields, posts it through the shared NetUtil and hands the reply text to a matching ParserUtil
 * method, whose result it returns. Each method returns only after executePost and the parser have
 * returned, so callers wait on the network. Every request carries Device-Id from SJApp.deviceUuid,
 * and every method except checkLogin, doFirstJob and SJGetIn also sends SJApp.ticket. Both are
 * read at call time, so requests use whatever values are stored there at that moment. Several
 * methods switch URL on a flag or on whether an id is empty, and optional fields are added only
 * when StringUtil.isEmpty rejects them.
 */
package com.galdatec.merchants.center.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.model.BaseModel;
import com.galdatec.merchants.center.model.CommonInfoModel;
import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.model.TuanGouInfoModel;
import com.galdatec.merchants.center.model.UserModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {

	/**
	 * Lazily created by getInstance and then reused. The constructor is package-private, so other
	 * classes in this package can still build separate instances, each with its own NetUtil.
	 */
	private static DataUtil mDataUtil;
	/**
	 * Every request in this class goes through this one object via executePost, which returns the
	 * raw reply text that the ParserUtil methods take.
	 */
	private NetUtil mNetUtil = new NetUtil();

	public static DataUtil getInstance() {
		if (mDataUtil == null) {
			mDataUtil = new DataUtil();
		}
		return mDataUtil;
	}

	DataUtil() {

	}

	/**
	 * Posts account, pwd and ticket, each only when StringUtil.isEmpty rejects it, so a caller may
	 * pass just a ticket or just the credentials. Unlike most calls here, it takes the ticket as a
	 * parameter instead of reading SJApp.ticket.
	 */
	public UserModel checkLogin(String account, String password, String ticket) {
		String url = UrlUtil.checkLogin();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		if (!StringUtil.isEmpty(account)) {
			params.put("account", account);
		}
		if (!StringUtil.isEmpty(password)) {
			params.put("pwd", password);
		}
		if (!StringUtil.isEmpty(ticket)) {
			params.put("ticket", ticket);
		}
		// The reply text is parsed only after executePost returns; what reaches the parser when
		// the request fails is up to NetUtil.
		String retStr = mNetUtil.executePost(url, params);
		UserModel ret = ParserUtil.checkLogin(retStr);
		return ret;
	}

	/**
	 * Sends nothing but the device id and returns ParserUtil's boolean verdict on the reply.
	 */
	public boolean doFirstJob() {
		String url = UrlUtil.doFirstJob();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		boolean ret = ParserUtil.doFirstJob(retStr);
		return ret;
	}

	public CommonInfoModel getMain() {
		String url = UrlUtil.getMain();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		CommonInfoModel ret = ParserUtil.getMain(retStr);
		return ret;
	}

	public Map getMainPageInfos() {
		String url = UrlUtil.getMainPageInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		Map ret = ParserUtil.getMainPageInfos(retStr);
		return ret;
	}

	public List getLeftPageInfos() {
		String url = UrlUtil.getLeftPageInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getLeftPageInfos(retStr);
		return ret;
	}

	/**
	 * act is put unconditionally, so a null act is stored as a null value, which HashMap allows;
	 * how it is sent is up to executePost.
	 */
	public Map getXYData(String act) {
		String url = UrlUtil.getXYData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		params.put("act", act);
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		Map ret = ParserUtil.getXYData(retStr);
		return ret;
	}

	/**
	 * Builds the same kind of request as getXYData, with optional type, period and store_id
	 * filters. It parses the reply with ParserUtil.getXYData, so both methods expect one reply
	 * format.
	 */
	public Map getChartData(String type, String period, String store_id) {
		String url = UrlUtil.getChartData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(type)) {
			params.put("type", type);
		}
		if (!StringUtil.isEmpty(period)) {
			params.put("period", period);
		}
		if (!StringUtil.isEmpty(store_id)) {
			params.put("store_id", store_id);
		}
		params.put("Device-Id", SJApp.deviceUuid);

		String retStr = mNetUtil.executePost(url, params);
		Map ret = ParserUtil.getXYData(retStr);
		return ret;
	}

	/**
	 * page is turned into text with page + "", so page 3 is sent as pindex "3". The URL comes from
	 * UrlUtil.getGounpList, and the reply is read by ParserUtil.getDianPuData.
	 */
	public List getDianPuData(int page) {
		String url = UrlUtil.getGounpList();
		HashMap params = new HashMap();
		params.put("ticket", SJApp.ticket);
		params.put("pindex", page + "");
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDianPuData(retStr);
		return ret;
	}

	public List getAppointmentData(int page) {
		String url = UrlUtil.getAppointmentData();
		HashMap params = new HashMap();
		params.put("ticket", SJApp.ticket);
		params.put("pindex", page + "");
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getAppointmentData(retStr);
		return ret;
	}

	/**
	 * Reads its reply with ParserUtil.getDianPuData, the same parser used by getDianPuData, so
	 * both lists must share one reply shape.
	 */
	public List getCanYinDate(int page) {
		String url = UrlUtil.getCanYinDate();
		HashMap params = new HashMap();
		params.put("ticket", SJApp.ticket);
		params.put("pindex", page + "");
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDianPuData(retStr);
		return ret;
	}

	public List getDianPuDataForKD(int page) {
		String url = UrlUtil.getDianPuDataForKD();
		HashMap params = new HashMap();
		params.put("ticket", SJApp.ticket);
		params.put("pindex", page + "");
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDianPuDataForKD(retStr);
		return ret;
	}

	/**
	 * store_id is put as given, without the empty check that the optional filters elsewhere in
	 * this class get.
	 */
	public List getDianPuClassficationData(String store_id, int page) {
		String url = UrlUtil.getDianPuClassficationData();
		HashMap params = new HashMap();
		params.put("ticket", SJApp.ticket);
		params.put("store_id", store_id);
		params.put("pindex", page + "");
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDianPuClassficationData(retStr);
		return ret;
	}

	/**
	 * Every field except the invitation code is put as given, and no ticket is sent. spread_code
	 * is added only when TextUtils.isEmpty(code) is false, so a null or zero-length code leaves
	 * the key out.
	 */
	public BaseModel SJGetIn(String mername, String account, String email, String phone, String pwd, String city_id, String area_id, String code) {
		String url = UrlUtil.SJGetIn();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("mername", mername);// 商家名称
		params.put("account", account);// 账号
		params.put("email", email);// 邮箱
		params.put("phone", phone); // 手机号
		if(!TextUtils.isEmpty(code)){
		 params.put("spread_code", code); // 邀请码
		}
		params.put("pwd", pwd); // 密码
		params.put("city_id", city_id); // 地区id/商圈id
		params.put("area_id", area_id); // 详情地址
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel deleteFoodsClassfication(String store_id, String sort_id) {
		String url = UrlUtil.deleteFoodsClassfication();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("sort_id", sort_id);// 分类id
		params.put("store_id", store_id);// 店铺id
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * isUpdate picks the URL. When false, the request goes to AddFoodsClassfication and sort_id
	 * travels only as fid. When true, it goes to modifyFoodsClassfication and sort_id is sent as
	 * both sort_id and fid. For example, sort_id "5" with isUpdate true gives sort_id=5 and fid=5.
	 */
	public DianPuClassficationModel AddFoodsClassfication(String sort_id, String store_id, String sort_name, String is_weekshow, String sort, String week, String sort_discount, boolean isUpdate) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		if (!isUpdate) {
			url = UrlUtil.AddFoodsClassfication();
		} else {
			url = UrlUtil.modifyFoodsClassfication();
			params.put("sort_id", sort_id);// 分类id
		}
		// This is put on both paths, so fid is present even when adding; a null sort_id is stored
		// as a null value.
		params.put("fid", sort_id);
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("sort_name", sort_name);// 分类名称
		params.put("store_id", store_id);// 店铺ID
		params.put("is_weekshow", is_weekshow);// 限时抢购
		params.put("sort", sort);// 排序
		params.put("week", week);// 周末可用
		params.put("sort_discount", sort_discount);// 折扣
		String retStr = mNetUtil.executePost(url, params);
		DianPuClassficationModel ret = ParserUtil.parserDianPuClassficationModel(retStr);
		return ret;
	}

	public BaseModel updateStatus(String store_id, String status) {
		String url = UrlUtil.updateStatus();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("store_id", store_id);// 店铺ID
		params.put("status", status);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * Same shape as updateStatus, but keyed by group_id and posted to a different URL.
	 */
	public BaseModel updateStatusForTG(String group_id, String status) {
		String url = UrlUtil.updateStatusForTG();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("group_id", group_id);// 团购ID
		params.put("status", status);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * Field names differ from the two methods above: the id goes as appoint_id and the status as
	 * appoint_status.
	 */
	public BaseModel updateStatusForAppiont(String appoint_id, String appoint_status) {
		String url = UrlUtil.updateStatusForAppiont();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("appoint_id", appoint_id);
		params.put("appoint_status", appoint_status);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * store_id and sort_id go out as given, without the empty checks used for optional fields
	 * elsewhere. pindex is built from the int page, so page 1 becomes "1".
	 */
	public List FoodItemManager(String store_id, String sort_id, int page) {
		String url = UrlUtil.FoodItemManager();
		HashMap params = new HashMap();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("pindex", page + "");
		params.put("store_id", store_id);// 店铺ID
		params.put("sort_id", sort_id);// 分类id
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.FoodItemManager(retStr);
		return ret;
	}

	/**
	 * area_pid is sent under the key pid, and ParserUtil.parserGetCityData turns the reply into
	 * the list.
	 */
	public List getCityData(String area_pid) {
		String url = UrlUtil.getCityData();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", SJApp.ticket);
		params.put("pid", area_pid);
		params.put("Device-Id", SJApp.deviceUuid);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.parserGetCityData(retStr);
		return ret;
	}

	/**
	 * All four arguments are put unconditionally. pindex here is already a String, not the int
	 * that the earlier list calls convert.
	 */
	public List getGounpList(String group_id, String status, String keyword, String pindex) {
		// 团购列表
		String url = UrlUtil.getGounpList2();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("status", status);
		params.put("keyword", keyword);
		params.put("group_id", group_id);
		params.put("pindex", pindex);

		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getGounpList(retStr);
		return ret;
	}

	/**
	 * The reply goes through the same parser as getGounpList, so both lists share one format.
	 */
	public List getKDList(String store_id, String status, String keyword, String pindex) {
		// 快店列表
		String url = UrlUtil.getKDList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("status", status);
		params.put("keyword", keyword);
		params.put("store_id", store_id);
		params.put("pindex", pindex);

		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getGounpList(retStr);
		return ret;
	}

	/**
	 * A reduced form of getGounpList that sends only keyword and pindex and reads the reply with
	 * its own parser, getGounpList_New.
	 */
	public List getGounpList_New(String keyword, String pindex) {
		String url = UrlUtil.getGounpList_New();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("keyword", keyword);
		params.put("pindex", pindex);

		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getGounpList_New(retStr);
		return ret;
	}

	/**
	 * Returns a typed TuanGouInfoModel, whereas getGroupInfos below posts the same order_id field
	 * to another URL and returns a raw Map.
	 */
	public TuanGouInfoModel getGounpOrderInfo(String order_id) {
		String url = UrlUtil.getGounpOrderInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		TuanGouInfoModel ret = ParserUtil.getGounpOrderInfo(retStr);
		return ret;
	}

	public Map getGroupInfos(String order_id) {
		String url = UrlUtil.getGroupInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		Map map = ParserUtil.getGroupInfos(retStr);
		return map;
	}

	public BaseModel updateEWaiInfos(String order_id, String merchant_remark) {
		String url = UrlUtil.updateEWaiInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		params.put("merchant_remark", merchant_remark);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel baoCunKuaiDi(String order_id, String express_id) {
		String url = UrlUtil.baoCunKuaiDi();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		params.put("express_id", express_id);
		String retStr = mNetUtil.executePost(url, params);
		return ParserUtil.parserBaseModel(retStr);
	}

	public Map getKuaiDianInfos(String order_id) {
		String url = UrlUtil.getKuaiDianInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		Map map = ParserUtil.getKuaiDianInfos(retStr);
		return map;
	}

	public BaseModel getKDOrder(String order_id) {
		String url = UrlUtil.getKDOrder();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel beSureXiaoFeiKD(String order_id) {
		String url = UrlUtil.beSureXiaoFeiKD();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * page is sent as pindex without a check, and order_id only when non-empty per StringUtil.
	 * When st equals "1", only st=1 is added and ft and fv are ignored even if given. For any
	 * other st, ft and fv are each added when StringUtil.isEmpty rejects them. For example, st "1"
	 * with ft "x" sends st=1 and no ft, while st "0" with ft "x" sends ft=x.
	 */
	public List getKuaiDianList(String order_id, String page, String st, String ft, String fv) {
		String url = UrlUtil.getKuaiDianList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(order_id)) {
			params.put("order_id", order_id);
		}
		params.put("pindex", page);
		if (!StringUtil.isEmpty(st) && st.equals("1")) {
			// 这种情况是计算搜索出来的订单总金额和已确定总金额的字段
			params.put("st", "1");
		} else {
			if (!StringUtil.isEmpty(ft)) {
				params.put("ft", ft);
			}
			if (!StringUtil.isEmpty(fv)) {
				params.put("fv", fv);
			}
		}
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getKuaiDianList(retStr);
		return ret;
	}

	/**
	 * Pages with the key page rather than the pindex used by most list calls here.
	 */
	public List getQuXianRecordList(String page) {
		String url = UrlUtil.getQuXianRecordList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("page", page);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getQuXianRecordList(retStr);
		return ret;
	}

	/**
	 * type, store_id and period are optional filters, added only when StringUtil.isEmpty rejects
	 * them; page is sent every time under the key page.
	 */
	public List getInComeRecordList(String type, String store_id, String period, String page) {
		String url = UrlUtil.getInComeRecordList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		if (!StringUtil.isEmpty(type)) {
			params.put("type", type);
		}
		if (!StringUtil.isEmpty(store_id)) {
			params.put("store_id", store_id);
		}
		if (!StringUtil.isEmpty(period)) {
			params.put("period", period);
		}
		params.put("page", page);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getInComeRecordList(retStr);
		return ret;
	}

	/**
	 * Uses the same URL and parser as getKuaiDianList, but sends status, keyword and store_id
	 * unconditionally and never sends st, ft or fv.
	 */
	public List getKuaiDianList_New(String status, String keyword, String pindex, String store_id) {
		String url = UrlUtil.getKuaiDianList();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("status", status);
		params.put("keyword", keyword);
		params.put("pindex", pindex);
		params.put("store_id", store_id);// 店铺ID
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getKuaiDianList(retStr);
		return ret;
	}

	/**
	 * isUpdate picks the URL and decides whether goods_id is sent. True posts to addFood2 with
	 * goods_id; false posts to addFood and ignores goods_id. The sort, store, name, unit, price
	 * and pic fields go out in both cases.
	 */
	public BaseModel addFood(String store_id, String sort_id, String name, String unit, String price, String pic, boolean isUpdate, String goods_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		if (isUpdate) {
			url = UrlUtil.addFood2();
			params.put("goods_id", goods_id);
		} else {
			url = UrlUtil.addFood();
		}
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("sort_id", sort_id);// 分类ID
		params.put("store_id", store_id); // 店铺ID
		params.put("name", name); // 名称
		params.put("unit", unit); // 单位
		params.put("price", price); // 价格
		params.put("pic", pic); // 图片
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel deleteFood(String store_id, String goods_id) {
		String url = UrlUtil.deleteFood();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("goods_id", goods_id);// 商品ID
		params.put("store_id", store_id); // 店铺ID
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel deleteDianYuan(String staff_id) {
		String url = UrlUtil.deleteDianYuan();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("staff_id", staff_id);// 店员ID
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	public BaseModel deleteDYj(String pigcms_id) {
		String url = UrlUtil.deleteDYj();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("pigcms_id", pigcms_id);

		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * money and name go out as given. remark is added only when StringUtil.isEmpty rejects it, so
	 * a missing remark leaves the key out instead of sending it blank.
	 */
	public BaseModel quxian(String money, String name, String remark) {
		String url = UrlUtil.quxian();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("money", money);// 取现金额
		params.put("name", name);// 收款人
		if (!StringUtil.isEmpty(remark)) {
			params.put("remark", remark);
		}// 备注

		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}

	/**
	 * Whether staff_id is empty selects the request. Empty posts to addDianYuan without staff_id;
	 * otherwise the request goes to addDianYuan2 with staff_id. tel, name, username, store_id and
	 * password are sent in both cases.
	 */
	public BaseModel addDianYuan(String staff_id, String tel, String name, String username, String store_id, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		String url;
		if (StringUtil.isEmpty(staff_id)) {
			url = UrlUtil.addDianYuan();
		} else {
			url = UrlUtil.addDianYuan2();
			params.put("staff_id", staff_id);// 店员ID
		}
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("tel", tel);
		params.put("name", name);// 昵称
		params.put("username", username);
		params.put("store_id", store_id);
		params.put("password", password);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}
	/**
	 * Every call posts to addDYJ with status fixed at "1". pigcms_id is included only when
	 * StringUtil.isEmpty rejects it, which is the only difference between calls with and without
	 * it.
	 */
	public BaseModel addDYJ(String mcode, String username, String mkey, String mp, String count, String paid, String store_id, String pigcms_id) {
		String url = UrlUtil.addDYJ();
		HashMap<String, String> params = new HashMap<String, String>();
		if(!StringUtil.isEmpty(pigcms_id)) {
			params.put("pigcms_id", pigcms_id);
		}
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("status", "1");
		params.put("mcode", mcode);
		params.put("username", username);
		params.put("mkey", mkey);
		params.put("mp", mp);
		params.put("count", count);
		params.put("paid", paid);
		params.put("store_id", store_id);
		String retStr = mNetUtil.executePost(url, params);
		BaseModel ret = ParserUtil.parserBaseModel(retStr);
		return ret;
	}
	/**
	 * find_value decides the URL. When it is empty, the request uses getAppointList; otherwise it
	 * uses getAppointListWithFindVaule and adds find_type and find_value. find_type is dropped
	 * whenever find_value is empty, even if it was passed, while order_id and appoint_id are put
	 * in both cases.
	 */
	public List getAppointList(String appoint_id, String order_id, String find_type, String find_value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		params.put("appoint_id", appoint_id);// 预约ID
		String url;
		if (StringUtil.isEmpty(find_value)) {
			// 不是查询接口
			url = UrlUtil.getAppointList();
		} else {
			// 查询接口
			url = UrlUtil.getAppointListWithFindVaule();
			params.put("find_type", find_type);
			params.put("find_value", find_value);
		}
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getAppointList(retStr);
		return ret;

	}

	public Map getAppointInfos(String order_id) {
		String url = UrlUtil.getAppointInfos();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("order_id", order_id);
		String retStr = mNetUtil.executePost(url, params);
		Map map = ParserUtil.getAppointInfos(retStr);
		return map;
	}

	public List getDYDate() {
		String url = UrlUtil.getDYDate();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDYDate(retStr);
		return ret;
	}

	public List getDYJDate() {
		String url = UrlUtil.getDYJDate();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);

		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getDYJDate(retStr);
		return ret;
	}

	/**
	 * Sends only Device-Id and the ticket, so the returned list varies only with the session and
	 * device.
	 */
	public List chooseDP() {
		String url = UrlUtil.chooseDP();
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.chooseDP(retStr);
		return ret;
	}

	public List getIncomeDetail(String id) {
		String url = UrlUtil.getIncomeDetail();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		params.put("id", id);// 查询日期
		String retStr = mNetUtil.executePost(url, params);
		List ret = ParserUtil.getIncomeDetail(retStr);
		return ret;
	}

	/**
	 * type is optional. ParserUtil.getShopList turns the reply into an Android SparseArray, a map
	 * keyed by int.
	 */
	public SparseArray getShopList(String type) {
		// 获得店铺列表
		String url = UrlUtil.getShopList();
		HashMap<String, String> params = new HashMap<String, String>();
		if(!StringUtil.isEmpty(type)){
			params.put("type", type);
		}
		params.put("Device-Id", SJApp.deviceUuid);
		params.put("ticket", SJApp.ticket);
		String retStr = mNetUtil.executePost(url, params);
		SparseArray ret = ParserUtil.getShopList(retStr);
		return ret;
	}
}
