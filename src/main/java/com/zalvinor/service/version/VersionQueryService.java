/*
 * Compares the installed app's version code with the one the server reports and records the
 * outcome in static VersionConfig fields, not in the return value. checkVersion reads the package
 * info and stores the installed version name. It then fetches a JSON object from the forApkVersion
 * address and takes the new version name, the update notes and the update type from it. The two
 * other methods each fetch a text body from a configured address and hand it back unparsed.
 */
package com.zalvinor.service.version;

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
 * 描述: 关于Service
 */
public class VersionQueryService {

    private Context context;

    public VersionQueryService(Context context){
        this.context = context;
    }

    public boolean checkVersion(){
        boolean flag = true;
        //获取版本查询地址
        String url = FileUtils.getConfigProperty(context, "forApkVersion");
        PackageManager packageManager = context.getPackageManager();
        //版本名
        PackageInfo packageInfo = new PackageInfo();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int vesionOldCode = packageInfo.versionCode;
        //获取版本号
        String versionOldName = packageInfo.versionName;
        // Written before the network call, so the installed name is recorded even when the check
        // fails.
        VersionConfig.OLD_VERSION_NUM = versionOldName;

        //获取信息
        String result = HttpRequestUtils.parsedResponseData(url,null);
        //解析json
        int versionCode = 0;
        // Both stay 0 when the response is empty, which later makes the method leave UPDATE_TYPE
        // untouched.
        int updateTpe = 0;
        if(!StringUtils.isNull(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);

                //版本号
                versionCode = jsonObject.getInt("versionCode");
                //更新类型
                updateTpe = jsonObject.getInt("updateType");
                //新版本名
                if(jsonObject.has("versionName")&&!StringUtils.isNull(jsonObject.getString("versionName"))) {
                    // Only replaced when the server sends a nonempty name; otherwise the earlier
                    // value stays.
                    VersionConfig.NEW_VERSION_NUM = jsonObject.getString("versionName");
                }
                //返回更新内容，去的jsonArray对象
                if(jsonObject.has("updateInfo")){
                    JSONArray jsonArray = jsonObject.getJSONArray("updateInfo");
                    //遍历这个数组对象
                    if(jsonArray!=null&&jsonArray.length()>0){
                        ArrayList<String> updateInfo = new ArrayList<String>();
                        for(int i=0;i<jsonArray.length();i++){
                            // Each element must be an object with an info string; a missing key
                            // throws and ends the whole check through the catch below.
                            JSONObject object = jsonArray.getJSONObject(i);
                            String  info = object.getString("info");
                            updateInfo.add(info);
                        }
                        if(updateInfo.size()>0){
                            // An empty array keeps whatever UPDATE_INFO held before.
                            VersionConfig.UPDATE_INFO = updateInfo;
                        }

                    }

                }

            } catch (JSONException e) {
                // Fields set before the failing key keep their new values, and UPDATE_TYPE is not
                // changed.
                e.printStackTrace();
                //如果报异常则不需要更新
                return true;
            }
        }
        //判断版本号是否改变
        if(versionCode==0||versionCode<=vesionOldCode){
            // Example: installed code 12 with server code 12 or 0 returns here; server code 13
            // goes on.
            return flag;
        }
        //判断版本类型是否为强制更新，不是强制则正常更新
        if (updateTpe==1){
            // Example: installed 12, server 13 with updateType 1 gives 1; any other updateType,
            // such as 0, gives 2.
            VersionConfig.UPDATE_TYPE = 1;
        }else{
            VersionConfig.UPDATE_TYPE = 2;
        }
        // flag is never changed, so every path reports true; callers must read VersionConfig for
        // the result.
        return flag;
    }

    public String qaueryAboutContent() {
        String url = FileUtils.getConfigProperty(context, "queryAboutContent");
        // Returns the raw response text exactly as HttpRequestUtils gives it back.
        String content = HttpRequestUtils.parsedResponseData(url,null);
        return content;
    }

    public String qaueryAgreement() {
        String url = FileUtils.getConfigProperty(context, "qaueryAboutContent");
        String content = HttpRequestUtils.parsedResponseData(url,null);
        return content;
    }
}
