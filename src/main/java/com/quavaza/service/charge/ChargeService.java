/*
 * Builds recharge requests for the current member and city. Each method reads its endpoint URL
 * from config by a fixed key, posts a string map through HttpRequestUtils, and turns the string
 * reply into a package list, a success flag or a charge card number. Member data comes from the
 * shared MemberConfig.MEMBER_INFO and the city from ThreePartyConfig.mainPoiBuilding, so both must
 * be set before any call. An empty reply becomes null or false for the caller, never an exception.
 */
package com.quavaza.service.charge;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.pojo.ChargePackage;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeService {
	private Context context;

	public ChargeService(Context context) {
		this.context = context;
	}

	/**
	 * 查询当前城市的充值套餐
	 * 
	 * @return
	 */
	public List<ChargePackage> queryChargeModule() {
		// Stays null, not an empty list, when the city is unknown, the reply is empty or the
		// server answers NO_RESULT, so callers must check for null.
		List<ChargePackage> result = null;
		String url = FileUtils.getConfigProperty(context, "queryChargeModule");
		Map<String, String> map = new HashMap<String, String>();

		// A city id of -1 means no city is known, and then no request is sent at all.
		if (ThreePartyConfig.mainPoiBuilding.getCityId().intValue() == -1)
			return null;

		map.put("cityId", String.valueOf(ThreePartyConfig.mainPoiBuilding
				.getCityId()));
		String returnStr = HttpRequestUtils.parsedResponseData(url, map);

		if (!StringUtils.isNull(returnStr) && !returnStr.equals("NO_RESULT")) {
			result = new ArrayList<ChargePackage>();

			Gson gson = new Gson();
			// The reply is a JSON array of packages; Gson maps it to an array and the loop copies
			// it into a mutable list.
			ChargePackage[] caratPackages = gson.fromJson(returnStr,
					ChargePackage[].class);

			for (ChargePackage caratPackage : caratPackages)
				result.add(caratPackage);
		}

		return result;
	}

	/**
	 * 直接为某个会员充值
	 * 
	 * @param chargePackage
	 * @return
	 */
	public boolean memberRecharge(ChargePackage chargePackage) {
		boolean result = false;

		String url = FileUtils.getConfigProperty(context, "memberRecharge");
		Map<String, String> map = new HashMap<String, String>();
		map.put("add_chargeId", String.valueOf(chargePackage.getId()));
		map.put("add_memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("add_memberPhone", String.valueOf(MemberConfig.MEMBER_INFO.getBindPhone()));
		// Amounts sent are unit prices times the chosen count, e.g. payPrice 50 with num 2 gives
		// "100.0", since String.valueOf on a double keeps the decimal part.
		map.put("add_payPrice", String.valueOf(chargePackage.getPayPrice().doubleValue() * chargePackage.getNum()));
		map.put("add_getPrice", String.valueOf(chargePackage.getGetPrice().doubleValue() * chargePackage.getNum()));

		String returnStr = HttpRequestUtils.parsedResponseData(url, map);
		// Only the exact reply SUCCESS counts; any other text, or no reply, leaves the result
		// false.
		if (!StringUtils.isNull(returnStr) && "SUCCESS".equals(returnStr))
			result = true;

		return result;
	}

	/**
	 * 生成充值记录，然后返回充值卡号，让用户充值
	 * 
	 * @param chargePackage
	 * @param isInvoice 是否使用发票
	 * @return
	 */
	public String memberPreRecharge(ChargePackage chargePackage,
			boolean isInvoice, String invoiceTitle) {
		String result = null;

		String url = FileUtils.getConfigProperty(context, "memberPreRecharge");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberType", String.valueOf(MemberConfig.MEMBER_INFO.getLoginPeople()));
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("memberPhone", String.valueOf(MemberConfig.MEMBER_INFO.getBindPhone()));
		map.put("chargePackageId", String.valueOf(chargePackage.getId()));
		map.put("packageCount", String.valueOf(chargePackage.getNum()));
		map.put("payPrice",String.valueOf(chargePackage.getPayPrice().doubleValue() * chargePackage.getNum()));
		map.put("getPrice", String.valueOf(chargePackage.getGetPrice().doubleValue() * chargePackage.getNum()));
		// totalPrice is the sum of both scaled amounts: payPrice 100, getPrice 20 and num 2 give
		// 200.0 + 40.0 = "240.0".
		map.put("totalPrice", String.valueOf((chargePackage.getPayPrice().doubleValue() * chargePackage.getNum()) + (chargePackage.getGetPrice().doubleValue() * chargePackage.getNum())));

		//发票
		 if (isInvoice) {
		 map.put("invoiceTitle", invoiceTitle);
		 } else {
		 // A single space, not an empty value, is sent when no invoice is wanted.
		 map.put("invoiceTitle", " ");
		 }
		 // The payment type is fixed here; this method never sends another value.
		 map.put("chargePayType", "alipay");

		String returnStr = HttpRequestUtils.parsedResponseData(url, map);
		
		if (!StringUtils.isNull(returnStr)) {
			JSONObject jsonObject = null;

			try {
				// The reply must be a JSON object with result and, on SUCCESS, chargeCard; a
				// missing key or a non-JSON reply throws JSONException, which is caught so the
				// method returns null.
				jsonObject = new JSONObject(returnStr);
				String requestResult = jsonObject.getString("result");

				if ("SUCCESS".equals(requestResult))
					result = jsonObject.getString("chargeCard");
				
			} catch (JSONException e) {
			}

		}

		return result;
	}
}
