/*
 * Looks up businesses and their wares from server URLs kept in the app config, one method per
 * lookup. Each method reads its URL by key and puts its arguments as strings into a parameter map.
 * It sends that map through HttpRequestUtils.parsedResponseData and, unless the reply is missing
 * or a marker string, parses the JSON array with Gson into a list. The context, used to read the
 * config, is the only state the methods share.
 */
package com.zalvinor.service.business;

import android.content.Context;

import com.zalvinor.pojo.business.Business;
import com.zalvinor.pojo.business.BusinessWare;
import com.zalvinor.pojo.business.BusinessWareType;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户数据访问
 *
 */
public class BusinessQueryService {
    /**
     * Used only to read URLs from the config properties.
     */
    private Context context;

    public BusinessQueryService(Context context) {
        this.context = context;
    }

    /**
     * 查询商户列表
     */
    public List<Business> queryNearByBusiness(int oneLabelId,
                                              int twoLabelId, double lat, double lng) {
        // Stays null when there is no data, so callers get null rather than an empty list; the
        // other three methods behave the same way.
        List<Business> businesses = null;
        String urlString = FileUtils.getConfigProperty(context,
                "queryNearByBusiness");//获取URL

        // The keys are the parameter names the server reads. Numbers go through String.valueOf, so
        // a lat of 31.2 is sent as "31.2" and a label id of 3 as "3".
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("queryNearByBusinessList_oneLabelId",
                String.valueOf(oneLabelId));
        paramsMap.put("queryNearByBusinessList_twoLabelId",
                String.valueOf(twoLabelId));
        paramsMap.put("queryNearByBusinessList_lat",
                String.valueOf(lat));
        paramsMap.put("queryNearByBusinessList_lng",
                String.valueOf(lng));
        String jsonResult = HttpRequestUtils.parsedResponseData(urlString,
                paramsMap);//解析响应数据
        // This endpoint signals no data with "NO_VALUE", while queryWareType checks for
        // "NO_RESULT" instead.
        if (StringUtils.isNull(jsonResult)
                || jsonResult.equals("NO_VALUE")) {
            return businesses;
        } else {
            Gson gson = new Gson();
            Business[] business = gson.fromJson(jsonResult,
                    Business[].class);
            businesses = new ArrayList<Business>();
            for (Business business2 : business) {
                businesses.add(business2);
            }
        }
        return businesses;
    }

    /**
     * 查询商户商品类型
     *
     * @param businessId 商户ID
     */
    public List<BusinessWareType> queryWareType(int businessId) {
        List<BusinessWareType> businessWareTypes = null;
        String urlString = FileUtils.getConfigProperty(context,
                "queryWareType");//获取URL
        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("queryBusinessWareType_businessId",
                String.valueOf(businessId));
        String jsonResult = HttpRequestUtils.parsedResponseData(urlString,
                paramsMap);
        // Unlike the other three methods, this one treats "NO_RESULT" as the no-data marker.
        if (StringUtils.isNull(jsonResult)
                || jsonResult.equals("NO_RESULT")) {
            return businessWareTypes;
        }
        Gson gson = new Gson();
        BusinessWareType[] businessWareType = gson.fromJson(jsonResult,
                BusinessWareType[].class);
        businessWareTypes = new ArrayList<BusinessWareType>();
        for (BusinessWareType businessWareType2 : businessWareType) {
            businessWareTypes.add(businessWareType2);

        }
        return businessWareTypes;
    }

    /**
     * 查询商户商品列表
     *
     * @param businessId 商户ID
     */
    public List<BusinessWare> queryWareList(int businessId) {
        List<BusinessWare> businessWareLists = null;
        String urlString = FileUtils.getConfigProperty(context,
                "queryWareList");//获取URL

        Map<String, String> paramsMap = new HashMap();
        paramsMap.put("queryBusinessWarePriceList_businessId",
                String.valueOf(businessId));
        String jsonResult = HttpRequestUtils.parsedResponseData(urlString,
                paramsMap);
        // Here the no-data marker is "NO_VALUE", as in queryNearByBusiness.
        if (StringUtils.isNull(jsonResult)
                || jsonResult.equals("NO_VALUE")) {
            return businessWareLists;
        }
        Gson gson = new Gson();
        BusinessWare[] businessWare = gson.fromJson(jsonResult,
                BusinessWare[].class);
        businessWareLists = new ArrayList<BusinessWare>();
        for (BusinessWare businessWare2 : businessWare) {
            businessWareLists.add(businessWare2);

        }
        return businessWareLists;
    }

    /**
     * 查询桶装水商户
     */
    public List<Business> queryWaterBusiness(double lat,
                                             double lng) {
        List<Business> businesses = null;
        String urlString = FileUtils.getConfigProperty(context,
                "queryNearByWaterBusiness");//获取URL
        Map<String, String> paramsMap = new HashMap();
        // The water lookup sends only coordinates, under member_ keys, with no label ids.
        paramsMap.put("member_lat", String.valueOf(lat));
        paramsMap.put("member_lng", String.valueOf(lng));
        String jsonResult = HttpRequestUtils.parsedResponseData(urlString,
                paramsMap);
        if (StringUtils.isNull(jsonResult)
                || jsonResult.equals("NO_VALUE")) {
            return businesses;

        }
        Gson gson = new Gson();
        // Gson builds an array from the reply, and the loop keeps the server's element order in
        // the list.
        Business[] business = gson.fromJson(jsonResult, Business[].class);
        businesses = new ArrayList<>();
        for (Business business2 : business) {
            businesses.add(business2);

        }
        return businesses;
    }

}
