/*
 * Loads the home-page advertisements by sending an empty parameter map to the URL configured under
 * queryAdvertiseList. It parses the reply with Gson as a JSON array of AdvertiseModule.
 */
package com.quavaza.service.advertise;

import android.content.Context;

import com.quavaza.pojo.AdvertiseModule;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * type : 首页广告服务
 */
public class AdvertiseService {

    private static final String TAG = LogUtils.makeLogTag(AdvertiseService.class
            .getSimpleName());
    private Context context;

    public AdvertiseService(Context context) {
        this.context = context;
    }

    /**
     * 查询所有广告信息
     */
    public List<AdvertiseModule> queryAdvertiseList() {
        // Left null on an empty or NO_RESULT reply, so null means no advertisements came back. A
        // list, in server order, means the array was parsed.
        List<AdvertiseModule> advertiseModules = null;
        String url = FileUtils.getConfigProperty(context,
                "queryAdvertiseList");
        Map<String, String> params = new HashMap<String, String>();
        // An empty map rather than null is passed as the parameter set.
        String resultJson = HttpRequestUtils.parsedResponseData(url, params);
        if (StringUtils.isNull(resultJson)
                || resultJson.equals("NO_RESULT")) {
            return advertiseModules;
        }
        advertiseModules = new ArrayList<AdvertiseModule>();
        Gson gson = new Gson();
        AdvertiseModule[] advArr = gson.fromJson(resultJson, AdvertiseModule[].class);
        for (AdvertiseModule adv : advArr) {
            advertiseModules.add(adv);
        }
        return advertiseModules;
    }

}
