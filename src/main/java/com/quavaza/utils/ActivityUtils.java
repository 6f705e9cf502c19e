package com.quavaza.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.quavaza.config.MemberConfig;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.StringUtils;

public class ActivityUtils {

	/** 是否已登录 */
	public static boolean isLogin() {
		return MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getId() != null
				&& MemberConfig.MEMBER_INFO.getId() > 0;
	}

	/** 是否有可用网络 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 图片地址前缀（配置项 imageDomain），没有 Context 或未配置时为 null */
	public static String getPreImageUrl(Context context) {
		String url = context == null ? null : FileUtils.getConfigProperty(context, "imageDomain");
		return StringUtils.isNull(url) ? null : url;
	}

	/** 屏幕宽度（像素） */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isGPSEnable(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 请求 GPS 注入辅助数据（A-GPS），加快定位 */
	public static void setGpsHelper(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", new Bundle());
		manager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", new Bundle());
	}
}
