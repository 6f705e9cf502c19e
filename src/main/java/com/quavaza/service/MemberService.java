/*
 * Reads and updates the current member's account on the server, using the id in
 * MemberConfig.MEMBER_INFO for every request, so that field must be set before any method is
 * called. Replies are plain strings or JSON: an empty reply or "NO_RESULT" means no data, and the
 * update calls compare the reply against literal status words.
 */
package com.quavaza.service;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.member.MemberInfo;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MemberService {

	private final static String TAG = LogUtils.makeLogTag(MemberService.class
			.getSimpleName());
	private Context context;

	public MemberService(Context context) {
		this.context = context;
	}

	public MemberInfo queryMemberInfo() {
		// Null is returned when there is no data or when Gson cannot map the reply to MemberInfo.
		MemberInfo memberInfo = null;
		String servicePath = FileUtils.getConfigProperty(context,
				"queryCompanyMemberInfo");

		Map<String, String> reqParamMap = new HashMap<String, String>();
		reqParamMap.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				reqParamMap);
		if (!StringUtils.isNull(responseData)
				&& !responseData.equals("NO_RESULT")) {
			try {
				memberInfo = new Gson().fromJson(responseData, MemberInfo.class);
				LogUtils.LOGD(TAG, "会员信息 " + memberInfo.getId());
			} catch (Exception e) {
				memberInfo = null;
			}
		}

		return memberInfo;
	}

	public boolean updateContactPersonInfo(String contactPerson,
			String contactPersonPosition, String contactPersonPhone) {
		String servicePath = FileUtils.getConfigProperty(context,
				"updateContactPersonInfo");

		Map<String, String> reqParamMap = new HashMap<String, String>();

		reqParamMap.put("memberId",
				String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		reqParamMap.put("contactPerson", contactPerson);
		reqParamMap.put("contactPersonPosition", contactPersonPosition);
		reqParamMap.put("contactPersonPhone", contactPersonPhone);
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				reqParamMap);
		// Only the exact reply "MODIFY_SUCCESS" counts as success; anything else, including an
		// empty reply, gives false.
		if (!StringUtils.isNull(responseData)
				&& responseData.equals("MODIFY_SUCCESS")) {
			return true;
		} else {
			return false;
		}
	}

	public String updateCompanyMemberPwd(String oldPPwd, String newPPwd) {
		// Returns "success", "old_error" or "error" depending on the reply; an empty or null reply
		// leaves the empty string, which callers must tell apart from "error".
		String returnResult = "";
		String servicePath = FileUtils.getConfigProperty(context,
				"updateCompanyMemberPwd");
		Map<String, String> reqParamMap = new HashMap<String, String>();

		reqParamMap.put("memberId",
				String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		reqParamMap.put("oldPassword", oldPPwd);
		reqParamMap.put("newPassword", newPPwd);
		String responseData = HttpRequestUtils.parsedResponseData(servicePath,
				reqParamMap);
		if (!StringUtils.isNull(responseData)) {
			if (responseData.equals("MODIFY_SUCCESS")) {
				returnResult = "success";
				// 更新本地缓存的登录密码，供下次自动登录
				MemberCache memberCache = MemberDBHelper.getInstance(context).queryMember();
				// The cached row is replaced by a delete followed by an add rather than updated in
				// place; this step is skipped when no member is cached.
				if (memberCache != null) {
					memberCache.setPassword(newPPwd);
					MemberDBHelper.getInstance(context).deleteMember();
					MemberDBHelper.getInstance(context).addMember(memberCache);
				}
			} else if (responseData.equals("OLD_PASSWORD_WRONG")) {
				returnResult = "old_error";
			} else {
				returnResult = "error";
			}
		}

		return returnResult;
	}

}
