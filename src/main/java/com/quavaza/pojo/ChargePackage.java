/*
 * Data holder for one top-up package. The id, name, description, picture and two prices are
 * exposed only through getters, while num and selected can also be set.
 */
package com.quavaza.pojo;

/**
 * 充值套餐；num 和 selected 为界面上的选择状态
 */
public class ChargePackage {

	private Integer id;
	private String packageName;
	private String packageDesc;
	private String packagePicture;
	private Double payPrice;
	private Double getPrice;
	/**
	 * num is a primitive and starts at 0, and selected starts at false. Unlike the boxed fields
	 * above, neither can be null.
	 */
	private int num;
	private boolean selected;

	public Integer getId() {
		return id;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPackageDesc() {
		return packageDesc;
	}

	public String getPackagePicture() {
		return packagePicture;
	}

	public Double getPayPrice() {
		return payPrice;
	}

	public Double getGetPrice() {
		return getPrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
