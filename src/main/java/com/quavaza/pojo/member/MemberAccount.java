/*
 * Holds one nullable balance, readable only through its getter.
 */
package com.quavaza.pojo.member;

/**
 * 会员账户：{balance}
 */
public class MemberAccount {

	private Double balance;

	public Double getBalance() {
		return balance;
	}
}
