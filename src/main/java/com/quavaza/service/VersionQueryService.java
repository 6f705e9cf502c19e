/*
 * Compares the installed app's version code with the one reported by a version endpoint, and
 * publishes the outcome through static VersionConfig fields rather than through the return value.
 * The endpoint comes from the forApkVersion key, with VersionConfig.RADIUS_VERSION_URL as the
 * fallback. The installed version name goes to OLD_VERSION_NUM, and the server's versionName,
 * updateInfo lines and update type go to NEW_VERSION_NUM, UPDATE_INFO and UPDATE_TYPE.
 */
package com.quavaza.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvinor.config.VersionConfig;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type : 系统版本库之查询版本信息
 */
public class VersionQueryService {

    private Context context;

    public VersionQueryService(Context context) {
        this.context = context;
    }

    /**
     * 获取更新消息
     *
     * @return 始终为 true
     */
    public boolean checkVersion() {

        // 查询版本信息
        String url = FileUtils.getConfigProperty(context, "forApkVersion");
        // 未配置地址时使用默认的版本接口
        if (StringUtils.isNull(url)) {
            url = VersionConfig.RADIUS_VERSION_URL;
        }
        PackageManager pm = context.getPackageManager();
        // Created up front so that pi still exists if the package lookup fails; in that case its
        // versionCode keeps the default 0 and its versionName stays null.
        PackageInfo pi = new PackageInfo();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int vesionOldCode = pi.versionCode;
        String versionOldName = pi.versionName;
        VersionConfig.OLD_VERSION_NUM = versionOldName;
        String result = HttpRequestUtils.parsedResponseData(url, null);
        // A versionCode of 0 stands for "no usable server answer", and the check below then leaves
        // UPDATE_TYPE alone.
        int versionCode = 0;
        int updateTpe = 0;
        if (!StringUtils.isNull(result)) {
            try {
                // {versionCode:xxx,versionName:xxx,updateType:1,updateInfo:[{info:1},{}]}
                JSONObject obj = new JSONObject(result);
                versionCode = obj.getInt("versionCode");
                // 升级类型 1、强制升级；2、建议升级
                updateTpe = obj.getInt("updateType");
                if (obj.has("versionName")
                        && !StringUtils.isNull(obj.getString("versionName"))) {
                    VersionConfig.NEW_VERSION_NUM = obj.getString("versionName");
                }
                // 查询更新信息
                if (obj.has("updateInfo")) {
                    JSONArray array = obj.getJSONArray("updateInfo");
                    if (array != null && array.length() > 0) {
                        ArrayList<String> updateInfo = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tmpObj = array.getJSONObject(i);
                            String info = tmpObj.getString("info");
                            updateInfo.add(info);
                        }
                        if (updateInfo.size() > 0) {
                            VersionConfig.UPDATE_INFO = updateInfo;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure returns at once and leaves UPDATE_TYPE unchanged.
                // NEW_VERSION_NUM or UPDATE_INFO may already have been written if the failing key
                // came later in the object.
                return true;
            }
        }

        // 如果有新版本 则 设定升级类型
        if (versionCode != 0 && versionCode > vesionOldCode) {
            if (updateTpe == 1) {
                VersionConfig.UPDATE_TYPE = 1;
            } else {
                VersionConfig.UPDATE_TYPE = 2;
            }
        }

        return true;
    }

}
