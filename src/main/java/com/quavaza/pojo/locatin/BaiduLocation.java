/*
 * Holds one located point: latitude and longitude with getters and setters, plus province and city
 * name, which can only be set and are read back in this class only through toString.
 */
package com.quavaza.pojo.locatin;

import java.io.Serializable;

/**
 * 百度定位得到的当前位置
 */
public class BaiduLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double lat;
	private Double lng;
	private String province;
	private String cityName;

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

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		return "BaiduLocation [lat=" + lat + ", lng=" + lng + ", province=" + province + ", cityName=" + cityName + "]";
	}
}
