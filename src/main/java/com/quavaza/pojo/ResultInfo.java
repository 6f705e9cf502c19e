/*
 * Generic wrapper whose single payload field is exposed only through getData.
 */
package com.quavaza.pojo;

/**
 * 带数据的返回结果：{data:…}
 */
public class ResultInfo<T> {

	private T data;

	public T getData() {
		return data;
	}
}
