/*
 * Fetches a merchant's products from the URL configured under queryProductsByBussinessId and
 * parses the JSON array reply with Gson. It sorts the result into an IndexWareList: the main list
 * holds every product, and the hot list holds only those flagged hot.
 */
package com.quavaza.service;

import android.content.Context;

import com.quavaza.pojo.IndexWareList;
import com.quavaza.pojo.WaterModule;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * type : 查询商品
 */
public class ProductService {

    private static final String TAG = LogUtils.makeLogTag(ProductService.class
            .getSimpleName());
    private Context context;

    public ProductService(Context context) {
        this.context = context;
    }

    /**
     * 查询商家下的所有商品
     *
     * @param businessId 商家ID
     * @return 商品列表，无结果时为 null
     */
    public IndexWareList queryProductsByBusinessId(int businessId) {
        // Stays null when the reply is empty or NO_RESULT, so callers can tell "no data" apart
        // from an empty list.
        IndexWareList indexWareList = null;
        // 连接服务器查询
        String url = FileUtils.getConfigProperty(context,
                "queryProductsByBussinessId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("businessId", String.valueOf(businessId));
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (StringUtils.isNull(resultJson)
                || resultJson.equals("NO_RESULT")) {
            return indexWareList;
        }
        indexWareList = new IndexWareList();
        LogUtils.LOGD(TAG, "查询指定商家: " + businessId + "  下的产品了 ！！！");
        Gson gson = new Gson();

        WaterModule[] productArr = gson.fromJson(resultJson,WaterModule[].class);

        // Products keep the JSON array order, and a hot product goes into both lists. With three
        // products where only the second has isHot "yes", list ends with 3 entries and hotList
        // with 1.
        for (WaterModule product : productArr) {
            if(product.getIsHot().equals("yes")) {
                indexWareList.getHotList().add(product);
            }
            indexWareList.getList().add(product);
        }
        return indexWareList;
    }

}
