/*
 * Plain serializable bean for one merchant listing's display data. Every field is private and is
 * reached only through a getter and setter that store and return the value exactly as given. There
 * is no validation, and no derived or computed value. Unset fields keep Java defaults: 0 for the
 * numbers and null for the strings.
 */
package com.zalvinor.pojo.business;

import java.io.Serializable;

public class Business implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * altering it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4861241351239680951L;
	private int id;
	/**
	 * Stored as passed in; the class applies no unit or rounding and never computes it itself.
	 */
	private double distance;
	private String businessTitle;
	/**
	 * Times are kept as free text rather than a time type, so nothing here parses, compares or
	 * orders them; the same holds for responseTime.
	 */
	private String arrivalTime;				// 送达时间
	private double compositeScore;			// 综合评分
	/**
	 * An int, so a fractional rate must be rounded or scaled by the caller before it is set.
	 */
	private int goodCommentAverage;			// 好评率
	private int commentCount;				// 评论总数
	private String businessLogo;
	private String responseTime;			// 响应时间
	private String businessAdvantage;		// 商家优势
	/**
	 * A raw double with no currency scale applied; 0.0 is what an unset price reads as.
	 */
	private double sendPrice;				// 起送价格
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getBusinessTitle() {
		return businessTitle;
	}
	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public double getCompositeScore() {
		return compositeScore;
	}
	public void setCompositeScore(double compositeScore) {
		this.compositeScore = compositeScore;
	}
	public int getGoodCommentAverage() {
		return goodCommentAverage;
	}
	public void setGoodCommentAverage(int goodCommentAverage) {
		this.goodCommentAverage = goodCommentAverage;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getBusinessLogo() {
		return businessLogo;
	}
	public void setBusinessLogo(String businessLogo) {
		this.businessLogo = businessLogo;
	}
	public String getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(String responseTime) {
		this.responseTime = responseTime;
	}
	public String getBusinessAdvantage() {
		return businessAdvantage;
	}
	public void setBusinessAdvantage(String businessAdvantage) {
		this.businessAdvantage = businessAdvantage;
	}
	public double getSendPrice() {
		return sendPrice;
	}
	public void setSendPrice(double sendPrice) {
		this.sendPrice = sendPrice;
	}
	
	
}
