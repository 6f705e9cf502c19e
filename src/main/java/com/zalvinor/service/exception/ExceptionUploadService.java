/*
 * Sends a CustomException report to a server: the URL is read from app configuration under
 * "uploadException", and the device model, OS version, app version, description and date are
 * posted as named form parameters.
 */
package com.zalvinor.service.exception;

import android.content.Context;

import com.zalvinor.pojo.exception.CustomException;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常上传
 *
 */
public class ExceptionUploadService {

	private Context context;

	public ExceptionUploadService(Context c) {
		context = c;
	}

	/**
	 * 异常信息上传
	 * 
	 * @param customException
	 */
	public void uploadException(CustomException customException) {
		String url = FileUtils.getConfigProperty(context,
				"uploadException");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("addException_mobileType",
				customException.getMobileType());
		paramsMap.put("addException_operationVersion",
				customException.getOperationVersion());
		paramsMap.put("addException_appVersion", customException.getAppVersion());
		paramsMap.put("addException_description", customException.getDescription());
		paramsMap.put("addException_date", customException.getDate());
		// The response is discarded, so callers get no signal of whether the upload reached the
		// server.
		HttpRequestUtils.parsedResponseData(url, paramsMap);
	}
}
