/*
 * Serializable flat view of one order that mixes common booking fields with fields for each kind
 * of service. Nothing here ties which group is filled to orderType. The fields for a service not
 * in play simply stay null, or 0.0 for the two prices. The first group is private with getters and
 * setters and is what toString prints. The appliance and air-conditioner fields further down are
 * public and also have accessors, so they can be written either way. Prices are primitive doubles,
 * so an unset price reads as 0.0, not null.
 */
package com.zalvinor.pojo.order;

import java.io.Serializable;

public class OrderDetails implements Serializable {
	/**
	 * Fixed so that earlier serialized orders still load after compatible field additions;
	 * changing it makes those streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -1846205597358155732L;
	/**
	 * Free-form string; no code here checks it or uses it to choose which fields matter.
	 */
	private String orderType;
	// 下单时间
	private String bookTime;
	// 订单联系人
	private String bookName;
	// 服务地址
	private String serviceAddress;
	// 服务电话
	private String bookPhone;
	// 服务类型
	private String serviceType;

	// 预约日期
	private String clearTime;
	
	// 包门服务 - 门类型
	private String doorType;
	// 包门服务 - 锁类型
	private String lockType;
	// 包门服务 - 门小图
	private String doorSmallPicture;
	// 包门服务 - 门大图
	private String doorBigPicture;
	// 包门服务 - 锁小图
	private String lockSmallPicture;
	// 包门服务 - 锁大图
	private String lockBigPicture;
	
	// 车型
	private String carType;
	// 出发地
	private String startAddress;
	// 目的地
	private String endAddress;
	
	// 房屋大小
	private String houseSize;
	// 房屋间数
	private String roomNum;
	
	// 高价
	private double hightPrice;
	// 低价
	private double lowPrice;

	
	/**
	 * Fields from here down are public, so they can be assigned directly or through the accessors
	 * further on; both reach the same storage. None of them appear in toString.
	 */
	public String hoodQingxiType;
	public String hoodQingxiDesc;
	
	public String iceboxQingxiType;
	public String iceboxQingxiDesc;
	
	public String washerWeixiuPinpai;
	public String washerWeixiuDesc;
	
	public String machineWeixiuType;
	public String machineWeixiuJixing;
	
	public String pipelineWeixiuType;
	public String pipelineWeixiuDesc;
	
	public String hoodWeixiuPinpai;
	public String hoodWeixiuDesc;
	
	public String iceboxWeixiuPinpai;
	public String iceboxWeixiuDesc;
	
	/**
	 * A single field stands for this service, unlike the paired type and description fields around
	 * it.
	 */
	public String songshuiGuige;
	
	public String airQingxiJixing;
	public String airQingxiPishu;
	
