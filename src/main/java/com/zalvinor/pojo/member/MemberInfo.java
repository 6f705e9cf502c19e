/*
 * Serializable member bean, so it can travel in intents and bundles. It holds id, card number,
 * phone, login state and a sort value; the sort value can be set but has no getter here.
 */
package com.zalvinor.pojo.member;

import java.io.Serializable;

/**
 * 会员信息：{id, memberCard, phone}；logState 为 "login"/"logout"
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a value missing from the data stays null rather than 0.
	 */
	private Integer id;
	private Integer memberCard;
	/**
	 * Sent with each water order as memberLoginPhone.
	 */
	private String phone;
	private String logState;
	private String memberSort;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMemberCard() {
		return memberCard;
	}

	public void setMemberCard(Integer memberCard) {
		this.memberCard = memberCard;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLogState() {
		return logState;
	}

	public void setLogState(String logState) {
		this.logState = logState;
	}

	public void setMemberSort(String memberSort) {
		this.memberSort = memberSort;
	}
}
