package com.quavaza.utils;

import com.zalvinor.utils.StringUtils;

/**
 * MD5 加密（企业登录密码），与 StringUtils.getMD5 结果相同，登录和修改密码才能对上
 */
public class MyMD5Util {

	/** UTF-8 文本的 MD5，32 位小写十六进制 */
	public static String md5(String str) {
		return StringUtils.getMD5(str);
	}
}
