/*
 * Order record read from server JSON and passed between screens through Java serialization. The
 * status text is turned into an OrderState on first read and then cached. The detail and
 * booking-form objects are not in the JSON; callers build them from bookForm or linkedTableContent
 * and attach them with the setters. Gson, like Java serialization, skips transient fields, so the
 * five booking forms are never filled from server JSON and come back null after an order is passed
 * along.
 */
package com.zalvinor.pojo.order;

import java.io.Serializable;

/**
 * 订单（服务器 JSON 的键即字段名）；orderDetails 等由 bookForm / linkedTableContent 在客户端解析填入
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 订单状态，由 orderStatus 得出：submit、assign、finish、close */
	public enum OrderState {
		/**
		 * CLOSED comes from the status text "close", not "closed".
		 */
		SUBMIT, ASSIGN, FINISH, CLOSED
	}

	private Integer id;
	private String orderCard;
	private Integer parentTypeId;
	private String parentTypeName;
	private Integer typeId;
	private String typeName;
	private Integer assignBusinessId;
	private String assignBusinessName;
	private String assignBusinessPhone;
	private String address;
	private String contactsPerson;
	private String contactsPhone;
	private String sendTime;
	private String sendTimeStr;
	private String assignTimeStr;
	private String finishTimeStr;
	/**
	 * Raw status text from the server, mapped by getOrderState.
	 */
	private String orderStatus;
	private String closedPeople;
	private String closedReason;
	private String isComment;
	private String orderContentType;
	private String contentText;
	private String voiceCode;
	private String payType;
	private Double payPrice;
	private String serviceInventory;
	/**
	 * JSON form string for booked orders, such as the BookOrder.ShuiServer that WaterActivity
	 * serializes.
	 */
	private String bookForm;
	private String linkedTableContent;
	/**
	 * Cache for getOrderState; once it is set, either by that method or by setOrderState, it takes
	 * precedence over orderStatus.
	 */
	private OrderState orderState;
	/**
	 * These are not transient, so serializing an Order needs OrderDetails and LinkedZufang to be
	 * Serializable as well.
	 */
	private OrderDetails orderDetails;
	private LinkedZufang linkedZufang;
	/** 各类预约表单（不可序列化，随订单传递时不带） */
	private transient BookOrder.BanJiaServer banJiaServer;
	private transient BookOrder.ShuiServer shuiServer;
	private transient BookOrder.SuoServer suoServer;
	private transient BookOrder.HomeClear homeClear;
	private transient BookOrder.PetTuina petTuina;

	public Order() {
	}

	/**
	 * Builds a partial order holding only ids, names and the assigned merchant id. Every other
	 * field, status included, stays null, so getOrderState returns null until a state is set.
	 */
	public Order(Integer id, String orderCard, Integer parentTypeId, String parentTypeName, Integer typeId,
			String typeName, Integer assignBusinessId) {
		this.id = id;
		this.orderCard = orderCard;
		this.parentTypeId = parentTypeId;
		this.parentTypeName = parentTypeName;
		this.typeId = typeId;
		this.typeName = typeName;
		this.assignBusinessId = assignBusinessId;
	}

	/**
	 * Example: orderStatus "assign" gives ASSIGN on the first call and the cached value
	 * afterwards. An unrecognised status leaves the state null and is mapped again on every call;
	 * a null status skips the mapping.
	 */
	public OrderState getOrderState() {
		if (orderState == null && orderStatus != null) {
			if ("submit".equals(orderStatus)) {
				orderState = OrderState.SUBMIT;
			} else if ("assign".equals(orderStatus)) {
				orderState = OrderState.ASSIGN;
			} else if ("finish".equals(orderStatus)) {
				orderState = OrderState.FINISH;
			} else if ("close".equals(orderStatus)) {
				orderState = OrderState.CLOSED;
			}
		}
		return orderState;
	}

	/**
	 * A state set here is kept from then on, because the mapping runs only while the cache is
	 * null; setting null lets the state be derived from orderStatus again.
	 */
	public void setOrderState(OrderState orderState) {
		this.orderState = orderState;
	}

	public Integer getId() {
		return id;
	}

	public String getOrderCard() {
		return orderCard;
	}

	public Integer getParentTypeId() {
		return parentTypeId;
	}

	public String getParentTypeName() {
		return parentTypeName;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public Integer getAssignBusinessId() {
		return assignBusinessId;
	}

	public String getAssignBusinessName() {
		return assignBusinessName;
	}

	public String getAssignBusinessPhone() {
		return assignBusinessPhone;
	}

	public String getAddress() {
		return address;
	}

	public String getContactsPerson() {
		return contactsPerson;
	}

	public String getContactsPhone() {
		return contactsPhone;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getSendTimeStr() {
		return sendTimeStr;
	}

	public String getAssignTimeStr() {
		return assignTimeStr;
	}

	public String getFinishTimeStr() {
		return finishTimeStr;
	}

	public void setFinishTimeStr(String finishTimeStr) {
		this.finishTimeStr = finishTimeStr;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getClosedPeople() {
		return closedPeople;
	}

	public String getClosedReason() {
		return closedReason;
	}

	public String getIsComment() {
		return isComment;
	}

	public String getOrderContentType() {
		return orderContentType;
	}

	public String getContentText() {
		return contentText;
	}

	public String getVoiceCode() {
		return voiceCode;
	}

	public String getPayType() {
		return payType;
	}

	public Double getPayPrice() {
		return payPrice;
	}

	public String getServiceInventory() {
		return serviceInventory;
	}

	public String getBookForm() {
		return bookForm;
	}

	public String getLinkedTableContent() {
		return linkedTableContent;
	}

	public OrderDetails getOrderDetails() {
		return orderDetails;
	}

	public void setOrderDetails(OrderDetails orderDetails) {
		this.orderDetails = orderDetails;
	}

	public LinkedZufang getLinkedZufang() {
		return linkedZufang;
	}

	public void setLinkedZufang(LinkedZufang linkedZufang) {
		this.linkedZufang = linkedZufang;
	}

	public BookOrder.BanJiaServer getBanJiaServer() {
		return banJiaServer;
	}

	public void setBanJiaServer(BookOrder.BanJiaServer banJiaServer) {
		this.banJiaServer = banJiaServer;
	}

	public BookOrder.ShuiServer getShuiServer() {
		return shuiServer;
	}

	public void setShuiServer(BookOrder.ShuiServer shuiServer) {
		this.shuiServer = shuiServer;
	}

	public BookOrder.SuoServer getSuoServer() {
		return suoServer;
	}

	public void setSuoServer(BookOrder.SuoServer suoServer) {
		this.suoServer = suoServer;
	}

	public BookOrder.HomeClear getHomeClear() {
		return homeClear;
	}

	public void setHomeClear(BookOrder.HomeClear homeClear) {
		this.homeClear = homeClear;
	}

	public BookOrder.PetTuina getPetTuina() {
		return petTuina;
	}

	public void setPetTuina(BookOrder.PetTuina petTuina) {
		this.petTuina = petTuina;
	}
}
