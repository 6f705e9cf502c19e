/*
 * Mutable holder for one item: product id, type id, name, format, price text, numeric price,
 * picture, status, quantity, a date, a selection flag, businessPid and buyMethod. Every field is a
 * reference type and starts as null with the no-argument constructor. Callers must therefore check
 * num, productPrice and isSelected before unboxing them.
 */
package com.quavaza.control.database;

/**
 * Entity mapped to table "SHOP_CAR".
 */
public class ShopCar {

    private Long productId;
    private Integer productTypeId;
    private String productName;
    private String productFormat;
    /**
     * Kept as a String alongside the Double productPrice. The two are separate fields, and nothing
     * here keeps them in agreement.
     */
    private String productDescPrice;
    private Double productPrice;
    private String productPicture;
    private String productStatus;
    private Integer num;
    /**
     * Stored and returned by reference: the constructor and setDate keep the caller's Date object,
     * and getDate hands out that same object. Changing the Date elsewhere therefore changes this
     * instance.
     */
    private java.util.Date date;
    /**
     * A Boolean rather than a boolean, so it has three states: true, false and null.
     */
    private Boolean isSelected;
    private Integer businessPid;
    private Integer buyMethod;

    public ShopCar() {
    }

    /**
     * Assigns all 13 fields in parameter order. productName, productFormat, productDescPrice,
     * productPicture and productStatus are five Strings in a row, so a call that gets their order
     * wrong still compiles.
     */
    public ShopCar(Long productId, Integer productTypeId, String productName, String productFormat, String productDescPrice, Double productPrice, String productPicture, String productStatus, Integer num, java.util.Date date, Boolean isSelected, Integer businessPid, Integer buyMethod) {
        this.productId = productId;
        this.productTypeId = productTypeId;
        this.productName = productName;
        this.productFormat = productFormat;
        this.productDescPrice = productDescPrice;
        this.productPrice = productPrice;
        this.productPicture = productPicture;
        this.productStatus = productStatus;
        this.num = num;
        this.date = date;
        this.isSelected = isSelected;
        this.businessPid = businessPid;
        this.buyMethod = buyMethod;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Integer getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(Integer productTypeId) {
        this.productTypeId = productTypeId;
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

    public String getProductDescPrice() {
        return productDescPrice;
    }

    public void setProductDescPrice(String productDescPrice) {
        this.productDescPrice = productDescPrice;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductPicture() {
        return productPicture;
    }

    public void setProductPicture(String productPicture) {
        this.productPicture = productPicture;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Integer getBusinessPid() {
        return businessPid;
    }

    public void setBusinessPid(Integer businessPid) {
        this.businessPid = businessPid;
    }

    public Integer getBuyMethod() {
        return buyMethod;
    }

    public void setBuyMethod(Integer buyMethod) {
        this.buyMethod = buyMethod;
    }

}
