/*
 * Makes two member server calls, one requesting an SMS verification code and one logging in
 * automatically from a phone number and uuid. Each URL comes from app configuration by key, and
 * the text reply is mapped to a result. Auto-login also records in the shared
 * ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS flag whether the held client id went with a
 * successful login.
 */
package com.zalvinor.service.member;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询会员信息
 *
 */
public class MemberQueryService {
	private Context context;
	
	public MemberQueryService(Context context){
		this.context = context;
	}

	/**
	 * 发送短信验证码
	 * @param phone
	 * @param uuid
	 * @return
	 */
	public String sendMsg(String phone, String uuid) {
		String url = FileUtils.getConfigProperty(context, "sendMsg");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sendSMSCode_phone", phone);
		paramsMap.put("sendSMSCode_phone_uuId", uuid);
		String result = null;
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		// An empty reply yields null; the exact text SENDSMS_FAILED maps to failure, and any other
		// non-empty reply counts as success.
		if (!StringUtils.isNull(returnStr)) {
			if ("SENDSMS_FAILED".equals(returnStr)) {
				result = "SENDSMS_FAILED";
			} else {
				result = "SENDSMS_SUCCESS";
			}
		}
		return result;
	}
	
	/**
	   * 自动登陆
	   * @param uuid
	   * @param phone
	   * @return
	   */
	  public MemberInfo memberAutomaticLogin(String uuid,String phone){
		  // Returned even on failure, so callers get an object with unset fields rather than null.
		  MemberInfo memberInfo = new MemberInfo();
		  String url = FileUtils.getConfigProperty(context, "memberAutomaticLogin");
		  Map<String, String> paramsMap = new HashMap<String, String>();
		  paramsMap.put("autoLogin_phone", phone);
		  paramsMap.put("autoLogin_uuId", uuid);
		  //将客户端id传给服务器
			if (!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)) {
				paramsMap.put("autoLogin_getuiId",
						ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
			} else {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("channel_user_id", Context.MODE_PRIVATE);
				String getuiId = sharedPreferences.getString("getui_id", "");
				paramsMap.put("autoLogin_getuiId", getuiId);
			}
		  
		  String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		  // An empty reply and the two status words are the failure cases; anything else must be a
		  // JSON object with id, memberCard and phone.
		  if(!StringUtils.isNull(returnStr) && !"MEMBER_CLOSE".equals(returnStr) && !"LOGIN_FAILED".equals(returnStr)){//自动登陆成功
			  try {
				JSONObject jsonObject = new JSONObject(returnStr);
				if(!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)){
					 // Set before the fields are read, so a missing or mistyped field jumps to the
					 // catch block, which turns the flag back to false.
					 ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "true";
				}
				memberInfo.setId(jsonObject.getInt("id"));
				memberInfo.setMemberCard(jsonObject.getInt("memberCard"));
				memberInfo.setPhone(jsonObject.getString("phone"));
			} catch (JSONException e) {
				if(!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)){
					 ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
					}
				e.printStackTrace();
			}
		  }else{
			  if(!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)){
				 ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
				}
		  }
		  return memberInfo;
	  }
}
