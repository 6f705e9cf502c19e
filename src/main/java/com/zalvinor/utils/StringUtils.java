/*
 * Text checks for names, mobile and landline numbers, each treating null, "" and "null" as empty
 * and trimming surrounding spaces before matching, plus a hex MD5 of a string's UTF-8 bytes.
 */
package com.zalvinor.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtils {

	/** 姓名：2-10 个汉字，或 2-20 个英文字母（可含空格和点） */
	private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5·]{2,10}|[a-zA-Z][a-zA-Z .]{1,19})$");

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 固定电话：可带区号（0 开头 3-4 位，可用 - 隔开），7-8 位号码 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[2-9]\\d{6,7}$");

	/** null、"" 和 "null"（配置项缺失时的返回值）都算空 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	public static boolean isName(String str) {
		// Accepts 2-10 Chinese characters or middle dots, or a letter followed by 1-19 letters,
		// spaces or dots, so "Ann B." passes.
		return !isNull(str) && NAME.matcher(str.trim()).matches();
	}

	public static boolean isMobileNum(String str) {
		// The second digit must be 3-9, so 12800000000 fails even though it has 11 digits.
		return !isNull(str) && MOBILE.matcher(str.trim()).matches();
	}

	public static boolean isPhoneNum(String str) {
		// For 0571-87000001, "0571-" is the optional area code and 87000001 the 7-8 digit number,
		// whose first digit must be 2-9.
		return !isNull(str) && PHONE.matcher(str.trim()).matches();
	}

	/** UTF-8 文本的 MD5，32 位小写十六进制 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0-255, so each byte prints as two hex digits: byte -16 becomes
				// 240, printed as "f0".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must supply MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
