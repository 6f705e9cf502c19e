/*
 * Carries only the send-order reply's result string, read through getResult.
 */
package com.zalvinor.pojo.order;

/**
 * 下单结果（bianSendOrder2 的回复）：{result: "SEND_SUCCESS"…}
 */
public class OrderState {

	private String result;

	public String getResult() {
		return result;
	}
}
