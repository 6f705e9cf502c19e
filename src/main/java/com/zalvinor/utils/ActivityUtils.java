/*
 * Static helpers shared by the screens: network, GPS and login checks, dp-to-pixel conversion,
 * turning a Base64 voice clip into a temporary file and removing it again, and reading the last
 * saved location into an Address. Login state comes from the static MemberConfig.MEMBER_INFO, so
 * isLogin reflects whichever member was last assigned there.
 */
package com.zalvinor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.pojo.member.Address;

public class ActivityUtils {

	private static final String TAG = LogUtils.makeLogTag(ActivityUtils.class.getSimpleName());

	/** 是否有可用网络 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The system service can be absent, so a null manager and no active network both give
		// false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 是否已登录 */
	public static boolean isLogin() {
		// A member counts as signed in only with a positive id; a null member, a null id or 0 all
		// give false.
		return MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getId() != null
				&& MemberConfig.MEMBER_INFO.getId() > 0;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把 Base64 的语音写成临时文件，返回其路径；失败返回 "" */
	public static String executeSound(String voiceCode) {
		if (StringUtils.isNull(voiceCode)) {
			return "";
		}
		try {
			// The file goes to the default temp directory under a random name ending in .3gpp;
			// callers remove it with deleteSoundFile.
			File file = File.createTempFile("voice", ".3gpp");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(Base64.decode(voiceCode, Base64.DEFAULT));
			} finally {
				// Closed in finally so the stream is released even when the write fails.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtils.LOGE(TAG, "executeSound " + e);
		} catch (IllegalArgumentException e) {
			// Base64.decode throws IllegalArgumentException on malformed input, which ends here
			// with the empty-path result.
			LogUtils.LOGE(TAG, "executeSound " + e);
		}
		return "";
	}

	public static void deleteSoundFile(String path) {
		if (!StringUtils.isNull(path)) {
			// The boolean result of delete is ignored, so a missing file is not reported.
			new File(path).delete();
		}
	}

	public static boolean isGPSEnable(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** 请求 GPS 注入辅助数据（A-GPS），加快定位 */
	public static void setGpsHelper(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			manager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", new Bundle());
			manager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", new Bundle());
		} catch (SecurityException e) {
			// 需要 ACCESS_LOCATION_EXTRA_COMMANDS 权限
			LogUtils.LOGE(TAG, "setGpsHelper " + e);
		}
	}

	/** 读出 LoadAppActivity 存下的上次定位（location_xml_name），缺的项为 "" */
	public static Address readLocationInfo(Context context) {
		// Each missing key reads as the empty string rather than null.
		SharedPreferences sp = context.getSharedPreferences("location_xml_name", Context.MODE_PRIVATE);
		Address address = new Address();
		address.setProvince(sp.getString("location_province", ""));
		address.setCity(sp.getString("location_city", ""));
		address.setDistrict(sp.getString("location_district", ""));
		address.setStreet(sp.getString("location_street", ""));
		address.setStreetNum(sp.getString("location_street_num", ""));
		address.setFullAddress(sp.getString("location_address", ""));
		return address;
	}

	/** config.properties 中的地址前缀 */
	public static String getUrlPrefixUrl(Context context, String key) {
		return FileUtils.getConfigProperty(context, key);
	}
}
