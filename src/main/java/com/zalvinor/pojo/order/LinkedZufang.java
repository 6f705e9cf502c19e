/*
 * Serializable record of a rental request and its later details. It holds the location chosen at
 * four levels as id and name pairs, a price range and room preferences. After those come contact,
 * agreed price, lease dates, payment and agent fields. The full constructor sets everything except
 * id, the listing constructor sets id plus names and preference fields, and the no-arg one sets
 * nothing. Anything a constructor skips stays null until its setter runs. All numbers use wrapper
 * types, so null means unset rather than zero.
 */
package com.zalvinor.pojo.order;

import java.io.Serializable;

/**
 * 租房实体类
 */
public class LinkedZufang implements Serializable {

	/**
	 * Keeping this fixed lets data serialized earlier still load after fields are added; removing
	 * or retyping fields can still break old streams.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null unless set by setId or the listing constructor; the full constructor never assigns it.
	 */
	private Integer id;
	private Integer choosedCityId ; 
	private String choosedCityName ; 
	private Integer choosedCountyId ; 
	private String choosedCountyName ; 
	private Integer choosedBlockId ; 
	private String choosedBlockName ; 
	private Integer choosedSocietyId ; 
	private String choosedSocietyName ; 
	/**
	 * No check keeps minPrice at or below maxPrice, and either may be null; unboxing a null one
	 * into a double throws NullPointerException.
	 */
	private Double minPrice ; 
	private Double maxPrice ; 
	/**
	 * Kept as a string, so nothing here counts or parses rooms.
	 */
	private String roomNums ;
	private String roomDecorationName ; 
	private String wantCheckInTime ; 
	private String additionalDesc ; 
	private String voiceCodeDesc ; 
	
	/**
	 * Fields from here down are assigned only by the full constructor or their setters; the
	 * listing constructor leaves all of them null.
	 */
	private String contactsPhone ; 
	private Double dealPrice ; 
	private String rentStartTime ; 
	private String rentStopTime ; 
	private String rentPayWay ; 
	private Double agentComputerPrice ; 
	private String servicePerson ; 
	
	/**
	 * Leaves every field null.
	 */
	public LinkedZufang() {
		super() ;
	}
	
	
	/**
	 * Copies each argument straight into the matching field with no checks. Because id is not a
	 * parameter, an object built this way returns null from getId until setId is called.
	 */
	public LinkedZufang(Integer choosedCityId, String choosedCityName,
			Integer choosedCountyId, String choosedCountyName,
			Integer choosedBlockId, String choosedBlockName,
			Integer choosedSocietyId, String choosedSocietyName,
			Double minPrice, Double maxPrice, String roomNums,
			String roomDecorationName, String wantCheckInTime,
			String additionalDesc, String voiceCodeDesc, String contactsPhone,
			Double dealPrice, String rentStartTime, String rentStopTime,
			String rentPayWay, Double agentComputerPrice, String servicePerson) {
		super();
		this.choosedCityId = choosedCityId;
		this.choosedCityName = choosedCityName;
		this.choosedCountyId = choosedCountyId;
		this.choosedCountyName = choosedCountyName;
		this.choosedBlockId = choosedBlockId;
		this.choosedBlockName = choosedBlockName;
		this.choosedSocietyId = choosedSocietyId;
		this.choosedSocietyName = choosedSocietyName;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.roomNums = roomNums;
		this.roomDecorationName = roomDecorationName;
		this.wantCheckInTime = wantCheckInTime;
		this.additionalDesc = additionalDesc;
		this.voiceCodeDesc = voiceCodeDesc;
		this.contactsPhone = contactsPhone;
		this.dealPrice = dealPrice;
		this.rentStartTime = rentStartTime;
		this.rentStopTime = rentStopTime;
		this.rentPayWay = rentPayWay;
		this.agentComputerPrice = agentComputerPrice;
		this.servicePerson = servicePerson;
	}


	/**
	 * Takes the location names but not their ids. The four choosed*Id fields stay null, as do the
	 * contact, deal, lease, payment and agent fields. For example, building with id 5 and a city
	 * name gives getId() 5 but getChoosedCityId() null.
	 */
	public LinkedZufang(Integer id, String choosedCityName,
			String choosedCountyName, String choosedBlockName,
			String choosedSocietyName, Double minPrice, Double maxPrice,
			String roomNums, String roomDecorationName, String wantCheckInTime,
			String additionalDesc, String voiceCodeDesc) {
		super();
		this.id = id;
		this.choosedCityName = choosedCityName;
		this.choosedCountyName = choosedCountyName;
		this.choosedBlockName = choosedBlockName;
		this.choosedSocietyName = choosedSocietyName;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.roomNums = roomNums;
		this.roomDecorationName = roomDecorationName;
		this.wantCheckInTime = wantCheckInTime;
		this.additionalDesc = additionalDesc;
		this.voiceCodeDesc = voiceCodeDesc;
	}


