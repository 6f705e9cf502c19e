/*
 * Sends one error report to the server by copying the device type, OS version, app version,
 * description and date from a CustomException into form fields and posting them to the
 * uploadException URL. The server reply is not read, so the caller gets no success signal.
 */
package com.quavaza.service.exception;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.zalvinor.pojo.exception.CustomException;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ExceptionUploadService {
	private Context context;
	
	public ExceptionUploadService(Context context){
		this.context = context;
	}
	
	public void uploadException(CustomException customException) {
		String url = FileUtils.getConfigProperty(context, "uploadException");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("addException_mobileType", customException.getMobileType());
		paramsMap.put("addException_operationVersion", customException.getOperationVersion());
		paramsMap.put("addException_appVersion", customException.getAppVersion());
		paramsMap.put("addException_description", customException.getDescription());
		paramsMap.put("addException_date", customException.getDate());
		
		// The phone number is attached only for a logged-in member with a bound phone; otherwise a
		// fixed placeholder text is sent.
		if(ActivityUtils.isLogin() && !StringUtils.isNull(MemberConfig.MEMBER_INFO.getBindPhone()))
			paramsMap.put("addException_phone", MemberConfig.MEMBER_INFO.getBindPhone());
		else
			paramsMap.put("addException_phone", "暂无");
		
		HttpRequestUtils.parsedResponseData(url, paramsMap);
	}
}
