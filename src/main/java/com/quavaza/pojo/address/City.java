/*
 * Holds only an int city id, which reads 0 until something sets the field.
 */
package com.quavaza.pojo.address;

/**
 * 开通服务的城市：{id, …}
 */
public class City {

	private int id;

	public int getId() {
		return id;
	}
}
