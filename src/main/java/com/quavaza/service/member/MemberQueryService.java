/*
 * Runs member lookups against the server: SMS code requests, automatic login for personal and
 * enterprise members, and account queries. Each method fetches its URL from config by a fixed key,
 * posts a parameter map, and turns the string reply into a status string or a Gson-parsed object.
 * A reply that is empty, rejected or fails to parse yields null. Login requests carry the push
 * client id from ThreePartyConfig, and personal login falls back to a locally stored value when
 * that id is not set.
 */
package com.quavaza.service.member;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavaza.config.ThreePartyConfig;
import com.quavaza.pojo.member.MemberAccount;
import com.quavaza.pojo.member.MemberInfo;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MemberQueryService {
	//日志标识
	private static final String TAG = LogUtils.makeLogTag(MemberQueryService.class.getSimpleName());
	
	private Context context;
	
	public MemberQueryService(Context context) {
		this.context = context;
	}
	
	/**
	 * 发送短信
	 * 
	 * @param phone
	 *            手机号码
	 * @param uuid
	 * 			 手机唯一ID
	 * @return
	 */
	public String sendMsg(String phone, String uuid) {
		
		String url = FileUtils.getConfigProperty(this.context, "sendMsg");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sendSMSCode_phone", phone);
		paramsMap.put("sendSMSCode_phoneUUID", uuid);
		
		// Null means there was no reply at all, and callers must tell it apart from the two status
		// strings.
		String result = null;
		
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);

		// Any non-empty reply other than SENDSMS_FAILED counts as success, so unexpected server
		// text is also reported as SENDSMS_SUCCESS.
		if (!StringUtils.isNull(returnStr)) {
			//发送短信失败
			if ("SENDSMS_FAILED".equals(returnStr))
				result = "SENDSMS_FAILED";
			//发送短信成功
			else
				result = "SENDSMS_SUCCESS";
		}
		
		return result;
	}
	
	/**
	 * 会员自动登录
	 * @param uuid 手机UUID
	 * @param phone 绑定手机号
	 * @return
	 */
	public MemberInfo memberAutomaticLogin(String uuid, String phone) {
		MemberInfo memberInfo = null;
		
		String url = FileUtils.getConfigProperty(this.context, "memberAutomaticLogin");
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("bindPhone", phone);
		paramsMap.put("uuid", uuid);
		// The in-memory push id is preferred; when it is not set, the id saved in the
		// SharedPreferences file channel_user_id under getui_id is used, and an empty string is
		// sent if that is absent too.
		if (!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)) {
			paramsMap.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		} else {
			//从个推ID本地配置文件获取
			SharedPreferences spf = context.getSharedPreferences("channel_user_id", Context.MODE_PRIVATE);
			String getuiId = spf.getString("getui_id", "");
			paramsMap.put("pushId", getuiId);
		}
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		// MEMBER_CLOSE and LOGIN_FAILED arrive as plain text, not JSON, so they must be filtered
		// out before Gson runs; either one leaves memberInfo null.
		if(!StringUtils.isNull(returnStr) && !"MEMBER_CLOSE".equals(returnStr) && !"LOGIN_FAILED".equals(returnStr)) {
			try {
				Gson gson = new Gson();
				memberInfo = gson.fromJson(returnStr, MemberInfo.class);
			}catch(Exception e) {
				LogUtils.LOGE(TAG, "会员自动登录 解析异常");
				e.printStackTrace();
			}
		}
		return memberInfo;
	}
	
	/**
	 * 企业用户自动登录
	 * @param name 登录名
	 * @param password 登录密码
	 * @param uuid 手机UUID
	 * @return MemberInfo
	 */
	public MemberInfo enterpriseAutoLogin(String name,String password,String uuid) {
		MemberInfo memberInfo = null;
		
		String url = FileUtils.getConfigProperty(this.context, "enterpriseAutoLogin");
		Map<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("loginName", name);
		paramsMap.put("loginPassword", password);
		paramsMap.put("uuid", uuid);
		// Unlike memberAutomaticLogin, this method has no SharedPreferences fallback; the current
		// static push id is sent as it is.
		paramsMap.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		
		String result = HttpRequestUtils.parsedResponseData(url, paramsMap);
		if(!StringUtils.isNull(result) && !result.equals("MEMBER_CLOSE") && !result.equals("LOGIN_FAILED")) {
			try {
				Gson gson = new Gson();
				memberInfo = gson.fromJson(result, MemberInfo.class);
			}catch(Exception e) {
				LogUtils.LOGE(TAG, "企业用户自动登录 解析异常");
				e.printStackTrace();
			}
		}
		return memberInfo;
	}
	
	/**
	 * 查询用户账户
	 * 
	 * @param memberid
	 * @return
	 */
	public MemberAccount queryMemberAccount(int memberid) {
		MemberAccount result = null;

		String url = FileUtils.getConfigProperty(context, "queryMemberAccount");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", String.valueOf(memberid));

		String returnStr = HttpRequestUtils.parsedResponseData(url, map);

		if (!StringUtils.isNull(returnStr)) {
			try {
				Gson gson = new Gson();
				// A parse failure is printed and leaves the result null, the same as an empty
				// reply.
				result = gson.fromJson(returnStr, MemberAccount.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
