/*
 * Wraps member server calls and a local login history. feedback, sendMsg, checkMsgCode and
 * uploadClientId each build a form parameter map, post it to a URL read from app configuration,
 * and reduce the text reply to a simple result; checkMsgCode and uploadClientId also read or set
 * the static client-id state in ThreePartyConfig. addMemberToXml keeps a short list of logged-in
 * members in the "logmembers" XML store through FileUtils.
 */
package com.zalvinor.service.member;

import android.content.Context;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新会员信息
 *
 */
public class MemberUpdateService {
	private Context context;

	public MemberUpdateService(Context context) {
		this.context = context;
	}

	/**
	 * 意见反馈
	 * 
	 * @param phone
	 * @param feedbackText
	 * @return
	 */
	public String feedback(String phone, String feedbackText) {
		String url = FileUtils.getConfigProperty(context, "feedback");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("phone", phone);
		paramsMap.put("content", feedbackText);
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		// Only the exact reply SUCCESS gives "success"; any other reply, including an empty one,
		// gives null.
		return (!StringUtils.isNull(returnStr) && "SUCCESS".equals(returnStr)) ? "success" : null;
	}

	/**
	 * 添加登陆用户到XML
	 * 
	 * @param member
	 * @return
	 */
	public boolean addMemberToXml(MemberInfo member) {
		// A null result from the parser is treated as an empty history.
		List<Map<String, String>> list = FileUtils.xmlParser(context, "logmembers", "member");
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
		}
		// Drops the oldest entry only once: with five stored members and a new id, the list goes
		// from 5 to 4, and the append brings it back to 5.
		if (list != null && list.size() > 4) {
			list.remove(0);
		}
		if (list.size() > 0) {
			// Keeps the last matching index, so at most one earlier copy of this member is removed
			// before the fresh entry is appended.
			int position = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) != null && list.get(i).get("id") != null && list.get(i).get("id").equals(String.valueOf(member.getId()))) {
					position = i;
				}
			}
			if (position > -1) {
				list.remove(position);
			}
		}
		Map<String, String> inMap = new HashMap<String, String>();
		inMap.put("id", String.valueOf(member.getId()));
		inMap.put("memberCard", String.valueOf(member.getMemberCard()));
		inMap.put("phone", String.valueOf(member.getPhone()));
		// Appended at the end and marked as logged in, so index 0 stays the least recently added
		// entry.
		inMap.put("logState", "login");
		list.add(inMap);

		return FileUtils.xmlWriter(context, "logmembers", "member", list);
	}

	/**
	 * 发送短信验证码
	 * 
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
		// Empty reply gives null, SENDSMS_FAILED gives failure, any other reply gives success.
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
	 * 检查短信验证码
	 * 
	 * @param phone
	 * @param uuid
	 * @param code
	 * @return
	 */
	public Map<String, String> checkMsgCode(String phone, String uuid,
			String code) {
		String url = FileUtils.getConfigProperty(context, "checkMsg");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("checkPhoneCode_uuId", uuid);
		paramsMap.put("checkPhoneCode_phone", phone);
		paramsMap.put("checkPhoneCode_code", code);
		// The current client id is sent as it stands, even when none has been obtained.
		paramsMap.put("checkPhoneCode_getuiId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		Map<String, String> result = new HashMap<String, String>();
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		// An empty reply returns an empty map; each of the four error words clears the shared flag
		// and returns only a "result" entry.
		if (!StringUtils.isNull(returnStr)) {
			if ("PHONE_ERROR".equals(returnStr)) {
				ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
				// 与验证码发送的号码不一致
				result.put("result", "phone_error");
			} else if ("UUID_ERROR".equals(returnStr)) {
				ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
				// 非法请求UUID与发送验证码的UUID不一致
				result.put("result", "uuid_error");
			} else if ("TIME_OUT".equals(returnStr)) {
				ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
				// 验证码已过期
				result.put("result", "time_out");
			} else if ("CODE_ERROR".equals(returnStr)) {
				ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
				// 验证码不正确
				result.put("result", "code_error");
			} else {
				// Unlike the error branches, the flag becomes true only when a client id is held.
				if (!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)) {
					ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "true";
				}
				try {
					// Invalid JSON leaves the map empty; a missing field leaves "result" as
					// success with the later fields absent.
					JSONObject jsonObject = new JSONObject(returnStr);
					result.put("result", "success");
					result.put("id", jsonObject.getString("id"));
					result.put("memberCard",
							jsonObject.getString("memberCard"));
					result.put("phone", jsonObject.getString("phone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 上传客户端id给服务器
	 * 
	 * @return
	 */
	public boolean uploadClientId() {
		String url = FileUtils.getConfigProperty(context,
				"uploadClientId");
		Map<String, String> paramsMap = new HashMap<String, String>();
		// MemberConfig.MEMBER_INFO must be set before this call, since its id is read here.
		paramsMap.put("updateGeTuiId_memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		paramsMap.put("updateGeTuiId_geTuiId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		String result = HttpRequestUtils.parsedResponseData(url, paramsMap);
		return (!StringUtils.isNull(result) && result.equals("SUCCESS"));
	}
}
