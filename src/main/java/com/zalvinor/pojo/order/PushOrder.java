/*
 * Read-only holder for a pass-through push message: all five fields have only getters, and
 * orderId, a primitive int, reads 0 when never set.
 */
package com.zalvinor.pojo.order;

/**
 * 个推透传消息：{title, content, orderId, noticeType, orderType}
 */
public class PushOrder {

	private String title;
	private String content;
	private int orderId;
	private String noticeType;
	private String orderType;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public String getOrderType() {
		return orderType;
	}
}
