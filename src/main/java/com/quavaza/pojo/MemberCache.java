/*
 * In-memory login record with getters and setters for name, password and login type. Here the type
 * is the LoginPeople enum, whereas MemberCacheEntity holds it as a String.
 */
package com.quavaza.pojo;

/**
 * 本地保存的登录信息：个人会员为手机号，企业会员为登录名和MD5密码
 */
public class MemberCache {

	/** 登录身份，按名称存入数据库 */
	public enum LoginPeople {
		PERSONAL, ENTERPRISE
	}

	private String name;
	private String password;
	private LoginPeople loginPeople;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public LoginPeople getLoginPeople() {
		return loginPeople;
	}

	public void setLoginPeople(LoginPeople loginPeople) {
		this.loginPeople = loginPeople;
	}

	@Override
	public String toString() {
		// Prints the name and login type but leaves out the password.
		return "MemberCache [name=" + name + ", loginPeople=" + loginPeople + "]";
	}
}
