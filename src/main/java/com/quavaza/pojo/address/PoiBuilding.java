/*
 * Carries a building's location (city id and name, building name, street address, coordinates) as
 * a serializable value. It is filled field by field through setters, from another instance with
 * copy, or from a member's delivery address with transform. Both bulk methods overwrite every
 * field, even with nulls.
 */
package com.quavaza.pojo.address;

import com.quavaza.pojo.member.MemberAddress;

import java.io.Serializable;

/**
 * 建筑物（定位或地图选点得到的 POI，或收货地址所在的楼）
 */
public class PoiBuilding implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cityId;
	private String cityName;
	/**
	 * Starts as an empty string so a new instance does not report a null name, but copy, transform
	 * or the setter can still store null here.
	 */
	private String buildingName = "";
	private String buildingAddress;
	private Double lat;
	private Double lng;

	/** 复制另一建筑物的全部字段 */
	public void copy(PoiBuilding poiBuilding) {
		cityId = poiBuilding.cityId;
		cityName = poiBuilding.cityName;
		buildingName = poiBuilding.buildingName;
		buildingAddress = poiBuilding.buildingAddress;
		lat = poiBuilding.lat;
		lng = poiBuilding.lng;
	}

	/** 取收货地址所在的楼：城市、楼名、门牌地址和坐标 */
	public void transform(MemberAddress memberAddress) {
		cityId = memberAddress.getCityId();
		cityName = memberAddress.getCityName();
		buildingName = memberAddress.getBuildingName();
		// The address text comes from addressDesc, so a building built from an address carries the
		// address description rather than a separate building address.
		buildingAddress = memberAddress.getAddressDesc();
		lat = memberAddress.getLat();
		lng = memberAddress.getLng();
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

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}

	public String getBuildingAddress() {
		return buildingAddress;
	}

	public void setBuildingAddress(String buildingAddress) {
		this.buildingAddress = buildingAddress;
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

	@Override
	public String toString() {
		return "PoiBuilding [cityId=" + cityId + ", cityName=" + cityName + ", buildingName=" + buildingName
				+ ", buildingAddress=" + buildingAddress + ", lat=" + lat + ", lng=" + lng + "]";
	}
}
