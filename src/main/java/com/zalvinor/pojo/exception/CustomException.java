/*
 * Plain bean for an error report to upload. It holds five strings (mobileType, operationVersion,
 * appVersion, description, date) that are set and read one by one, with no validation, so any of
 * them may be null.
 */
package com.zalvinor.pojo.exception;

/**
 * 上传到服务器的异常信息
 */
public class CustomException {

	private String mobileType;

	private String operationVersion;

	private String appVersion;

	private String description;

	/**
	 * date is a string rather than a Date, so its format is whatever the caller wrote.
	 */
	private String date;

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getOperationVersion() {
		return operationVersion;
	}

	public void setOperationVersion(String operationVersion) {
		this.operationVersion = operationVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
