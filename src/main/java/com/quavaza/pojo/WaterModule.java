/*
 * Represents one product entry that Gson maps to and from JSON and that Java serialization can
 * also store. SerializedName maps four fields to JSON keys, three of them different from the Java
 * names; the rest use their field names. Besides product data it carries client-side state (a
 * count and a selected flag) and a list of key/value Description entries.
 */
package com.quavaza.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WaterModule implements Serializable {
	private static final long serialVersionUID = 7520722818182028964L;
	@SerializedName("id")
	private Long id;
	/**
	 * Filled from the JSON key productGuidePrice. As a primitive it stays 0.0 when the key is
	 * absent, unlike id, which stays null.
	 */
	@SerializedName("productGuidePrice")
	private double productPrice;
	@SerializedName("productDesc")
	private String wareDesc;
	/**
	 * Read from bplId in JSON; as a primitive int, an absent key leaves it at 0.
	 */
	@SerializedName("bplId")
	private int businessPid;
	private String productName;
	private String productFormat;
	private String productDescPrice;
	private String productPicture;
	private String isHot;
	private List<String> picList;
	private List<Description> descriptions;
	private String productMorePicture;
	/**
	 * Starts at 0 explicitly; setNum overwrites it with no bounds check, so a negative count is
	 * stored as given.
	 */
	private int num = 0;
	/**
	 * Exposed as isSelected()/setSelected, but Gson reads fields directly and uses the key
	 * isSelected.
	 */
	private boolean isSelected;
	private Integer productTypeId;

	public Long getId() {
		return id;
	}

	/**
	 * Assigns the same id field as setId, so either setter has the same effect.
	 */
	public void setProductId(Long id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductFormat() {
		return productFormat;
	}

	public void setProductFormat(String productFormat) {
		this.productFormat = productFormat;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDescPrice() {
		return productDescPrice;
	}

	public Integer getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Integer productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setProductDescPrice(String productDescPrice) {
		this.productDescPrice = productDescPrice;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductPicture() {
		return productPicture;
	}

	public void setProductPicture(String productPicture) {
		this.productPicture = productPicture;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getIsHot() {
		return isHot;
	}

	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}

	public List<String> getPicList() {
		return picList;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	public String getWareDesc() {
		return wareDesc;
	}

	public void setWareDesc(String wareDesc) {
		this.wareDesc = wareDesc;
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
	}

	public String getProductMorePicture() {
		return productMorePicture;
	}

	public void setProductMorePicture(String productMorePicture) {
		this.productMorePicture = productMorePicture;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getBusinessPid() {
		return businessPid;
	}

	public void setBusinessPid(int businessPid) {
		this.businessPid = businessPid;
	}

	public static class Description implements Serializable {
		private static final long serialVersionUID = 1L;
		public String key;
		public String value;

		@Override
		public String toString() {
			return "Description [\nkey=" + key + "\n value=" + value + "\n]";
		}
	}

	/**
	 * Joins five fields with '|'. For example, name Water, format 5L, desc price 10, price 8.0 and
	 * isHot 1 give Water|5L|10|8.0|isHot:1; null fields print as null.
	 */
	@Override
	public String toString() {
		return productName + "|" + productFormat + "|" + productDescPrice + "|"
				+ productPrice + "|isHot:" + isHot;
	}
}
