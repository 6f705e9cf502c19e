/*
 * Resolves location details against server endpoints: a city name and province name to a numeric
 * city id, and a city id plus coordinates to a Business record. Each call posts string parameters
 * to a configured path, treats an empty reply or the literal "NO_RESULT" as no match, and parses
 * anything else with Gson.
 */
package com.quavaza.service;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.address.City;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BuildingService {

	private final static String TAG = LogUtils.makeLogTag(BuildingService.class
			.getSimpleName());
	private Context context;

	public BuildingService(Context context) {
		this.context = context;
	}

	public int queryCityIdByLocation(String cityName, String provinceName) {
		// -1 is returned when there is no match or the JSON cannot be parsed into a City.
		int cityId = -1;
		String servicePath = FileUtils.getConfigProperty(context,
				"queryCityIdByLocation");
		Map<String, String> reqParamMap = new HashMap<String, String>();
		reqParamMap.put("cityName", cityName);
		reqParamMap.put("provinceName", provinceName);

		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				reqParamMap);
		if (!StringUtils.isNull(responseData)
				&& !responseData.equals("NO_RESULT")) {
			try {
				City city = new Gson().fromJson(responseData, City.class);
				LogUtils.LOGE(TAG, "cityId:" + city.getId());
				cityId = city.getId();
			} catch (Exception e) {
			}
		}
		return cityId;
	}

	public Business queryBusinessIdByPOI(int cityId, double lat, double lng) {
		// Stays null when there is no match or the reply cannot be parsed into a Business.
		Business business = null;
		String servicePath = FileUtils.getConfigProperty(context,
				"queryBusinessIdByPOI");
		Map<String, String> reqParamMap = new HashMap<String, String>();
		reqParamMap.put("cityId", String.valueOf(cityId));
		reqParamMap.put("lat", String.valueOf(lat));
		reqParamMap.put("lng", String.valueOf(lng));
		// When ActivityUtils.isLogin() is false, a single space is sent as memberId, so the
		// parameter is always present and never an empty string.
		if (ActivityUtils.isLogin()) {
			reqParamMap.put("memberId",
					String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		} else {
			reqParamMap.put("memberId", " ");
		}
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				reqParamMap);
		if (!StringUtils.isNull(responseData)
				&& !responseData.equals("NO_RESULT")) {
			try {
				business = new Gson().fromJson(responseData, Business.class);
			} catch (Exception e) {
			}
		}

		return business;
	}
}