	/**
	 * Returns null for objects from the no-arg or full constructor when setId was never called.
	 */
	public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public Integer getChoosedCityId() {
		return choosedCityId;
	}
	public void setChoosedCityId(Integer choosedCityId) {
		this.choosedCityId = choosedCityId;
	}
	public String getChoosedCityName() {
		return choosedCityName;
	}
	public void setChoosedCityName(String choosedCityName) {
		this.choosedCityName = choosedCityName;
	}
	public Integer getChoosedCountyId() {
		return choosedCountyId;
	}
	public void setChoosedCountyId(Integer choosedCountyId) {
		this.choosedCountyId = choosedCountyId;
	}
	public String getChoosedCountyName() {
		return choosedCountyName;
	}
	public void setChoosedCountyName(String choosedCountyName) {
		this.choosedCountyName = choosedCountyName;
	}
	public Integer getChoosedBlockId() {
		return choosedBlockId;
	}
	public void setChoosedBlockId(Integer choosedBlockId) {
		this.choosedBlockId = choosedBlockId;
	}
	public String getChoosedBlockName() {
		return choosedBlockName;
	}
	public void setChoosedBlockName(String choosedBlockName) {
		this.choosedBlockName = choosedBlockName;
	}
	public Integer getChoosedSocietyId() {
		return choosedSocietyId;
	}
	public void setChoosedSocietyId(Integer choosedSocietyId) {
		this.choosedSocietyId = choosedSocietyId;
	}
	public String getChoosedSocietyName() {
		return choosedSocietyName;
	}
	public void setChoosedSocietyName(String choosedSocietyName) {
		this.choosedSocietyName = choosedSocietyName;
	}
	public Double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public String getRoomNums() {
		return roomNums;
	}
	public void setRoomNums(String roomNums) {
		this.roomNums = roomNums;
	}
	public String getRoomDecorationName() {
		return roomDecorationName;
	}
	public void setRoomDecorationName(String roomDecorationName) {
		this.roomDecorationName = roomDecorationName;
	}
	public String getWantCheckInTime() {
		return wantCheckInTime;
	}
	public void setWantCheckInTime(String wantCheckInTime) {
		this.wantCheckInTime = wantCheckInTime;
	}
	public String getAdditionalDesc() {
		return additionalDesc;
	}
	public void setAdditionalDesc(String additionalDesc) {
		this.additionalDesc = additionalDesc;
	}
	public String getVoiceCodeDesc() {
		return voiceCodeDesc;
	}
	public void setVoiceCodeDesc(String voiceCodeDesc) {
		this.voiceCodeDesc = voiceCodeDesc;
	}
	public String getContactsPhone() {
		return contactsPhone;
	}
	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}
	/**
	 * Returns null unless a deal price was set; assigning the result to a double unboxes it and
	 * throws NullPointerException in that case.
	 */
	public Double getDealPrice() {
		return dealPrice;
	}
	public void setDealPrice(Double dealPrice) {
		this.dealPrice = dealPrice;
	}
	/**
	 * Lease start and stop are plain strings, so no ordering between them is checked.
	 */
	public String getRentStartTime() {
		return rentStartTime;
	}
	public void setRentStartTime(String rentStartTime) {
		this.rentStartTime = rentStartTime;
	}
	public String getRentStopTime() {
		return rentStopTime;
	}
	public void setRentStopTime(String rentStopTime) {
		this.rentStopTime = rentStopTime;
	}
	public String getRentPayWay() {
		return rentPayWay;
	}
	public void setRentPayWay(String rentPayWay) {
		this.rentPayWay = rentPayWay;
	}
	public Double getAgentComputerPrice() {
		return agentComputerPrice;
	}
	public void setAgentComputerPrice(Double agentComputerPrice) {
		this.agentComputerPrice = agentComputerPrice;
	}

	public String getServicePerson() {
		return servicePerson;
	}


	public void setServicePerson(String servicePerson) {
		this.servicePerson = servicePerson;
	}
}
