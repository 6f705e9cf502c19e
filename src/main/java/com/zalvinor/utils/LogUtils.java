/*
 * Builds prefixed log tags and writes through android.util.Log; String.valueOf turns a null
 * message into the text "null" instead of failing.
 */
package com.zalvinor.utils;

import android.util.Log;

/**
 * 日志工具：统一的 TAG 前缀，消息为 null 时也能打印
 */
public class LogUtils {

	private static final String PREFIX = "rc_";

	private static final int MAX_TAG_LENGTH = 23;

	public static String makeLogTag(String str) {
		String tag = PREFIX + str;
		// Tags longer than 23 characters are cut: rc_MultiSwipeRefreshLayout has 26 and keeps only
		// its first 23.
		return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
	}

	public static void LOGD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void LOGE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
