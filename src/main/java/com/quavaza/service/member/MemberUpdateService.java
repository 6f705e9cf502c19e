/*
 * Sends member-changing requests to the server: feedback, SMS or voice verification codes,
 * personal code checks, enterprise password login, push id upload, logout and business binding.
 * Each method reads an endpoint URL from config by a fixed key, posts a string map, and maps the
 * plain-text or JSON reply to a status string, a flag or a string map. Several methods read
 * MemberConfig.MEMBER_INFO, so a member must be loaded first. logOut clears that shared object,
 * and bindBusiness writes the bound business into it.
 */
package com.quavaza.service.member;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.quavaza.pojo.Business;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberUpdateService {
	//日志标识
	private static final String TAG = LogUtils.makeLogTag(MemberUpdateService.class.getSimpleName());
	
	private Context context;
	
	public MemberUpdateService(Context context) {
		this.context = context;
	}
	
	/**
	 * 反馈
	 * 
	 * @return
	 */
	public String feedback(String phone, String feedbackText) {
		// Only the lowercase reply success is passed back; any other reply, or none, returns null.
		String result = null;

		String url = FileUtils.getConfigProperty(context, "feedback");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("content", feedbackText);
		paramsMap.put("phone", phone);

		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);

		if (!StringUtils.isNull(returnStr)) {
			if ("success".equals(returnStr))
				result = "success";
		}

		return result;
	}
	
	/**
	 * 发送短信
	 * 
	 * @param phone
	 *            手机号码
	 * @param uuid
	 *            手机唯一ID
	 * @return
	 */
	public String sendMsg(String phone, String uuid) {
		
		String url = FileUtils.getConfigProperty(this.context, "sendMsg");
		Map<String, String> paramsMap = new HashMap<String, String>();
		// These field names differ from the ones MemberQueryService.sendMsg posts, although both
		// methods read the same sendMsg config key.
		paramsMap.put("bindPhone", phone);
		paramsMap.put("phoneUUID", uuid);
		
		String result = null;
		
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);

		// Null means no reply; any non-empty text that matches neither failure code is reported as
		// SENDSMS_SUCCESS.
		if (!StringUtils.isNull(returnStr)) {
			//发送短信失败
			if ("SENDSMS_FAILED".equals(returnStr))
				result = "SENDSMS_FAILED";
			//同一UUID只能使用一次
			else if ("HAVE_USED_TIMES".equals(returnStr))
				result = "HAVE_USED_TIMES";
			//发送短信成功
			else
				result = "SENDSMS_SUCCESS";
		}
		
		return result;
	}
	
	/**
	 * 语音通话
	 * 
	 * @param phone
	 *            手机号码
	 * @param uuid
	 *            手机唯一码
	 * @return
	 */
	public String getCodeByPhone(String phone, String uuid) {

		// Uses the getCodeByCall endpoint, but the replies are mapped to the same status strings
		// as sendMsg, so callers can share one handler.
		String url = FileUtils.getConfigProperty(this.context, "getCodeByCall");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bindPhone", phone);
		paramsMap.put("phoneUUID", uuid);
		String result = null;
		
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		
		if (!StringUtils.isNull(returnStr)) {
			//发送短信失败
			if ("SENDSMS_FAILED".equals(returnStr))
				result = "SENDSMS_FAILED";
			else
				result = "SENDSMS_SUCCESS";
		}
		
		return result;
	}
	
	/**
	 * 个人验证码验证
	 * 
	 * @param phone
	 * @param uuid
	 * @param code
	 * @return
	 */
	public Map<String,String> checkPersonalMsgCode(String phone, String uuid,
			String code) {
		String url = FileUtils.getConfigProperty(this.context, "checkMsg");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bindPhone", phone);
		paramsMap.put("uuid", uuid);
		paramsMap.put("code", code);
		paramsMap.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		// The map is always returned; it stays empty when the reply is empty or MEMBER_CLOSE, so
		// callers must check for a missing result key rather than for null.
		Map<String, String> result = new HashMap<String,String>();
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		if (!StringUtils.isNull(returnStr) && !"MEMBER_CLOSE".equals(returnStr)) {
			// Known plain-text error codes are lower-cased into result, and any other reply is
			// parsed as a JSON member object.
			if ("PHONE_ERROR".equals(returnStr)) {
				result.put("result", "phone_error");
			} else if ("UUID_ERROR".equals(returnStr)) {
				result.put("result", "uuid_error");
			} else if ("TIME_OUT".equals(returnStr)) {
				result.put("result", "time_out");
			} else if ("CODE_ERROR".equals(returnStr)) {
				result.put("result", "code_error");
			} else {
				try {
					// A reply that is not JSON throws before result is set, leaving the map empty;
					// id is read unconditionally, while the fields below are copied only when
					// present.
					JSONObject	jsonObject = new JSONObject(returnStr);
					result.put("result", "success");
					result.put("id", jsonObject.getString("id"));
				
					// Optional fields are copied as strings only when present, so callers should
					// test containsKey before reading them.
					if (jsonObject.has("memberCard")) {
						result.put("memberCard", jsonObject.getString("memberCard"));
					}
					//个人专用 获取绑定手机号
					if (jsonObject.has("bindPhone")) {
						result.put("bindPhone", jsonObject.getString("bindPhone"));
					}
					//个人专用 获取帐户余额
					if (jsonObject.has("balance")) {
						result.put("balance", jsonObject.getString("balance"));
					}
					//个人专用 获取绑定商家
					if (jsonObject.has("bindBusinessId")) {
						result.put("bindBusinessId", jsonObject.getString("bindBusinessId"));
					}
					if (jsonObject.has("businessTitle")) {
						result.put("businessTitle", jsonObject.getString("businessTitle"));
					}
					if (jsonObject.has("contactsPhone")) {
						result.put("contactsPhone", jsonObject.getString("contactsPhone"));
					}
					if (jsonObject.has("contactsPerson")) {
						result.put("contactsPerson", jsonObject.getString("contactsPerson"));
					}
					if (jsonObject.has("contactsAddress")) {
						result.put("contactsAddress", jsonObject.getString("contactsAddress"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		return result;
	}
	/**
	 * 企业密码验证
	 * @param uerName
	 * @param psw
	 * @param uuid
	 * @return
	 */
	public Map<String,String> checkEnterprisePsw(String uerName,String psw, String uuid) {
		String url = FileUtils.getConfigProperty(this.context, "enterpriseLogin");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("loginName", uerName);
		paramsMap.put("loginPassword", psw);
		// The device id sent is ThreePartyConfig.PHONE_UUID.
		paramsMap.put("uuid", ThreePartyConfig.PHONE_UUID);
		paramsMap.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);//个推registrationId
		
		// Stays empty when the reply is empty; MEMBER_CLOSE is reported as result MEMBER_CLOSE,
		// whereas checkPersonalMsgCode leaves the map empty for that reply.
		Map<String,String> result = new HashMap<String,String>();
		String returnStr = HttpRequestUtils.parsedResponseData(url, paramsMap);
		if (!StringUtils.isNull(returnStr)) {
			if (!StringUtils.isNull(returnStr) && !"MEMBER_CLOSE".equals(returnStr)) {
				if ("PHONE_ERROR".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>PHONE_ERROR");
					result.put("result", "phone_error");
				} else if ("UUID_ERROR".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>UUID_ERROR");
					result.put("result", "uuid_error");
				} else if ("TIME_OUT".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>TIME_OUT");
					result.put("result", "time_out");
				} else if ("CODE_ERROR".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>CODE_ERROR");
					result.put("result", "code_error");
				} else if ("PASSWORD_IS_WRONG".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>PASSWORD_IS_WRONG");
					result.put("result", "PASSWORD_IS_WRONG");
				} else if ("MEMBER_IS_NOT_EXISTS".equals(returnStr)) {
					LogUtils.LOGD(TAG, "checkEnterprisePsw Result=>MEMBER_IS_NOT_EXISTS");
					result.put("result", "MEMBER_IS_NOT_EXISTS");
				} else {
					//获取验证时返回的用户id
					try {
						// A non-JSON reply throws here, before result is set, and leaves the map
						// empty. Every field after that, id included, is optional, and one reply
						// can carry personal, company, sub-user and bound-business data, each
						// copied only if present.
						JSONObject jsonObject = new JSONObject(returnStr);
						result.put("result", "success");
						if (jsonObject.has("id")) {
							result.put("id", jsonObject.getString("id"));
						}
						if (jsonObject.has("memberCard")) {
							result.put("memberCard", jsonObject.getString("memberCard"));
						}
						if (jsonObject.has("bindPhone")) {
							result.put("bindPhone", jsonObject.getString("bindPhone"));
						}
						if (jsonObject.has("loginName")) {
							result.put("loginName", jsonObject.getString("loginName"));
						}
						if (jsonObject.has("loginPwd")) {
							result.put("loginPwd", jsonObject.getString("loginPwd"));
						}
						if (jsonObject.has("status")) {
							result.put("status", jsonObject.getString("status"));
						}
						if (jsonObject.has("balance")) {
							result.put("balance", jsonObject.getString("balance"));
						}
						if (jsonObject.has("phoneUuid")) {
							result.put("phoneUuid", jsonObject.getString("phoneUuid"));
						}
						//企业 获取企业信息
						if (jsonObject.has("name")) {
							result.put("name", jsonObject.getString("name"));
						}
						if (jsonObject.has("address")) {
							result.put("address", jsonObject.getString("address"));
						}
						if (jsonObject.has("companyPhone")) {
							result.put("companyPhone", jsonObject.getString("companyPhone"));
						}
						if (jsonObject.has("companyScale")) {
							result.put("companyScale", jsonObject.getString("companyScale"));
						}
						if (jsonObject.has("productBland")) {
							result.put("productBland", jsonObject.getString("productBland"));
						}
						if (jsonObject.has("productFrequency")) {
							result.put("productFrequency", jsonObject.getString("productFrequency"));
						}
						if (jsonObject.has("contactPerson")) {
							result.put("contactPerson", jsonObject.getString("contactPerson"));
						}
						if (jsonObject.has("contactPersonPosition")) {
							result.put("contactPersonPosition", jsonObject.getString("contactPersonPosition"));
						}
						if (jsonObject.has("contactPersonPhone")) {
							result.put("contactPersonPhone", jsonObject.getString("contactPersonPhone"));
						}
						//企业 获取次级用户信息
						if (jsonObject.has("userId")) {
							result.put("userId", jsonObject.getString("userId"));
						}
						if (jsonObject.has("departmentName")) {
							result.put("departmentName", jsonObject.getString("departmentName"));
						}
						//企业 获取水券
						if (jsonObject.has("remainingWaterTickets")) {
							result.put("remainingWaterTickets", jsonObject.getString("remainingWaterTickets"));
						}
						if (jsonObject.has("jobName")) {
							result.put("jobName", jsonObject.getString("jobName"));
						}
						if (jsonObject.has("userName")) {
							result.put("userName", jsonObject.getString("userName"));
						}
						if (jsonObject.has("id")) {
							result.put("id", jsonObject.getString("id"));
						}
						if (jsonObject.has("isFirst")) {
							result.put("isFirst", jsonObject.getString("isFirst"));
						}
						//获取绑定商家
						if (jsonObject.has("isBindBusiness")) {
							result.put("isBindBusiness", jsonObject.getString("isBindBusiness"));
						}
						if (jsonObject.has("bindBusinessId")) {
							result.put("bindBusinessId", jsonObject.getString("bindBusinessId"));
						}
						if (jsonObject.has("businessTitle")) {
							result.put("businessTitle", jsonObject.getString("businessTitle"));
						}
						if (jsonObject.has("contactsPhone")) {
							result.put("contactsPhone", jsonObject.getString("contactsPhone"));
						}
						if (jsonObject.has("contactsPerson")) {
							result.put("contactsPerson", jsonObject.getString("contactsPerson"));
						}
						if (jsonObject.has("contactsAddress")) {
							result.put("contactsAddress", jsonObject.getString("contactsAddress"));
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				result.put("result", "MEMBER_CLOSE");
			}
		}
		
		return result;
	}
	
	/**
	 * 上传个推ID
	 * @return
	 */
	public boolean uploadGeTuiId() {
		// True only for the exact reply SUCCESS; the member id comes from the shared MEMBER_INFO,
		// which must be non-null.
		boolean flag = false;

		String url = FileUtils.getConfigProperty(context, "uploadGeTuiId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);

		String returnStr = HttpRequestUtils.parsedResponseData(url, map);

		if (!StringUtils.isNull(returnStr)) {
			if(returnStr.equals("SUCCESS")) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 退出
	 * 
	 * @return
	 */
	public boolean logOut() {
		boolean flag = false;

		String url = FileUtils.getConfigProperty(context, "logOut");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));

		String returnStr = HttpRequestUtils.parsedResponseData(url, map);

		if (!StringUtils.isNull(returnStr)) {
			// Local state is cleared only after the server confirms with EXIT_SUCCESS; on any
			// other reply the member stays logged in locally and false is returned.
			if (returnStr.equals("EXIT_SUCCESS")) {
				// 清除本地会员信息
				MemberDBHelper memberDBHelper = MemberDBHelper
						.getInstance(context);
				// The stored member row is deleted before the in-memory MEMBER_INFO is set to
				// null, so both copies are gone by the time flag becomes true.
				memberDBHelper.deleteMember();
				MemberConfig.MEMBER_INFO = null;
				// 清除会员地址
				ThreePartyConfig.memberAddress = null;

				// When poiBuilding has a non-empty name, it is copied into mainPoiBuilding and
				// poiBusiness becomes mainBusiness; with an empty name both main values stay as
				// they were.
				if (!ThreePartyConfig.poiBuilding.getBuildingName().equals("")) {
					ThreePartyConfig.mainPoiBuilding.copy(ThreePartyConfig.poiBuilding);
					ThreePartyConfig.mainBusiness = ThreePartyConfig.poiBusiness;
				}

				flag = true;
			}
		}

		return flag;
	}
	
	/**
	 * 绑定商家
	 * @param code
	 * @return
	 */
	public String bindBusiness(String code) {

		String url = FileUtils.getConfigProperty(this.context, "bindBusinessCode");
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
		map.put("businessCode", code);
		map.put("bindType", "business");
		
		String result = HttpRequestUtils.parsedResponseData(url, map);
		// Starts empty and stays empty when the reply is empty, so callers get one of five values:
		// an empty string, closed, business_is_not_exists, failed or success.
		String resultMap = "";
		if (!StringUtils.isNull(result)) {
			if (result.equals("BUSINESS_IS_CLOSED")) {
				resultMap = "closed";
			} else if (result.equals("BUSINESS_IS_NOT_EXISTS")) {
				resultMap = "business_is_not_exists";
			} else if (result.equals("BIND_FAILED")) {
				resultMap = "failed";
			} else {
				try {
					//绑定成功
					resultMap = "success";
					Business business= new Gson().fromJson(result, Business.class);
					//设置会员对象绑定商家
					MemberConfig.MEMBER_INFO.setBindBusinessId(business.getId());
					MemberConfig.MEMBER_INFO.setBusinessTitle(business.getBusinessTitle());
					LogUtils.LOGD(TAG, "绑定商家：商家id ： " + MemberConfig.MEMBER_INFO.getBindBusinessId());
					LogUtils.LOGD(TAG, "绑定商家：商家名称 ： " + MemberConfig.MEMBER_INFO.getBusinessTitle());
				} catch(Exception e) {
					LogUtils.LOGE(TAG, "绑定商家解析异常");
					resultMap = "failed";
					e.printStackTrace();
				}
			}
		}
		return resultMap;
	}
}
