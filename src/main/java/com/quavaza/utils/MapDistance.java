/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees.
 */
package com.quavaza.utils;

/**
 * 两个经纬度点之间的地面距离
 */
public class MapDistance {

	/** 地球平均半径（千米） */
	private static final double EARTH_RADIUS = 6371.0088;

	/** 球面大圆距离（haversine），单位千米 */
	public static Double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
		double sinLat = Math.sin((radLat2 - radLat1) / 2), sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLng * sinLng;
		// Clamping to 1 keeps asin defined when rounding pushes sqrt(h) past 1. For example, (0,0)
		// to (0,1) gives about 111.19 km.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
