package com.quavaza.config;

import com.quavaza.pojo.member.MemberInfo;

/**
 * 登录会员信息
 */
public class MemberConfig {

	/** 当前登录会员，未登录为 null */
	public static MemberInfo MEMBER_INFO;

	/** 验证码倒计时是否进行中 */
	public static boolean isCounting;

	/** 离开登录页前倒计时已走过的秒数 */
	public static long interval;

	/** 上次发送验证码的手机号 */
	public static String loginPhone = "";

	/** 当前选中的收货地址id */
	public static int memberAddressId;
}
