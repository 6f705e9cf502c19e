/*
 * Describes one product line of an order: product identity, name, format, price text and numeric
 * price, picture, count and line total. All values are set from outside. itemTotalPrice is stored
 * as given and is never recomputed from productPrice and productCount here.
 */
package com.quavaza.pojo.order;

import java.io.Serializable;

/**
 * 订单中的一种商品：数量 productCount，小计 itemTotalPrice
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ids and counts default to 0 when unset; only productTypeId is boxed and can be
	 * null.
	 */
	private int id;
	private int productId;
	private Integer productTypeId;
	private int businessPid;
	private String productName;
	private String productFormat;
	/**
	 * Price text kept separately from the numeric productPrice; nothing here keeps the two in
	 * step.
	 */
	private String productDescPrice;
	private double productPrice;
	private String productPicture;
	private int productCount;
	private double itemTotalPrice;

	public void setId(int id) {
		this.id = id;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public Integer getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(Integer productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setBusinessPid(int businessPid) {
		this.businessPid = businessPid;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductFormat() {
		return productFormat;
	}

	public void setProductFormat(String productFormat) {
		this.productFormat = productFormat;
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

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setItemTotalPrice(double itemTotalPrice) {
		this.itemTotalPrice = itemTotalPrice;
	}
}
