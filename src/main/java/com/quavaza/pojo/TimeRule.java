/*
 * Describes a day's schedule as public mutable fields. A TimeRule holds a day label, a press flag
 * and a list of ServerTime slots, each with a FullTime start and end string.
 */
package com.quavaza.pojo;

import java.util.List;

public class TimeRule {

	public String day;
	public boolean isPress;
	public List<ServerTime> tpList;

	public static class FullTime {
		public String startTime;
		public String endTime;

		@Override
		public String toString() {
			return "FullTime [startTime=" + startTime + ", endTime=" + endTime
					+ "]";
		}

	}

	public static class ServerTime {
		public String status;
		public String timeDesc;

		public FullTime fulDate;
		public boolean isPress;

		@Override
		public String toString() {
			return "ServerTime [status=" + status + ", timeDesc=" + timeDesc
					+ ", fulDate=" + fulDate + ", isPress=" + isPress + "]";
		}
	}

	/**
	 * Printing tpList calls each ServerTime's toString, which in turn prints its FullTime.
	 */
	@Override
	public String toString() {
		return "TimeRule [day=" + day + ", tpList=" + tpList + ", isPress="
				+ isPress + "]";
	}
}
