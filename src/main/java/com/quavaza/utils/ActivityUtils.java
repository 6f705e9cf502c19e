/*
 * Adds app-level helpers on top of the shared ActivityUtils: a login check against the global
 * member, the configured image URL prefix, and the screen width in pixels.
 */
package com.quavaza.utils;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.StringUtils;

/** 网络、dp 换算和 GPS 的方法用 com.zalvinor 的同名类 */
public class ActivityUtils extends com.zalvinor.utils.ActivityUtils {

	/** 是否已登录 */
	public static boolean isLogin() {
		return MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getId() != null
				&& MemberConfig.MEMBER_INFO.getId() > 0;
	}

	/** 图片地址前缀（配置项 imageDomain），没有 Context 或未配置时为 null */
	public static String getPreImageUrl(Context context) {
		// A null context short-circuits to null, and any value StringUtils.isNull rejects is also
		// returned as null.
		String url = context == null ? null : FileUtils.getConfigProperty(context, "imageDomain");
		return StringUtils.isNull(url) ? null : url;
	}

	/** 屏幕宽度（像素） */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
