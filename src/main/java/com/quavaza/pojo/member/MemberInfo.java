/*
 * Holds one member's profile as a serializable object: identity and login fields, contact and
 * company details, balance, water-ticket count, the bound business and the LoginPeople value. Many
 * fields have only setters, so in this class their values are written and read back only when the
 * object is serialized. ActivityUtils.isLogin treats a member as logged in only when id is
 * non-null and above zero.
 */
package com.quavaza.pojo.member;

import com.google.gson.annotations.SerializedName;
import com.quavaza.pojo.MemberCache.LoginPeople;

import java.io.Serializable;

/**
 * 会员信息（个人会员或企业会员），loginPeople 由登录方式决定
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer memberCard;
	private String memberType;
	private String bindPhone;
	private String name;
	private String address;
	private String loginName;
	/**
	 * The login password is kept exactly as it was set; this class does not hash or clear it.
	 */
	private String loginPwd;
	private String status;
	/**
	 * Nullable balance; unboxing it for arithmetic fails while it was never set.
	 */
	private Double balance;
	private String companyPhone;
	private String companyScale;
	private String productBland;
	private String productFrequency;
	/**
	 * Gson maps the JSON key remainingWaterTickets to this field in both directions, so the name
	 * waterTickets never appears in the JSON.
	 */
	@SerializedName("remainingWaterTickets")
	private Integer waterTickets;
	private String contactPerson;
	private String contactPersonPosition;
	private String contactPersonPhone;
	private Integer userId;
	private String departmentName;
	private String jobName;
	private String userName;
	private String phoneUuid;
	/**
	 * bindBusinessId and businessTitle are set independently; nothing here keeps them consistent.
	 */
	private Integer bindBusinessId;
	private String businessTitle;
	/**
	 * Not derived from any other field; it holds whatever setLoginPeople last stored.
	 */
	private LoginPeople loginPeople;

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

	/**
	 * memberType, status, companyScale, productBland, productFrequency, waterTickets, userId,
	 * departmentName, jobName, userName and phoneUuid have setters but no getters in this class.
	 */
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public void setProductBland(String productBland) {
		this.productBland = productBland;
	}

	public void setProductFrequency(String productFrequency) {
		this.productFrequency = productFrequency;
	}

	public void setWaterTickets(Integer waterTickets) {
		this.waterTickets = waterTickets;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPersonPosition() {
		return contactPersonPosition;
	}

	public void setContactPersonPosition(String contactPersonPosition) {
		this.contactPersonPosition = contactPersonPosition;
	}

	public String getContactPersonPhone() {
		return contactPersonPhone;
	}

	public void setContactPersonPhone(String contactPersonPhone) {
		this.contactPersonPhone = contactPersonPhone;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPhoneUuid(String phoneUuid) {
		this.phoneUuid = phoneUuid;
	}

	public Integer getBindBusinessId() {
		return bindBusinessId;
	}

	public void setBindBusinessId(Integer bindBusinessId) {
		this.bindBusinessId = bindBusinessId;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public LoginPeople getLoginPeople() {
		return loginPeople;
	}

	public void setLoginPeople(LoginPeople loginPeople) {
		this.loginPeople = loginPeople;
	}
}
