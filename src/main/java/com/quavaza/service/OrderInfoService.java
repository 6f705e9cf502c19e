/*
 * Wraps the order endpoints: placing, listing, inspecting, completing, closing and commenting on
 * orders, plus fetching booking time rules. Every method looks up its URL by key with
 * FileUtils.getConfigProperty, sends a string map through HttpRequestUtils.parsedResponseData and
 * turns the reply into an object, a map or a short status string. Methods that send memberId read
 * MemberConfig.MEMBER_INFO and so need a member to be set.
 */
package com.quavaza.service;

import android.content.Context;
import android.text.TextUtils;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.BookRule;
import com.zalvinor.pojo.PageBean;
import com.quavaza.pojo.TimeRule;
import com.quavaza.pojo.order.OneKeyBookOrder;
import com.quavaza.pojo.order.Order;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoService {

	private final static String TAG = LogUtils.makeLogTag(OrderInfoService.class
			.getSimpleName());
	private Context context;

	public OrderInfoService(Context context) {
		this.context = context;
	}

	public Map<String, String> sendOrder(Map<String, String> targetMap) {
		// Null for an empty reply or text that is not JSON; if a JSON reply lacks one of the keys,
		// the map is returned holding only the keys read before it.
		Map<String, String> resultMap = null;
		String servicePath = FileUtils.getConfigProperty(context, "sendOrder");
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		if (!StringUtils.isNull(responseData)
				&& !"NO_BALANCE".equals(responseData)) {
			try {
				JSONObject responseJsonObj = new JSONObject(responseData);
				resultMap = new HashMap<String, String>();
				resultMap.put("orderId", responseJsonObj.getString("orderId"));
				resultMap.put("orderCard",
						responseJsonObj.getString("orderCard"));
				resultMap.put("result", responseJsonObj.getString("result"));							
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if ("NO_BALANCE".equals(responseData)) {
			resultMap = new HashMap<String, String>();
			resultMap.put("result", responseData);
		}

		return resultMap;
	}

	public BookRule queryBookRule(Integer typeid) {
		BookRule bookRule;
		Map<String, String> targetMap = null;
		String servicePath = FileUtils.getConfigProperty(context,
				"queryBookRule");

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		if (!StringUtils.isNull(responseData)) {
			try {
				bookRule = new Gson().fromJson(responseData, BookRule.class);
			} catch (Exception e) {
				// On a parse failure, and also on an empty reply below, a BookRule built from
				// fixed defaults is used in place of the server's.
				bookRule = new BookRule(1, "08:00", "18:00", "20:00", "08:00",
						2, 7, 1);
			}
		} else {
			bookRule = new BookRule(1, "08:00", "18:00", "20:00", "08:00", 2,
					7, 1);
		}

		return bookRule;

	}

	public List<TimeRule> queryBookRuleNew(String nowTime) {
		List<TimeRule> timeRules = null;

		Map<String, String> targetMap = new HashMap<String, String>();

		String servicePath = FileUtils.getConfigProperty(context,
				"queryBookRuleNew");

		targetMap.put("nowTime", String.valueOf(nowTime));

		String result = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		if (!StringUtils.isNull(result)) {
			// Null is returned only for an empty reply; Gson errors here are not caught and reach
			// the caller.
			timeRules = new ArrayList<TimeRule>();
			TimeRule[] timeRuleArray = new Gson().fromJson(result,
					TimeRule[].class);
			for (TimeRule timeRule : timeRuleArray) {
				timeRules.add(timeRule);
			}
		}

		return timeRules;
	}

	public boolean finishOrderPay(Integer orderId, String payTicket) {
		Map<String, String> targetMap = new HashMap<String, String>();
		String servicePath = FileUtils.getConfigProperty(context,
				"finishOrderPay");

		targetMap.put("orderId", String.valueOf(orderId));
		targetMap.put("payTicket", " ");

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		// True only for the exact reply "SUCCESS"; a null reply just gives false, because the
		// literal is on the left of equals.
		if ("SUCCESS".equals(responseData)) {
			return true;
		}

		return false;
	}

	public PageBean<Order> queryOrderList(Integer currentPage) {
		Map<String, String> targetMap = new HashMap<String, String>();
		targetMap.put("currentPage", String.valueOf(currentPage));
		targetMap
				.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));

		String servicePath = FileUtils.getConfigProperty(context,
				"queryOrderList");

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		PageBean<Order> pageBean = null;
		// An empty reply or "NO_RESULT" gives null; otherwise the page is parsed with dates in
		// "yyyy-MM-dd HH:mm:ss" form, and parse errors reach the caller.
		if (TextUtils.isEmpty(responseData) || responseData.equals("NO_RESULT")) {
			return pageBean;
		} else {
			String dateformatter = "yyyy-MM-dd HH:mm:ss";
			pageBean = new GsonBuilder().setDateFormat(dateformatter).create()
					.fromJson(responseData,
							new TypeToken<PageBean<Order>>(){
							}.getType());


			return pageBean;
		}
	}

	public Order queryOrderDetail(Integer orderId) {
		Order order = null;

		String servicePath = FileUtils.getConfigProperty(context,
				"queryOrderDetail");
		Map<String, String> targetMap = new HashMap<String, String>();
		targetMap.put("orderId", String.valueOf(orderId));
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		if (!StringUtils.isNull(responseData)
				&& !"NO_RESULT".equals(responseData)) {

			try {
				String dateformatter = "yyyy-MM-dd HH:mm:ss";
				order = new GsonBuilder().setDateFormat(dateformatter).create()
						.fromJson(responseData, Order.class);
				
				String orderStatus = order.getOrderStatus();
				LogUtils.LOGD(TAG, "订单状态 ： "+ orderStatus);
				// The raw status picks a display label and the time of the matching stage:
				// generate, confirm, processing, sending, closed, finish and invalid each use
				// their own stage time, generate and confirm share one label, and any other status
				// gets empty strings.
				if (orderStatus.equals("generate")) {
					order.setDetailStatusStr("等待接单");
					order.setDetailStatusTimeStr(order.getGenerateTimeStr());
				} else if (orderStatus.equals("confirm")
						|| orderStatus.equals("processing")) {
					if (orderStatus.equals("confirm")) {
						order.setDetailStatusStr("等待接单");
					} else {
						order.setDetailStatusStr("水站已接单");
					}
					if (orderStatus.equals("confirm")) {
						order.setDetailStatusTimeStr(order.getConfirmTimeStr());
					} else {
						order.setDetailStatusTimeStr(order.getProcessTimeStr());
					}
				} else if (orderStatus.equals("sending")) {
					order.setDetailStatusStr("订单配送中");
					order.setDetailStatusTimeStr(order.getSendTimeStr());
				} else if (orderStatus.equals("closed")) {
					order.setDetailStatusStr("订单已关闭");
					order.setDetailStatusTimeStr(order.getClosedTimeStr());
				} else if (orderStatus.equals("finish")) {
					order.setDetailStatusStr("订单已完成");
					order.setDetailStatusTimeStr(order.getFinishTimeStr());
				} else if (orderStatus.equals("invalid")) {
					order.setDetailStatusStr("订单无效");
					order.setDetailStatusTimeStr(order.getInvalidTimeStr());
				} else {
					order.setDetailStatusStr("");
					order.setDetailStatusTimeStr("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return order;
	}

	public String complateOrder(Integer orderId) {
		String servicePath = FileUtils.getConfigProperty(context,
				"complateOrder");

		Map<String, String> targetMap = new HashMap<String, String>();
		targetMap.put("orderId", String.valueOf(orderId));

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		// "COMPLATE_SUCCESS" maps to "complate_success" and "CHECK_ORDER_STATUS_FAILED" to
		// "check_order_status_failed"; anything else, including no reply, gives "error".
		if (!StringUtils.isNull(responseData)
				&& "COMPLATE_SUCCESS".equals(responseData)) {
			return "complate_success";
		} else if (!StringUtils.isNull(responseData)
				&& "CHECK_ORDER_STATUS_FAILED".equals(responseData)) {
			return "check_order_status_failed";
		}

		return "error";
	}

	public String closeOrder(Integer orderId) {
		String servicePath = FileUtils.getConfigProperty(context,
				"closeOrder");

		Map<String, String> targetMap = new HashMap<String, String>();
		targetMap.put("orderId", String.valueOf(orderId));
		targetMap.put("closedReason", " ");

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		// Same mapping as complateOrder, except that "CLOSE_SUCCESS" maps to "success" and the
		// fallback is "failed"; closedReason is always sent as a single space.
		if (!StringUtils.isNull(responseData)
				&& "CLOSE_SUCCESS".equals(responseData)) {
			return "success";
		} else if (!StringUtils.isNull(responseData)
				&& "CHECK_ORDER_STATUS_FAILED".equals(responseData)) {
			return "check_order_status_failed";
		} 

		return "failed";
	}

	public String commentOrder(Integer orderId, int qualityScore,
			int speedScore, String comment, int businessId) {
		String servicePath = FileUtils.getConfigProperty(context,
				"commentOrder");
		Map<String, String> targetMap = new HashMap<String, String>();

		targetMap
				.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));

		targetMap.put("orderId", String.valueOf(orderId));
		// The quality and speed scores are sent under the server's names serverScore and
		// deliveryScore.
		targetMap.put("serverScore", String.valueOf(qualityScore));
		targetMap.put("deliveryScore", String.valueOf(speedScore));
		targetMap.put("commentContent", comment);
		targetMap.put("businessId", String.valueOf(businessId));

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		// The raw reply is returned unchanged, so the caller must interpret it.
		return responseData;
	}

	public OneKeyBookOrder querylastOrder() {
		OneKeyBookOrder order = null;

		String servicePath = FileUtils.getConfigProperty(context,
				"querylastOrder");
		Map<String, String> targetMap = new HashMap<String, String>();
		targetMap
				.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				targetMap);
		// Null when there is no previous order, when the reply is empty, or when Gson cannot map
		// the reply to OneKeyBookOrder.
		if (!StringUtils.isNull(responseData)
				&& !"NO_RESULT".equals(responseData)) {
			try {
				order = new Gson().fromJson(responseData,
						OneKeyBookOrder.class);
			} catch (Exception e) {

			}
		}
		return order;
	}
}
