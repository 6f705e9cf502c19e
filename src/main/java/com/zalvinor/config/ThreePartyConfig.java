package com.zalvinor.config;

/**
 * 第三方（个推）信息
 */
public class ThreePartyConfig {

	/** 个推 clientId */
	public static String USER_APP_GETUI_CLIENT_ID;

	/** clientId 是否已上传到服务器："true"/"false" */
	public static String JUDGE_CLIENT_ID_ISSUCCESS;
}
