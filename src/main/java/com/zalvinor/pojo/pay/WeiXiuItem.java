/*
 * Serializable bean for one repair item. It carries a repair category, a project and a part type,
 * each as an integer code with a display name, plus the labour fee and the parts fee. The codes
 * arrive as parameters from the caller and are stored as given, with no check against the listed
 * values. Both fees are boxed Double and stay null until set.
 */
package com.zalvinor.pojo.pay;

import java.io.Serializable;

public class WeiXiuItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer weixiuType;//维修类别(传过来的参数)2：检查 3:保养
	
	private String weixiuTypeName;//维修类别名称
	
	private Integer xiangmuType;//维修项目(传过来的参数):发动机:1 制动系:2 供油系:3 冷却系:4
	
	private String xiangmuTypeName;//缩减的维修项目名
	
	/**
	 * Code 0 is one of the listed values, so a 0 here names a real type; an unset field is null
	 * instead.
	 */
	private Integer lingjianType;//类型:0 组合:1 喷油嘴:2 火花塞:3
	
	private String lingjianTypeName;//类型名称
	
	private Double rengongfei;//人工费
	
	private Double lingjianfei;//零件费

	public Integer getWeixiuType() {
		return weixiuType;
	}

	public void setWeixiuType(Integer weixiuType) {
		this.weixiuType = weixiuType;
	}

	public String getWeixiuTypeName() {
		return weixiuTypeName;
	}

	public void setWeixiuTypeName(String weixiuTypeName) {
		this.weixiuTypeName = weixiuTypeName;
	}

	public Integer getXiangmuType() {
		return xiangmuType;
	}

	public void setXiangmuType(Integer xiangmuType) {
		this.xiangmuType = xiangmuType;
	}

	public String getXiangmuTypeName() {
		return xiangmuTypeName;
	}

	public void setXiangmuTypeName(String xiangmuTypeName) {
		this.xiangmuTypeName = xiangmuTypeName;
	}

	public Integer getLingjianType() {
		return lingjianType;
	}

	public void setLingjianType(Integer lingjianType) {
		this.lingjianType = lingjianType;
	}

	public String getLingjianTypeName() {
		return lingjianTypeName;
	}

	public void setLingjianTypeName(String lingjianTypeName) {
		this.lingjianTypeName = lingjianTypeName;
	}

	public Double getRengongfei() {
		return rengongfei;
	}

	public void setRengongfei(Double rengongfei) {
		this.rengongfei = rengongfei;
	}

	public Double getLingjianfei() {
		return lingjianfei;
	}

	public void setLingjianfei(Double lingjianfei) {
		this.lingjianfei = lingjianfei;
	}
	
}
