/*
 * Serializable location entry under a county, with an id, a name and two int flags. Only fields
 * marked @Expose are written or read when Gson is built with excludeFieldsWithoutExposeAnnotation,
 * so under that setting the county link is left out of the JSON.
 */
package com.zalvinor.pojo.house;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Block implements Serializable {
	private static final long serialVersionUID = -9018911455736058658L;
	@Expose
	private Integer id;
	private County county;
	@Expose
	private String blockName;
	/**
	 * 当前地区是否提供车辆服务
	 */
	@Expose
	private int isServe;
	/**
	 * 是否支持即可请
	 */
	@Expose
	private int isSoon;

	/**
	 * None of the constructors set isServe or isSoon, so both start at 0 until their setters are
	 * called.
	 */
	public Block() {}

	/**
	 * Builds a reference carrying only the id; county and blockName stay null.
	 */
	public Block(Integer id) {
		this.id = id;
	}

	public Block(Integer id, County county, String blockName) {
		this.id = id;
		this.county = county;
		this.blockName = blockName;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public County getCounty() {
		return county;
	}
	public void setCounty(County county) {
		this.county = county;
	}
	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	public int getIsServe() {
		return isServe;
	}

	public void setIsServe(int isServe) {
		this.isServe = isServe;
	}

	public int getIsSoon() {
		return isSoon;
	}

	public void setIsSoon(int isSoon) {
		this.isSoon = isSoon;
	}
}
