// Stand-in for the Baidu location SDK: one location fix with its address parts.
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;
	private final String province, city, district, street, streetNumber;

	public BDLocation(double latitude, double longitude, String province, String city,
			String district, String street, String streetNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	/** The address parts joined, e.g. 浙江省杭州市西湖区文三路90号; null without address. */
	public String getAddrStr() {
		return province == null ? null : province + city + district + street + streetNumber;
	}
}
