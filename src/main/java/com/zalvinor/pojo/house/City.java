/*
 * City node from the address query, exposing only its counties, whose order a Set does not
 * guarantee.
 */
package com.zalvinor.pojo.house;

import java.util.Set;

/**
 * 城市（queryAllAddress）：{…, counties:[County…]}
 */
public class City {

	private Set<County> counties;

	public Set<County> getCounties() {
		return counties;
	}
}
