/*
 * Keeps global mutable state for the logged-in member, the phone's position and location text, its
 * identifier, and an order-reload flag.
 */
package com.zalvinor.config;

import com.zalvinor.pojo.member.MemberInfo;

/**
 * 会员与手机的全局信息
 */
public class MemberConfig {

	/** 登录的会员，未登录为 null */
	public static MemberInfo MEMBER_INFO;

	/** 手机经纬度，未定位为 null */
	public static Double PHONE_LAT;

	public static Double PHONE_LNG;

	public static String PHONE_UUID;

	/** 定位得到的地址 */
	public static String PHONE_ADDRESS_INFO;

	public static String PHONE_PROVINCE;

	public static String PHONE_CITY;

	public static String PHONE_DISTRICT;

	public static String PHONE_STREET;

	public static String PHONE_STREET_NUM;

	/** 订单有变（登录、注销、下单），订单列表需要重新加载 */
	public static boolean isNeedChangeOrder;
}
