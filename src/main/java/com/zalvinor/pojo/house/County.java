/*
 * Serializable county node, so it can pass between screens, holding its name, two service flags
 * and its blocks.
 */
package com.zalvinor.pojo.house;

import java.io.Serializable;
import java.util.Set;

/**
 * 区县：{id, countyName, isServe（0 开放，1 未开放）, isSoon（1 即将开放）, blocks}
 */
public class County implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String countyName;
	/**
	 * These are primitive ints, so a flag missing from the JSON reads as 0, which for isServe
	 * means open.
	 */
	private int isServe;
	private int isSoon;
	private Set<Block> blocks;

	public Integer getId() {
		return id;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public int getIsServe() {
		return isServe;
	}

	public int getIsSoon() {
		return isSoon;
	}

	public Set<Block> getBlocks() {
		return blocks;
	}
}