	public String airWeixiuPipai;
	public String airWeixiuType;
	public String airWeixiuDesc;
	
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getBookPhone() {
		return bookPhone;
	}
	public void setBookPhone(String bookPhone) {
		this.bookPhone = bookPhone;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
	public String getStartAddress() {
		return startAddress;
	}
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}
	public String getEndAddress() {
		return endAddress;
	}
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}
	public String getClearTime() {
		return clearTime;
	}
	public void setClearTime(String clearTime) {
		this.clearTime = clearTime;
	}
	public String getDoorType() {
		return doorType;
	}
	public void setDoorType(String doorType) {
		this.doorType = doorType;
	}
	public String getLockType() {
		return lockType;
	}
	public void setLockType(String lockType) {
		this.lockType = lockType;
	}
	public String getDoorSmallPicture() {
		return doorSmallPicture;
	}
	public void setDoorSmallPicture(String doorSmallPicture) {
		this.doorSmallPicture = doorSmallPicture;
	}
	public String getDoorBigPicture() {
		return doorBigPicture;
	}
	public void setDoorBigPicture(String doorBigPicture) {
		this.doorBigPicture = doorBigPicture;
	}
	public String getLockSmallPicture() {
		return lockSmallPicture;
	}
	public void setLockSmallPicture(String lockSmallPicture) {
		this.lockSmallPicture = lockSmallPicture;
	}
	public String getLockBigPicture() {
		return lockBigPicture;
	}
	public void setLockBigPicture(String lockBigPicture) {
		this.lockBigPicture = lockBigPicture;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getHouseSize() {
		return houseSize;
	}
	public void setHouseSize(String houseSize) {
		this.houseSize = houseSize;
	}
	public String getRoomNum() {
		return roomNum;
	}
	public void setRoomNum(String roomNum) {
		this.roomNum = roomNum;
	}
	/**
	 * Returns 0.0 when never set, so callers cannot tell a missing high price from a zero one.
	 */
	public double getHightPrice() {
		return hightPrice;
	}
	public void setHightPrice(double hightPrice) {
		this.hightPrice = hightPrice;
	}
	/**
	 * Nothing keeps lowPrice at or below hightPrice; both are returned as last set.
	 */
	public double getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}
	/**
	 * Builds the text by concatenating only the private fields, in declaration order except that
	 * startAddress and endAddress follow carType. None of the public appliance fields appear, so
	 * two orders differing only there print identically. Null strings print as the word null, and
	 * prices use Double's default form: a lowPrice of 50 prints as lowPrice=50.0.
	 */
	@Override
	public String toString() {
		return "OrderDetails [orderType=" + orderType + ", bookTime="
				+ bookTime + ", bookName=" + bookName + ", serviceAddress="
				+ serviceAddress + ", bookPhone=" + bookPhone
				+ ", serviceType=" + serviceType + ", clearTime=" + clearTime
				+ ", doorType=" + doorType + ", lockType=" + lockType
				+ ", doorSmallPicture=" + doorSmallPicture
				+ ", doorBigPicture=" + doorBigPicture + ", lockSmallPicture="
				+ lockSmallPicture + ", lockBigPicture=" + lockBigPicture
				+ ", carType=" + carType + ", startAddress=" + startAddress
				+ ", endAddress=" + endAddress + ", houseSize=" + houseSize
				+ ", roomNum=" + roomNum + ", hightPrice=" + hightPrice
				+ ", lowPrice=" + lowPrice + "]";
	}
	/**
	 * Accessors for the public fields start here; reading through them or through the field
	 * directly gives the same value.
	 */
	public String getAirQingxiJixing() {
		return airQingxiJixing;
	}
	public void setAirQingxiJixing(String airQingxiJixing) {
		this.airQingxiJixing = airQingxiJixing;
	}
	public String getAirQingxiPishu() {
		return airQingxiPishu;
	}
	public void setAirQingxiPishu(String airQingxiPishu) {
		this.airQingxiPishu = airQingxiPishu;
	}
	public String getHoodQingxiType() {
		return hoodQingxiType;
	}
	public void setHoodQingxiType(String hoodQingxiType) {
		this.hoodQingxiType = hoodQingxiType;
	}
	public String getHoodQingxiDesc() {
		return hoodQingxiDesc;
	}
	public void setHoodQingxiDesc(String hoodQingxiDesc) {
		this.hoodQingxiDesc = hoodQingxiDesc;
	}
	public String getIceboxQingxiType() {
		return iceboxQingxiType;
	}
	public void setIceboxQingxiType(String iceboxQingxiType) {
		this.iceboxQingxiType = iceboxQingxiType;
	}
	public String getIceboxQingxiDesc() {
		return iceboxQingxiDesc;
	}
	public void setIceboxQingxiDesc(String iceboxQingxiDesc) {
		this.iceboxQingxiDesc = iceboxQingxiDesc;
	}
	public String getWasherWeixiuPinpai() {
		return washerWeixiuPinpai;
	}
	public void setWasherWeixiuPinpai(String washerWeixiuPinpai) {
		this.washerWeixiuPinpai = washerWeixiuPinpai;
	}
	public String getWasherWeixiuDesc() {
		return washerWeixiuDesc;
	}
	public void setWasherWeixiuDesc(String washerWeixiuDesc) {
		this.washerWeixiuDesc = washerWeixiuDesc;
	}
	public String getMachineWeixiuType() {
		return machineWeixiuType;
	}
	public void setMachineWeixiuType(String machineWeixiuType) {
		this.machineWeixiuType = machineWeixiuType;
	}
	public String getMachineWeixiuJixing() {
		return machineWeixiuJixing;
	}
	public void setMachineWeixiuJixing(String machineWeixiuJixing) {
		this.machineWeixiuJixing = machineWeixiuJixing;
	}
	public String getAirWeixiuPipai() {
		return airWeixiuPipai;
	}
	public void setAirWeixiuPipai(String airWeixiuPipai) {
		this.airWeixiuPipai = airWeixiuPipai;
	}
	public String getAirWeixiuType() {
		return airWeixiuType;
	}
	public void setAirWeixiuType(String airWeixiuType) {
		this.airWeixiuType = airWeixiuType;
	}
	public String getAirWeixiuDesc() {
		return airWeixiuDesc;
	}
	public void setAirWeixiuDesc(String airWeixiuDesc) {
		this.airWeixiuDesc = airWeixiuDesc;
	}
	public String getPipelineWeixiuType() {
		return pipelineWeixiuType;
	}
	public void setPipelineWeixiuType(String pipelineWeixiuType) {
		this.pipelineWeixiuType = pipelineWeixiuType;
	}
	public String getPipelineWeixiuDesc() {
		return pipelineWeixiuDesc;
	}
	public void setPipelineWeixiuDesc(String pipelineWeixiuDesc) {
		this.pipelineWeixiuDesc = pipelineWeixiuDesc;
	}
	public String getHoodWeixiuPinpai() {
		return hoodWeixiuPinpai;
	}
	public void setHoodWeixiuPinpai(String hoodWeixiuPinpai) {
		this.hoodWeixiuPinpai = hoodWeixiuPinpai;
	}
	public String getHoodWeixiuDesc() {
		return hoodWeixiuDesc;
	}
	public void setHoodWeixiuDesc(String hoodWeixiuDesc) {
		this.hoodWeixiuDesc = hoodWeixiuDesc;
	}
	public String getIceboxWeixiuPinpai() {
		return iceboxWeixiuPinpai;
	}
	public void setIceboxWeixiuPinpai(String iceboxWeixiuPinpai) {
		this.iceboxWeixiuPinpai = iceboxWeixiuPinpai;
	}
	public String getIceboxWeixiuDesc() {
		return iceboxWeixiuDesc;
	}
	public void setIceboxWeixiuDesc(String iceboxWeixiuDesc) {
		this.iceboxWeixiuDesc = iceboxWeixiuDesc;
	}
	/**
	 * Plain accessor for the public field; a value assigned directly to the field is what this
	 * returns.
	 */
	public String getSongshuiGuige() {
		return songshuiGuige;
	}
	public void setSongshuiGuige(String songshuiGuige) {
		this.songshuiGuige = songshuiGuige;
	}
	
}
