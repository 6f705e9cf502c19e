/*
 * Reads and records a one-time flag, such as whether a guide screen was shown, in a private
 * SharedPreferences file whose file name and key are both varName. A null varName reads as false
 * and writes nothing.
 */
package com.zalvinor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

	/**
	 * 是否展示了引导页
	 * @param context
	 * @param varName 变量名
	 * @return
	 */
	public static boolean isReadGuide(Context context, String varName) {
		boolean isRead = false;
		if (varName != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					varName, Context.MODE_PRIVATE);
			isRead = sharedPreferences.getBoolean(varName, false);
		}
		return isRead;
	}

	/**
	 * 标记已展示引导页
	 * @param context
	 * @param varName 变量名
	 */
	public static void readGuide(Context context, String varName) {
		if (varName != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					varName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(varName, true);
			// commit writes the flag before returning, so later isReadGuide calls see true.
			editor.commit();
		}
	}
	
}
