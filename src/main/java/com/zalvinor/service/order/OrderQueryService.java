/*
 * Fetches order data from the server: the list of order types, a paged list of a member's orders,
 * and one order's details in three variants. Each method reads its endpoint URL from a config
 * property through the held Context and posts with HttpRequestUtils.parsedResponseData. A null or
 * empty reply, or the tokens "NO_VALUE" and "NO_RESULT", make it return null; any other reply is
 * parsed with Gson. All three detail methods call the same "queryDemandInfo" endpoint with the
 * same parameter. They differ in what they do next: queryOrderInfo reads the bookForm JSON into
 * OrderDetails by typeId, queryOrderInfoWater maps bookForm onto a typed BookOrder inner class,
 * and queryOrderZuInfo parses linkedTableContent into LinkedZufang.
 */
package com.zalvinor.service.order;

import android.content.Context;

import com.zalvinor.pojo.PageBean;
import com.zalvinor.pojo.order.BookOrder;
import com.zalvinor.pojo.order.LinkedZufang;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.order.OrderDetails;
import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderQueryService {

	/**
	 * Log tag used by the debug logging in queryOrderInfo.
	 */
	private static final String TAG = LogUtils.makeLogTag(OrderQueryService.class
			.getSimpleName());

	private Context context;

	public OrderQueryService(Context context) {
		this.context = context;
	}

	/**
	 * 订单类型
	 * 
	 * @return
	 */
	public List<OrderType> queryOrderType() {
		// Stays null, not an empty list, when there is no reply or the reply is "NO_VALUE", so
		// callers must check for null.
		List<OrderType> data = null;

		String url = FileUtils.getConfigProperty(context, "queryOrderType");

		// This endpoint takes no parameters.
		String jsonArr = HttpRequestUtils.parsedResponseData(url, null);
		if (!StringUtils.isNull(jsonArr) && !jsonArr.equals("NO_VALUE")) {
			data = new ArrayList<OrderType>();

			// 解析
			Gson gson = new Gson();
			// Gson parses the JSON array into an array, and the loop copies it into a modifiable
			// ArrayList.
			OrderType[] types = gson.fromJson(jsonArr, OrderType[].class);
			for (OrderType t : types) {
				data.add(t);
			}

		}

		return data;

	}

	/**
	 * 订单列表
	 * 
	 * @param memberId
	 * @param currentPage
	 * @return
	 */
	public PageBean<Order> queryOrderList(Integer memberId, Integer currentPage) {
		// Null when there is no reply or the reply is "NO_RESULT".
		PageBean<Order> pageBean = null;

		String url = FileUtils.getConfigProperty(context, "queryMemberDemandList");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("queryOrderList_memberId", String.valueOf(memberId));
		parameter.put("queryOrderList_currentPage", String.valueOf(currentPage));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);

		// 当获得的数据不为NULL时,进行更新操作
		if (!StringUtils.isNull(result) && !result.equals("NO_RESULT")) {
			pageBean = new PageBean<Order>();

			// The anonymous TypeToken subclass keeps the generic argument Order, so Gson builds
			// Order elements instead of generic maps.
			Type type = new TypeToken<PageBean<Order>>() {
			}.getType();
			pageBean = new Gson().fromJson(result, type);
		}

		return pageBean;
	}

	/**
	 * 订单详情
	 * 
	 * @param id
	 * @return
	 */
	public Order queryOrderInfo(Integer id) {
		Order o = null;

		// url
		String url = FileUtils.getConfigProperty(context, "queryDemandInfo");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("queryOrderInfo_orderId", String.valueOf(id));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);

		// 当获得的数据不为NULL时,进行更新操作
		if (!StringUtils.isNull(result) && !result.equals("NO_RESULT")) {

			// 解析
			Gson gson = new Gson();
			o = gson.fromJson(result, Order.class);
			// OrderDetails is only built when the order has a non-empty bookForm.
			if (o != null && !StringUtils.isNull(o.getBookForm())) {
				String form = o.getBookForm();

				// getString throws if a key is missing, so one missing required key skips
				// setOrderDetails entirely. For example, a type 4 form without "carType" leaves
				// the order with no details at all.
				try {
					OrderDetails details = new OrderDetails();

					JSONObject object = new JSONObject(form);

					// 4:搬家 5:送水 6:开锁换锁 8:保洁 9:空调清洗 10:油烟机清洗 12:洗衣机维修 13:空调维修 14:管道疏通 15:油烟机维修 16:冰箱清洗 17:冰箱维修
					switch (o.getTypeId()) {
					case 4:
						LogUtils.LOGD(TAG, "搬家");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setEndAddress(object.getString("endAddress")); // 终点地址
						details.setCarType(object.getString("carType")); // 车型
						break;
					case 5:
						LogUtils.LOGD(TAG, "送水");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setSongshuiGuige(object.getString("guige")); // 规格
						break;
					case 6:
						LogUtils.LOGD(TAG, "开锁换锁");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						// The four picture keys are optional and checked with has; "type" is
						// required.
						if (object.has("menSmallPicture")) {
							details.setDoorSmallPicture(object.getString("menSmallPicture")); // 门 小图
						}
						if (object.has("menBigPicture")) {
							details.setDoorBigPicture(object.getString("menBigPicture")); // 门 大图
						}
						if (object.has("suoSmallPicture")) {
							details.setLockSmallPicture(object.getString("suoSmallPicture")); // 锁 小图
						}
						if (object.has("suoBigPicture")) {
							details.setLockBigPicture(object.getString("suoBigPicture")); // 锁 大图
						}
						details.setServiceType(object.getString("type")); // 服务类型
						break;
					case 8:
						LogUtils.LOGD(TAG, "保洁");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setClearTime(object.getString("time")); // 保洁时间
						break;
					case 9:
						LogUtils.LOGD(TAG, "空调清洗");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setAirQingxiJixing(object.getString("jixing")); // 机型
						details.setAirQingxiPishu(object.getString("pishu")); // 匹数
						details.setServiceType(object.getString("type")); // 服务类型
						break;
					case 10:
						LogUtils.LOGD(TAG, "油烟机清洗");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setHoodQingxiType(object.getString("type")); // 服务类型
						break;
					case 12:
						LogUtils.LOGD(TAG, "洗衣机维修");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setWasherWeixiuDesc(object.getString("desc")); // 详情
						details.setWasherWeixiuPinpai(object.getString("pinpai")); // 品牌
						details.setServiceType(object.getString("type")); // 服务类型
						break;
					case 13:
						LogUtils.LOGD(TAG, "空调维修");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						// The same serverType value picks the extra fields below; a value other
						// than "移机" or "维修" sets only the service type.
						details.setServiceType(object.getString("serverType")); // 服务类型

						// 移机
						if ("移机".equals(object.getString("serverType"))) {
							details.setMachineWeixiuType(object.getString("yiji_type")); // 类型
							details.setMachineWeixiuJixing(object.getString("yiji_jixing")); // 机型
						} else if ("维修".equals(object.getString("serverType"))) { // 维修
							details.setAirWeixiuPipai(object.getString("weixiu_pipai")); // 品牌
							details.setAirWeixiuType(object.getString("weixiu_type")); // 类型
							details.setAirWeixiuDesc(object.getString("weixiu_desc")); // 详情
						}

						break;
					case 14:
						LogUtils.LOGD(TAG, "管道疏通");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setPipelineWeixiuType(object.getString("type")); // 类型
						// optString returns an empty string when "desc" is missing, so this is the
						// only field here that is optional without a has check.
						details.setPipelineWeixiuDesc(object.optString("desc")); // 详情
						break;
					case 15:
						LogUtils.LOGD(TAG, "油烟机维修");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setHoodWeixiuPinpai(object.getString("pinpai")); // 品牌
						details.setHoodWeixiuDesc(object.getString("desc")); // 详情
						break;
					case 16:
						LogUtils.LOGD(TAG, "冰箱清洗");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setServiceType(object.getString("type")); // 服务类型
						break;
					case 17:
						LogUtils.LOGD(TAG, "冰箱维修");
						details.setBookTime(object.getString("bookTime")); // 预约时间
						details.setIceboxWeixiuPinpai(object.getString("pinpai")); // 品牌
						details.setIceboxWeixiuDesc(object.getString("desc")); // 详情
						break;
					}

					o.setOrderDetails(details);
				} catch (Exception e) {
					// Reached when bookForm is not valid JSON or a required key is missing; the
					// order is still returned, without details.
					LogUtils.LOGD(result, "Exception");
				}
			}

		}

		// Logs only when parsing produced an order.
		if (o != null) {
			LogUtils.LOGD(TAG, "order 客户端 接受数据  : " + o);
		}

		return o;
	}

	/**
	 * 订单详情 送水
	 * 
	 * @param id
	 * @return
	 */
	public Order queryOrderInfoWater(Integer id) {
		// Unlike queryOrderInfo, this maps bookForm straight onto a BookOrder inner class chosen
		// by typeId.
		Order o = null;

		// url
		String url = FileUtils.getConfigProperty(context, "queryDemandInfo");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("queryOrderInfo_orderId", String.valueOf(id));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);

		// 当获得的数据不为NULL时,进行更新操作
		if (!StringUtils.isNull(result) && !result.equals("NO_RESULT")) {

			// 解析
			Gson gson = new Gson();
			o = gson.fromJson(result, Order.class);
			if (o != null && !StringUtils.isNull(o.getBookForm())) {
				String form = o.getBookForm();
				// 4:搬家 5:送水 6:开锁换锁 8:保洁
				switch (o.getTypeId()) {
				case 4:
					// There is no try/catch here, so malformed bookForm JSON makes Gson throw out
					// of this method.
					BookOrder.BanJiaServer banJiaServer = new Gson().fromJson(form, BookOrder.BanJiaServer.class);
					o.setBanJiaServer(banJiaServer);
					break;
				case 5:
					BookOrder.ShuiServer shuiServer = new Gson().fromJson(form, BookOrder.ShuiServer.class);
					o.setShuiServer(shuiServer);
					break;
				case 6:
					BookOrder.SuoServer suoServer = new Gson().fromJson(form, BookOrder.SuoServer.class);
					o.setSuoServer(suoServer);
					break;
				case 8:
					BookOrder.HomeClear homeClear = new Gson().fromJson(form, BookOrder.HomeClear.class);
					o.setHomeClear(homeClear);
					break;

				case 18:
				case 19:
					BookOrder.PetTuina petTuina = new Gson().fromJson(form, BookOrder.PetTuina.class);
					o.setPetTuina(petTuina);
					break;
				}
			}

		}

		return o;
	}

	/**
	 * 订单详情 租房
	 * 
	 * @param orderId
	 * @return
	 */
	public Order queryOrderZuInfo(Integer orderId) {
		// Reads linkedTableContent instead of bookForm.
		Order o = null;

		// url
		String url = FileUtils.getConfigProperty(context, "queryDemandInfo");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("queryOrderInfo_orderId", String.valueOf(orderId));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);

		// 当获得的数据不为NULL时,进行更新操作
		if (!StringUtils.isNull(result) && !result.equals("NO_RESULT")) {

			// 解析
			Gson gson = new Gson();
			o = gson.fromJson(result, Order.class);
			if (!StringUtils.isNull(o.getLinkedTableContent())) {

				// The linked content is parsed as LinkedZufang and attached to the order; empty
				// content leaves it unset.
				LinkedZufang zufang = new Gson().fromJson(o.getLinkedTableContent(),
						LinkedZufang.class);

				o.setLinkedZufang(zufang);
			}
		}

		return o;
	}

}
