/*
 * Mutable address bean with a getter and setter for each field, filled from the local address
 * table or from location data. It does not implement Serializable, so screens pass its id and
 * userTimes rather than the object itself.
 */
package com.zalvinor.pojo.member;

/**
 * 收货地址（本地地址表的一行，或定位信息）
 */
public class Address {

	/**
	 * The key used by AddressUtils.queryAddressById; WaterActivity treats -1 as no id.
	 */
	private int id;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNum;
	private String name;
	private String phone;
	/**
	 * The text shown on screen and sent as the order's address; the parts above go out separately
	 * as province, city, district and street.
	 */
	private String fullAddress;
	/**
	 * Carried with a failed order to the failure screen, alongside the id.
	 */
	private int userTimes;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNum() {
		return streetNum;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public int getUserTimes() {
		return userTimes;
	}

	public void setUserTimes(int userTimes) {
		this.userTimes = userTimes;
	}
}
