/*
 * Fetches the full city list from a URL read from the app config and turns the JSON array reply
 * into a list of City objects.
 */
package com.zalvinor.service.address;

import android.content.Context;

import com.zalvinor.pojo.house.City;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据数地址查询
 *
 */
public class AddressQueryService {
    private Context context; //上下文

    /**
     * 构造函数
     */
    public AddressQueryService(Context context) {
        this.context = context;
    }

    /**
     * 查询区域
     */
    public List<City> queryAllAddress() {
        List<City> cityList = null;
        String addressListUrl = FileUtils.getConfigProperty(context, "queryAllAddress");//查询全部地址的URL
        String jsonResult = HttpRequestUtils.parsedResponseData(addressListUrl, null);//连接服务器
        // Returns null rather than an empty list when StringUtils.isNull reports the reply or it
        // is the NO_RESULT marker, so callers must check for null.
        if (StringUtils.isNull(jsonResult) || jsonResult.equals("NO_RESULT")) {
            return cityList;
        } else {
            cityList = new ArrayList<>();
            Gson gson = new Gson();
            // The reply must be a JSON array, and each element becomes one City in the same order.
            City[] cities = gson.fromJson(jsonResult, City[].class);
            for (City city : cities) {
                cityList.add(city);

            }
        }
        return cityList;
    }
}
