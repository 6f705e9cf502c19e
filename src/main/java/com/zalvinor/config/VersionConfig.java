package com.zalvinor.config;

import java.util.List;

/**
 * 版本升级信息
 */
public class VersionConfig {

	/** 升级类型：0 无需升级，1 强制升级，2 建议升级 */
	public static Integer UPDATE_TYPE = 0;

	/** 新版安装包地址（配置项 forNewApk） */
	public static String UPDATE_APK_URL;

	public static String OLD_VERSION_NUM;

	public static String NEW_VERSION_NUM;

	public static List<String> UPDATE_INFO;

	/** 未配置 forApkVersion 时的版本接口：无固定地址，由 config.properties 给出 */
	public static String RADIUS_VERSION_URL;
}
