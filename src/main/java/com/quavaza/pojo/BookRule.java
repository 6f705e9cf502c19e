/*
 * Holds one booking rule as a serializable value: an id, four time strings, two integer settings
 * and a type id. All of them are set through a single eight-argument constructor and exposed by
 * plain getters and setters. The time fields are kept as raw strings, and nothing here parses,
 * orders or validates them.
 */
package com.quavaza.pojo;

import java.io.Serializable;

public class BookRule implements Serializable {
	/**
	 * Fixed so that Java serialization can still read stored instances after compatible edits;
	 * changing it makes previously serialized rules unreadable.
	 */
	private static final long serialVersionUID = 7464337810007106175L;
	private int id;
	private String startTime;
	private String endTime;
	private String invalidStartTime;
	private String invalidEndTime;
	private int beforeHour;
	private int day;
	private int typeId;

	/**
	 * After id come four adjacent String and three int parameters, so swapped arguments of the
	 * same type compile without error; check each call against the field order.
	 */
	public BookRule(int id, String startTime, String endTime,
			String invalidStartTime, String invalidEndTime, int beforeHour,
			int day, int typeId) {
		super();
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.invalidStartTime = invalidStartTime;
		this.invalidEndTime = invalidEndTime;
		this.beforeHour = beforeHour;
		this.day = day;
		this.typeId = typeId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInvalidStartTime() {
		return invalidStartTime;
	}

	public void setInvalidStartTime(String invalidStartTime) {
		this.invalidStartTime = invalidStartTime;
	}

	public String getInvalidEndTime() {
		return invalidEndTime;
	}

	public void setInvalidEndTime(String invalidEndTime) {
		this.invalidEndTime = invalidEndTime;
	}

	public int getBeforeHour() {
		return beforeHour;
	}

	public void setBeforeHour(int beforeHour) {
		this.beforeHour = beforeHour;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	@Override
	public String toString() {
		return "BookRule [id=" + id + ", startTime=" + startTime + ", endTime="
				+ endTime + ", invalidStartTime=" + invalidStartTime
				+ ", invalidEndTime=" + invalidEndTime + ", beforeHour="
				+ beforeHour + ", day=" + day + ", typeId=" + typeId + "]";
	}

}
