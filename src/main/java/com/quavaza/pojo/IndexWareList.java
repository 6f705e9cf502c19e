/*
 * Pairs two lists of WaterModule, one named hot and one general. Both start as empty ArrayLists,
 * so the getters return non-null until a setter stores null.
 */
package com.quavaza.pojo;

import java.util.ArrayList;
import java.util.List;

public class IndexWareList {
	private List<WaterModule> hotList = new ArrayList<WaterModule>();
	private List<WaterModule> list   = new ArrayList<WaterModule>();
	public List<WaterModule> getHotList() {
		return hotList;
	}
	public void setHotList(List<WaterModule> hotList) {
		this.hotList = hotList;
	}
	public List<WaterModule> getList() {
		return list;
	}
	public void setList(List<WaterModule> list) {
		this.list = list;
	}
}
