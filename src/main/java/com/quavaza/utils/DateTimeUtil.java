package com.quavaza.utils;

import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtil {

	private static final DateTimeUtil instance = new DateTimeUtil();

	/** 单位 0 秒、1 分、2 时、3 天对应的毫秒数 */
	private static final long[] UNIT_MILLIS = { 1000L, 60 * 1000L, 3600 * 1000L, 24 * 3600 * 1000L };

	private DateTimeUtil() {
	}

	public static DateTimeUtil getInstance() {
		return instance;
	}

	/** end 与 start 之差，按 unit 计（不足一个单位的部分舍去） */
	public long getCompareValue(Date start, Date end, int unit) {
		return (end.getTime() - start.getTime()) / UNIT_MILLIS[unit];
	}
}
