/*
 * Stores one member delivery address: contact, city, building, the linked business and its
 * contacts, a free-text description, a status, coordinates and two usage flags. Besides plain
 * accessors it offers a shallow clone and a toString for logging. PoiBuilding.transform reads its
 * city, building name, description and coordinates.
 */
package com.quavaza.pojo.member;

import java.io.Serializable;

/**
 * 会员收货地址。use 为当前正在使用，prevUse 为上次使用
 */
public class MemberAddress implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * The address id is a Long while memberId, cityId, buildingId and businessId are Integer; all
	 * are null until set.
	 */
	private Long id;
	private String contactsPerson;
	private String contactsPhone;
	private Integer cityId;
	private String cityName;
	private Integer buildingId;
	private String buildingName;
	private Integer businessId;
	private String businessTitle;
	private String businessContactsPerson;
	private String businessContactsPhone;
	private String addressDesc;
	private Integer memberId;
	private String addressStatus;
	/**
	 * Primitive flags, so a new address starts with both false rather than null.
	 */
	private boolean use;
	private boolean prevUse;
	/**
	 * Boxed coordinates, so a missing position stays null rather than 0; unboxing them for
	 * arithmetic fails while they are null.
	 */
	private Double lat;
	private Double lng;

	/**
	 * Object.clone gives a field-by-field shallow copy. Every field here is primitive or an
	 * immutable type, so the copy can be changed without touching the original, and since the
	 * class is Cloneable the exception is not raised here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContactsPerson() {
		return contactsPerson;
	}

	public void setContactsPerson(String contactsPerson) {
		this.contactsPerson = contactsPerson;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public Integer getBuildingId() {
		return buildingId;
	}

	public void setBuildingId(Integer buildingId) {
		this.buildingId = buildingId;
	}

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getBusinessContactsPerson() {
		return businessContactsPerson;
	}

	public void setBusinessContactsPerson(String businessContactsPerson) {
		this.businessContactsPerson = businessContactsPerson;
	}

	public String getBusinessContactsPhone() {
		return businessContactsPhone;
	}

	public void setBusinessContactsPhone(String businessContactsPhone) {
		this.businessContactsPhone = businessContactsPhone;
	}

	public String getAddressDesc() {
		return addressDesc;
	}

	public void setAddressDesc(String addressDesc) {
		this.addressDesc = addressDesc;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public String getAddressStatus() {
		return addressStatus;
	}

	public void setAddressStatus(String addressStatus) {
		this.addressStatus = addressStatus;
	}

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public boolean isPrevUse() {
		return prevUse;
	}

	public void setPrevUse(boolean prevUse) {
		this.prevUse = prevUse;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	/**
	 * Leaves out buildingId, addressStatus and the two business contact fields, so log lines do
	 * not show them.
	 */
	@Override
	public String toString() {
		return "MemberAddress [id=" + id + ", contactsPerson=" + contactsPerson + ", contactsPhone=" + contactsPhone
				+ ", cityId=" + cityId + ", cityName=" + cityName + ", buildingName=" + buildingName + ", businessId="
				+ businessId + ", businessTitle=" + businessTitle + ", addressDesc=" + addressDesc + ", memberId="
				+ memberId + ", use=" + use + ", prevUse=" + prevUse + ", lat=" + lat + ", lng=" + lng + "]";
	}
}
