/*
 * Sends order actions to the server: new orders, photo uploads, ratings, and closing, finishing,
 * cancelling or paying an order. Each endpoint URL is read from a config property by key through
 * the held Context. Except for the upload, each method builds a map of string parameters, posts it
 * with HttpRequestUtils.parsedResponseData and turns a fixed reply token into a boolean, a status
 * string or an OrderState. A successful order send also sets the static flag
 * MemberConfig.isNeedChangeOrder, which other code can read. Rating an order reads the current
 * member id from MemberConfig.MEMBER_INFO, so that must be set before the call.
 */
package com.zalvinor.service.order;

import android.content.Context;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.pojo.order.OrderState;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OrderAddService {

	/**
	 * Used only to look up endpoint URLs from the config properties.
	 */
	private Context context;

	public OrderAddService(Context context) {
		this.context = context;
	}

	/**
	 * 办家安 即时订单
	 * 
	 * @param parameter
	 * @return
	 */
	public boolean sendOrderBianAtOnce(Map<String, String> parameter) {
		// False is the default for a null or empty reply and for any unknown token; only an exact
		// "SEND_SUCCESS" returns true.
		boolean state = false;

		String url = FileUtils.getConfigProperty(context, "bianSendOrder");

		String jsonArr = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(jsonArr)) {
			if (jsonArr.equals("SEND_SUCCESS")) {
				// Marks the shared order state as stale, but only on success.
				MemberConfig.isNeedChangeOrder = true;
				state = true;

			} else if (jsonArr.equals("SEND_FAILED")) {
				state = false;
			}
		}

		return state;

	}
	
	/**
	 * 办家安 即时订单2
	 * 
	 * @param parameter
	 * @return
	 */
	public OrderState sendOrderBianAtOnce2(Map<String, String> parameter) {

		// Uses a different config key from sendOrderBianAtOnce because this endpoint replies with
		// JSON, not a bare token.
		String url = FileUtils.getConfigProperty(context, "bianSendOrder2");

		// If the reply is null or empty, this empty OrderState is returned, so callers never get
		// null here.
		OrderState orderState = new OrderState();

		String jsonArr = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(jsonArr)) {
			Gson gson = new Gson();
			// Replaces the default object; the parsed result field is then matched against
			// "SEND_SUCCESS" to decide whether to set the flag.
			orderState = gson.fromJson(jsonArr, OrderState.class);
			if (orderState.getResult().equals("SEND_SUCCESS")) {
				MemberConfig.isNeedChangeOrder = true;
			}
		}

		return orderState;

	}

	/**
	 * 上传 办家安 图片
	 * 
	 * @param pathArray
	 * @return
	 */
	public String uploadImageBian(File[] pathArray) {
		String result = "";

		// url
		String url = FileUtils.getConfigProperty(context, "uploadImageBian");
		Map<String, String> parse = new HashMap<String, String>();
		// Sends every file in pathArray under the form field "uploadOrderPicture" with no extra
		// parameters, and returns the server reply unchanged.
		result = HttpRequestUtils.uploadFile(url, "uploadOrderPicture", pathArray, parse);

		return result;
	}

	/**
	 * 办家安 评价订单
	 * 
	 * @param memberLevel
	 *            评分
	 * @param memberContent
	 *            内容
	 */
	public String orderEvalution(Integer orderId, Integer memberLevel,
			String memberContent, Integer memberId_Business) {
		// Three outcomes: "success" for COMMENT_SUCCESS, "already" for ALREAD_COMMENT, and "fail"
		// for anything else, including no reply.
		String state = "fail";

		String url = FileUtils.getConfigProperty(context, "commentOrder");

		Map<String, String> parameter = new HashMap<String, String>();
		// The commenter is the logged-in member, not a parameter, so MEMBER_INFO must hold a
		// member before this runs.
		parameter.put("commentBusiness_memberId",
				String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		parameter.put("commentBusiness_orderId", String.valueOf(orderId));
		parameter.put("commentBusiness_commentScore", String.valueOf(memberLevel));
		parameter.put("commentBusiness_commentContent", String.valueOf(memberContent));
		parameter.put("commentBusiness_businessId", String.valueOf(memberId_Business));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("COMMENT_SUCCESS")) {
				state = "success";
			} else if (result.equals("ALREAD_COMMENT")) {
				state = "already";
			}
		}

		return state;

	}

	/**
	 * 关闭订单
	 * 
	 * @param orderId
	 */
	public boolean closeOrder(Integer orderId) {
		// Only "CLOSE_SUCCESS" gives true; "CLOSE_FAILED" and any other reply leave false.
		boolean state = false;

		String url = FileUtils.getConfigProperty(context, "closeOrder");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("closeOrder_orderId", String.valueOf(orderId));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("CLOSE_SUCCESS")) {
				state = true;
			} else if (result.equals("CLOSE_FAILED")) {

			}
		}

		return state;

	}

	/**
	 * 租房订单
	 * 
	 * @param parameter
	 * @return
	 */
	public boolean addZufangOrder(Map<String, String> parameter) {
		boolean state = false;

		// Posts to the same "bianSendOrder" endpoint as sendOrderBianAtOnce, using the caller's
		// parameters as they are.
		String url = FileUtils.getConfigProperty(context, "bianSendOrder");

		String jsonArr = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(jsonArr)) {
			if (jsonArr.equals("SEND_SUCCESS")) {
				MemberConfig.isNeedChangeOrder = true;

				state = true;
			}
		}

		return state;

	}

	/**
	 * 服务商 完成订单
	 * 
	 * @param orderId
	 * @param payType
	 * @param payPrice
	 * @param inventory
	 * @param finishOrder_businessId
	 * @return
	 */
	public boolean finishOrder(Integer orderId, String payType,
			Double payPrice, String inventory, Integer finishOrder_businessId) {
		// True only on the exact reply "SUCCESS"; the parameters use the finishOrder_ prefix.
		boolean state = false;

		// 请求地址
		String url = FileUtils.getConfigProperty(context, "finishOrder");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("finishOrder_orderId", String.valueOf(orderId));
		parameter.put("finishOrder_payType", payType);

		// String.valueOf on a Double gives its decimal form, e.g. 50 becomes "50.0".
		parameter.put("finishOrder_payPrice", String.valueOf(payPrice)); // 价格
		parameter.put("finishOrder_serviceInventory", String.valueOf(inventory)); // 选中的品牌和机型
		parameter.put("finishOrder_businessId", String.valueOf(finishOrder_businessId)); // id

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("SUCCESS")) {
				state = true;
			}
		}

		return state;
	}

	/**
	 * 无效订单
	 * 
	 * @param orderId
	 * @return
	 */
	public boolean cancelOrder(Integer orderId) {
		boolean state = false;

		// 请求地址
		String url = FileUtils.getConfigProperty(context, "cancelOrder");

		Map<String, String> parameter = new HashMap<String, String>();
		// The server expects the invalidOrder_ prefix even though the config key is "cancelOrder".
		parameter.put("invalidOrder_orderId", String.valueOf(orderId));

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("SUCCESS")) {
				state = true;
			}
		}

		return state;
	}

	/**
	 * 已付款
	 * 
	 * @param orderId
	 * @param payType
	 * @param payPrice
	 * @param inventory
	 * @return
	 */
	public boolean payOrder(Integer orderId, String payType, Double payPrice,
			String inventory) {
		// Same shape as finishOrder, but with the payOrder_ prefix and no business id.
		boolean state = false;

		// 请求地址
		String url = FileUtils.getConfigProperty(context, "payOrder");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("payOrder_orderId", String.valueOf(orderId));
		parameter.put("payOrder_payType", payType);

		parameter.put("payOrder_payPrice", String.valueOf(payPrice)); // 价格
		parameter.put("payOrder_serviceInventory", String.valueOf(inventory)); // 选中的品牌和机型

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("SUCCESS")) {
				state = true;
			}
		}

		return state;
	}

	/**
	 * 服务商 完成订单2
	 * 
	 * @param orderId
	 * @param finishOrder_businessId
	 * @return
	 */
	public boolean finishOrder2(Integer orderId, Integer finishOrder_businessId) {
		// Sends only the order id and the business id; true only on "SUCCESS".
		boolean state = false;

		// 请求地址
		String url = FileUtils.getConfigProperty(context, "finishOrder2");

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("finishOrder2_orderId", String.valueOf(orderId));
		parameter.put("finishOrder2_businessId", String.valueOf(finishOrder_businessId)); // id

		String result = HttpRequestUtils.parsedResponseData(url, parameter);
		if (!StringUtils.isNull(result)) {
			if (result.equals("SUCCESS")) {
				state = true;
			}
		}

		return state;
	}

}
