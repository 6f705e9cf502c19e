// Stand-in for the Baidu map search service: the places of stubs/com/baidu/mapapi/places.txt (one a line:
// uid,name,address,city,lat,lng) and the two searches the app makes over them. Results go to the main looper.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
	/** Reverse geocoding finds places within this many metres, at most NEAREST_MAX of them. */
	public static final double NEAREST_RADIUS = 3000;
	public static final int NEAREST_MAX = 10;
	public static final int PAGE_SIZE = 10;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static List<PoiInfo> all;

	private Places() {
	}

	public static void post(Runnable r) {
		MAIN.post(r);
	}

	public static synchronized List<PoiInfo> all() {
		if (all == null) {
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					Places.class.getResourceAsStream("/com/baidu/mapapi/places.txt"), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split(",");
					if (f.length < 6 || line.startsWith("#")) {
						continue;
					}
					PoiInfo p = new PoiInfo();
					p.uid = f[0].trim();
					p.name = f[1].trim();
					p.address = f[2].trim();
					p.city = f[3].trim();
					p.location = new LatLng(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()));
					list.add(p);
				}
			} catch (IOException e) {
				throw new IllegalStateException("places.txt unreadable", e);
			}
			all = list;
		}
		return all;
	}

	/** The places nearest the point, nearest first. */
	public static List<PoiInfo> nearest(final LatLng point) {
		List<PoiInfo> near = new ArrayList<PoiInfo>();
		for (PoiInfo p : all()) {
			if (distance(point, p.location) <= NEAREST_RADIUS) {
				near.add(p);
			}
		}
		Collections.sort(near, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return near.size() > NEAREST_MAX ? new ArrayList<PoiInfo>(near.subList(0, NEAREST_MAX)) : near;
	}

	/** Page pageNum (from 0) of the places of the city ("杭州" or "杭州市") whose name or address holds the keyword. */
	public static List<PoiInfo> inCity(String city, String keyword, int pageNum) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : all()) {
			if ((p.city.equals(city) || p.city.equals(city + "市"))
					&& (p.name.contains(keyword) || p.address.contains(keyword))) {
				found.add(p);
			}
		}
		int from = Math.max(pageNum, 0) * PAGE_SIZE;
		return from >= found.size() ? new ArrayList<PoiInfo>()
				: new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_SIZE, found.size())));
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
