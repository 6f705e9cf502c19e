/*
 * Formats dates as relative Chinese labels and builds the half-hour slot list for a booking time
 * picker. parseDate and getCompleteTime turn a date into "今天", "昨天", "前天" or a month-day text.
 * newT anchors the configured start, end and blocked times to concrete days through getDate and
 * getInvalidDate, moves a "now" baseline forward past the blocked window, and marks each 30-minute
 * slot selectable only when it lies far enough after that baseline. Every method builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.zalvinor.utils;

import android.annotation.SuppressLint;

import com.zalvinor.control.fragment.date.ChooseTimeFragment.TimeSelected;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

	private static final String TAG = LogUtils.makeLogTag(TimeUtils.class.getSimpleName());

	/**
	 * 解析时间
	 * 
	 * @param createTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String parseDate(String createTime) {

		// createTime must start with yyyy-MM-dd; parse ignores trailing text, so a time after a
		// space is accepted. Unparseable input or a missing month or day part returns null.
		String result;

		try {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			long create = sdf.parse(createTime).getTime();

			Calendar now = Calendar.getInstance();

			// ms is the time since today's midnight, so ms_now is today's midnight plus the
			// current millisecond. At 10:00, ms is 36,000,000: today gives a difference near 0
			// (today), yesterday about 86,400,000, under 122,400,000 (yesterday), two days back
			// 172,800,000, under 208,800,000 (day before), and three days back 259,200,000 falls
			// to the month-day branch. A future date gives a negative difference and also reads as
			// today.
			long ms = (now.get(Calendar.HOUR_OF_DAY) * 3600
					+ now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND)) * 1000;

			long ms_now = now.getTimeInMillis() - ms;

			if (ms_now - create < ms) {
				result = "今天 ";
			} else if (ms_now - create < ms + 1000 * 60 * 60 * 24) {
				result = "昨天 ";
			} else if (ms_now - create < ms + 1000 * 60 * 60 * 24 * 2) {
				result = "前天 ";
			} else {
				// Month and day text are copied unchanged from the input, so zero padding is kept.
				String temp = createTime.split(" ")[0];

				String[] timeStrs = temp.split("-");

				// MM月DD日
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(timeStrs[1]);
				sBuffer.append("月");
				sBuffer.append(timeStrs[2]);
				sBuffer.append("日");
				result = sBuffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;

	}
	
	/**
	 * 时间列表数据
	 * @param currentDate 选择的时间
	 * @param startTimeStr 开始时间
	 * @param endTimeStr	结束时间
	 * @param invalidStartStr 不可预约时间start
	 * @param invalidEndStr 不可预约时间end
	 * @param leadHours
	 * @return
	 */
	public static List<TimeSelected> newT(Date currentDate, String startTimeStr,String endTimeStr,
			String invalidStartStr,String invalidEndStr,
			int leadHours) {
		
		// The time string must hold no pattern letters, e.g. "08:00", so it is emitted as literal
		// text: formatting currentDate gives its date followed by "08:00", which getDate parses
		// back as that day at 08:00. The blocked window's bounds use the same trick but on today's
		// date.
		SimpleDateFormat startDateFormat = new SimpleDateFormat("yyyy/MM/dd "+startTimeStr, Locale.CHINA);
		SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd "+endTimeStr, Locale.CHINA);
		
		Date startDate = getDate(startDateFormat,currentDate);
		Date endDate = getDate(endDateFormat,currentDate);
		
		Date nowDate = new Date();
		
		SimpleDateFormat startInvalidDateFormat = new SimpleDateFormat("yyyy/MM/dd "+invalidStartStr, Locale.CHINA);
		SimpleDateFormat endInvalidDateFormat = new SimpleDateFormat("yyyy/MM/dd "+invalidEndStr, Locale.CHINA);
		
		Date startInvalidDate = getInvalidDate(startInvalidDateFormat);
		Date endInvalidDate = getInvalidDate(endInvalidDateFormat);
		
		// Before today's blocked window ends, the baseline moves to its end, so no slot less than
		// leadHours after that end is selectable.
		if(nowDate.before(endInvalidDate)){//过期时间
			nowDate = endInvalidDate;
		}
		
		// When today's blocked window has started and the selected day is tomorrow, the baseline
		// becomes that day's start time: start 08:00 with leadHours 2 makes 10:00 the first
		// selectable slot.
		if(nowDate.after(startInvalidDate)&&isSecondDate(currentDate)){//无效不可预约时长段
			nowDate = new Date(startDate.getTime());
		}
		
		long nowTimelong = nowDate.getTime();

		List<TimeSelected> list = new ArrayList<TimeSelected>();

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
		// Slots run from start to end inclusive in 30-minute steps: start 08:00 and end 10:00 give
		// five slots, 08:00 through 10:00. An end before the start yields an empty list.
		while (startDate.getTime() <= endDate.getTime()) {
			String str = dateFormat.format(startDate);
			String str2 = dateFormat2.format(startDate);
			
			TimeSelected timeSelected = new TimeSelected();
			//格式化后的时间
			timeSelected.str = str;
			timeSelected.str2 = str2;
			
			LogUtils.LOGD(TAG, "str " + str);
			LogUtils.LOGD(TAG, "str2 " + str2 );
			// A slot is selectable only if it starts at least leadHours hours after the
			// baseline, e.g. 2 gives 7,200,000 ms. The product is an int and overflows above 596
			// hours.
			if (startDate.getTime()>=1000*60*60*leadHours+nowTimelong) {
				timeSelected.isVisiable = true;
			} else {
				timeSelected.isVisiable = false;
			}
			list.add(timeSelected);

			startDate = new Date(startDate.getTime() + 1000*60*30);//30分钟一个跳转
		}
		
		for (TimeSelected timeSelected : list) {
			LogUtils.LOGD(TAG, timeSelected.str+"--"+timeSelected.isVisiable);
		}
		
		return list;
	}
	
	/**
	 * Truncates today and the selected date to midnight by formatting and reparsing with a
	 * date-only pattern, then returns true only when the selected day is exactly 86,400,000 ms
	 * after today. A parse failure returns false.
	 */
	private static boolean isSecondDate(Date currentDate) {//判断选择的日期是不是明天
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
		Date nowDate = new Date();
		try {
			Date d1 = dateFormat.parse(dateFormat.format(nowDate));
			Date d2 = dateFormat.parse(dateFormat.format(currentDate));
			if(d1.getTime()==d2.getTime()-1000L*60*60*24){
				return true;
			}else{
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Formats currentDate with a pattern whose time part is literal text and reparses it as
	 * yyyy/MM/dd HH:mm, giving that day at the embedded time; a text that does not parse returns
	 * null.
	 */
	public static Date getDate(SimpleDateFormat simpleDateFormat,Date currentDate){//格式化选择的时间
		String string = simpleDateFormat.format(currentDate);
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
		Date date = null;
		try {
			date = simpleDateFormat2.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * Works like getDate but always anchors the embedded time to the current day.
	 */
	public static Date getInvalidDate(SimpleDateFormat simpleDateFormat){//格式化不可预约时间时间段
		String string = simpleDateFormat.format(new Date());
		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
		Date date = null;
		try {
			date = simpleDateFormat2.parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	/**
	 * 获取初始时间，带年月日的时间
	 * @return
	 */
	public static String getCurrentTime(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
		return 	simpleDateFormat.format(new Date());
	}

	/**
	 * 解析时间日期
	 * @param targetDate
	 * @return
	 */
	public static String getCompleteTime(Date targetDate) {
		// Null input returns null before any formatting. Same day gives "今天 HH:mm", one or two
		// days earlier give "昨天" or "前天", and anything else gives month and day, prefixed by the
		// year only when the target lies in an earlier year.
		StringBuffer lastOperatTime = new StringBuffer("");
		
		if (targetDate == null) {
			return null;
		}
		
		Date now = new Date();
		String nowDate1 = new SimpleDateFormat("yyyy-MM-dd").format(now);// 获取当前日期，均不拼接时分和秒
		String lastOperatDate1 = new SimpleDateFormat("yyyy-MM-dd").format(targetDate);// 获取操作日期
		// 上次操作具体时分
		String lastOperatDate2 = new SimpleDateFormat("HH:mm").format(targetDate);

		// The numbers are parsed from formatted text, so leading zeros are dropped and month "03"
		// prints as 3.
		Integer nowYear = Integer.parseInt(nowDate1.split("\\-")[0]);
		Integer nowMouth = Integer.parseInt(nowDate1.split("\\-")[1]);
		Integer nowDay = Integer.parseInt(nowDate1.split("\\-")[2]);

		Integer lastOperatYear = Integer.parseInt(lastOperatDate1.split("\\-")[0]);
		Integer lastOperatMouth = Integer.parseInt(lastOperatDate1.split("\\-")[1]);
		Integer lastOperatDay = Integer.parseInt(lastOperatDate1.split("\\-")[2]);

		// 同一天
		if ((nowYear - lastOperatYear == 0)
				&& (nowMouth - lastOperatMouth == 0)
				&& (nowDay - lastOperatDay == 0)) {
			lastOperatTime.append("今天");
			lastOperatTime.append(" "	+ lastOperatDate2);
		}
		// 昨天
		else if ((nowYear - lastOperatYear == 0)
				&& (nowMouth - lastOperatMouth == 0)
				&& (nowDay - lastOperatDay == 1)) {
			lastOperatTime.append("昨天");
			lastOperatTime.append(" "	+ lastOperatDate2);
		}
		// 前天
		else if ((nowYear - lastOperatYear == 0)
				&& (nowMouth - lastOperatMouth == 0)
				&& (nowDay - lastOperatDay == 2)) {
			lastOperatTime.append("前天");
			lastOperatTime.append(" "	+ lastOperatDate2);
		}
		// 其他
		else {
			// 操作日期今年以外
			if (nowYear - lastOperatYear > 0) {
				lastOperatTime.append(lastOperatYear + "年");
			}
			lastOperatTime.append(lastOperatMouth + "月" + lastOperatDay + "日");
			lastOperatTime.append(" "	+ lastOperatDate2);
		}

		return String.valueOf(lastOperatTime);
	}
}
