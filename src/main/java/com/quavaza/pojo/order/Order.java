/*
 * Holds one order as a flat serializable record: identity and source, counts and prices, payment
 * details, status with a Date for each lifecycle step, comment and refund data, copied member and
 * business contacts, its item list and display strings. Every field is private with a plain getter
 * and setter. No method derives one field from another, so callers must keep prices, status, times
 * and their string forms consistent themselves. Status, pay type and source are free strings that
 * the class never checks against any set of values.
 */
package com.quavaza.pojo.order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {

	/**
	 * Fixed so that stored serialized orders still load after compatible edits; changing it makes
	 * them unreadable.
	 */
	private static final long serialVersionUID = -6851739183775065239L;
	/**
	 * A boxed Integer, so an order that has not been stored yet can have a null id rather than 0;
	 * callers must check for null before unboxing.
	 */
	private Integer id;			//	主键id
	private String orderCard;			//	'订单'编号
	private Integer memberId;			//	'会员'id
	private String memberPhone;		
	private String orderFrom;			//	订单'来源'-offline(后台),android(应用),ios,wap
	private String bookTime;			//	用户预约送水时间
	private String orderRemark;		
	/**
	 * Boxed like the other counts and most amounts here, so any of them may be null when not
	 * loaded, and unboxing one in arithmetic then throws NullPointerException.
	 */
	private Integer productTotalCount;			//	商品件数
	private Double productsPrice;		//	商品总金额
	/**
	 * Nothing here computes this from productsPrice and couponPrice; a caller that changes either
	 * one must set the total as well.
	 */
	private Double orderTotalPrice;
	private String orderPayType;		//	线上支付:online wx 微信支付  al 支付宝支付； 线下支付：offline
	/**
	 * Kept apart from orderTotalPrice and set independently; the class does not require the two to
	 * match.
	 */
	private Double onlinePayPrice;
	/**
	 * Separate from finishTime; setting one leaves the other unchanged.
	 */
	private Date finishOnlinePayTime;
	/**
	 * setOrderStatus accepts any string, and values outside the listed set are stored unchanged.
	 */
	private String orderStatus;			//	订单'状态'-concent等待确认;comfirmed已确认;refused已拒绝;finish已完成;closed已关闭;return恢复;invalid 作废 
	private String pushClientId;
	/**
	 * Each lifecycle Date from here down is independent: setting one neither clears nor orders the
	 * others, so a closed order may still hold a confirm time.
	 */
	private Date generateTime;			//	'下单'时间
	private Date confirmTime;			//	'确认'时间
	/**
	 * processTime, invalidTime and sendTime each have a matching ...TimeStr field further down,
	 * which is set separately.
	 */
	private Date processTime;
	private Date invalidTime;
	/**
	 * closedTime goes with closedObject and closedReason below, but the class sets none of them
	 * together.
	 */
	private Date closedTime;			//	关闭时间
	private Date sendTime;
	/**
	 * A primitive double, unlike the other amounts, so it reads 0.0 when unset and cannot signal
	 * absence with null.
	 */
	private double couponPrice;			//	优惠金额
	private String invalidReason;			//	作废原因
	private Date finishTime;			//	订单'完成'时间
	private String finishObject;			//	'完成'对象-custom用户；business商家
	private Date commentTime;			//	'评价'时间
	/**
	 * The 1 to 5 range is not enforced; setCommentScore stores any Integer, including null.
	 */
	private Integer commentScore;			//	'评价'分数-1~5分
	private String commentContent;			//	'评价'内容
	/**
	 * A String, not a boolean: test it with "1".equals(isComment) so that a null value reads as
	 * false instead of throwing.
	 */
	private String isComment;			//	是否'评价'-0或null未评价；1已评价
	private String returnAccounts;			//	退款账号
	private Double returnPrice;			//	退货金额
	/**
	 * Holds the display text for the refund time; it is set separately from returnTime and is not
	 * derived from it.
	 */
	private String returnTimeStr;			//	退款时间
	/**
	 * A Date kept alongside returnTimeStr; updating one leaves the other stale.
	 */
	private Date returnTime;			//	退款时间
	private String returnType;			//	退款方式-return_weixin微信，return_alipay支付宝
	private String closedObject;			//	关闭对象-custom用户；business商家
	private String closedReason;			//	关闭原因
	/**
	 * A String flag whose values are not checked here.
	 */
	private String isNeedReturn;			//	是否需要退回
	private String returnPriceStatus;			//	退货状态-returning退货中;returned已退货
	/**
	 * The address and contact fields are copies carried on the order and set separately from
	 * memberAddressId; this class does not look them up.
	 */
	private String buildingName;		
	private String addressDesc;		
	private Integer memberAddressId;
	private String memberContactsPerson;
	private String memberContactsPhone;
	/**
	 * The business fields that follow are likewise stored copies; this class keeps no link between
	 * them and businessId.
	 */
	private Integer businessId;			//	商家id
	private String businessTitle;			//	'公司'抬头
	private String businessContactsPerson;			//	商家'联系人'
	private String businessContactsPhone;		
	/**
	 * Each ...TimeStr field is a preformatted string filled in by callers. None is computed from
	 * its Date, so both must be set when a time changes.
	 */
	private String generateTimeStr;		
	private String confirmTimeStr;			//	确定时显示时间
	private String refuseTimeStr;			//	拒绝时显示时间
	private String finishTimeStr;
	private String closedTimeStr;
	private String commentTimeStr;
	private String processTimeStr;	
	private String invalidTimeStr;
	private String sendTimeStr;
	
	/**
	 * The setter stores the caller's list reference and the getter returns it as is, so changes
	 * made through either one affect this order.
	 */
	private List<OrderItem> orderItemList;
	private String detailStatusStr;			//	订单状态明细Str
	/**
	 * Not computed here: the caller chooses which status time to show and must update this
	 * whenever orderStatus changes.
	 */
	private String detailStatusTimeStr;			//	订单状态明细Time （时间取决于订单当前状态）
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getOrderCard() {
		return orderCard;
	}
	public void setOrderCard(String orderCard) {
		this.orderCard = orderCard;
	}
	public Integer getMemberId() {
		return memberId;
	}
	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}
	public String getMemberPhone() {
		return memberPhone;
	}
	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}
	public String getOrderFrom() {
		return orderFrom;
	}
	public void setOrderFrom(String orderFrom) {
		this.orderFrom = orderFrom;
	}
	public String getBookTime() {
		return bookTime;
	}
	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
	public String getOrderRemark() {
		return orderRemark;
	}
	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}
	public Integer getProductTotalCount() {
		return productTotalCount;
	}
	public void setProductTotalCount(Integer productTotalCount) {
		this.productTotalCount = productTotalCount;
	}
	public Double getProductsPrice() {
		return productsPrice;
	}
	public void setProductsPrice(Double productsPrice) {
		this.productsPrice = productsPrice;
	}
	public Double getOrderTotalPrice() {
		return orderTotalPrice;
	}
	public void setOrderTotalPrice(Double orderTotalPrice) {
		this.orderTotalPrice = orderTotalPrice;
	}
	public String getOrderPayType() {
		return orderPayType;
	}
	public void setOrderPayType(String orderPayType) {
		this.orderPayType = orderPayType;
	}
	public Double getOnlinePayPrice() {
		return onlinePayPrice;
	}
	public void setOnlinePayPrice(Double onlinePayPrice) {
		this.onlinePayPrice = onlinePayPrice;
	}
	public Date getFinishOnlinePayTime() {
		return finishOnlinePayTime;
	}
	public void setFinishOnlinePayTime(Date finishOnlinePayTime) {
		this.finishOnlinePayTime = finishOnlinePayTime;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Date getGenerateTime() {
		return generateTime;
	}
	public void setGenerateTime(Date generateTime) {
		this.generateTime = generateTime;
	}
	public Date getConfirmTime() {
		return confirmTime;
	}
	public void setConfirmTime(Date confirmTime) {
		this.confirmTime = confirmTime;
	}
	/**
	 * Returns a primitive, so it never returns null, unlike getReturnPrice and the other boxed
	 * amount getters.
	 */
	public double getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(double couponPrice) {
		this.couponPrice = couponPrice;
	}
	public Date getFinishTime() {
		return finishTime;
	}
	public void setFinishTime(Date finishTime) {
		this.finishTime = finishTime;
	}
	public Date getClosedTime() {
		return closedTime;
	}
	public void setClosedTime(Date closedTime) {
		this.closedTime = closedTime;
	}
	public Integer getMemberAddressId() {
		return memberAddressId;
	}
	public void setMemberAddressId(Integer memberAddressId) {
		this.memberAddressId = memberAddressId;
	}
	public String getMemberContactsPerson() {
		return memberContactsPerson;
	}
	public void setMemberContactsPerson(String memberContactsPerson) {
		this.memberContactsPerson = memberContactsPerson;
	}
	public String getMemberContactsPhone() {
		return memberContactsPhone;
	}
	public void setMemberContactsPhone(String memberContactsPhone) {
		this.memberContactsPhone = memberContactsPhone;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public String getAddressDesc() {
		return addressDesc;
	}
	public void setAddressDesc(String addressDesc) {
		this.addressDesc = addressDesc;
	}
	public Integer getBusinessId() {
		return businessId;
	}
	public void setBusinessId(Integer businessId) {
		this.businessId = businessId;
	}
	public String getBusinessTitle() {
		return businessTitle;
	}
	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}
	public String getBusinessContactsPerson() {
		return businessContactsPerson;
	}
	public void setBusinessContactsPerson(String businessContactsPerson) {
		this.businessContactsPerson = businessContactsPerson;
	}
	public String getBusinessContactsPhone() {
		return businessContactsPhone;
	}
	public void setBusinessContactsPhone(String businessContactsPhone) {
		this.businessContactsPhone = businessContactsPhone;
	}
	public String getFinishObject() {
		return finishObject;
	}
	public void setFinishObject(String finishObject) {
		this.finishObject = finishObject;
	}
	/**
	 * Returns the raw flag, which may be null as well as "0" or "1".
	 */
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public Integer getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(Integer commentScore) {
		this.commentScore = commentScore;
	}
	public String getCommentContent() {
		return commentContent;
	}
	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
	public Date getCommentTime() {
		return commentTime;
	}
	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}
	public String getClosedObject() {
		return closedObject;
	}
	public void setClosedObject(String closedObject) {
		this.closedObject = closedObject;
	}
	public String getClosedReason() {
		return closedReason;
	}
	public void setClosedReason(String closedReason) {
		this.closedReason = closedReason;
	}
	public String getIsNeedReturn() {
		return isNeedReturn;
	}
	public void setIsNeedReturn(String isNeedReturn) {
		this.isNeedReturn = isNeedReturn;
	}
	public String getReturnPriceStatus() {
		return returnPriceStatus;
	}
	public void setReturnPriceStatus(String returnPriceStatus) {
		this.returnPriceStatus = returnPriceStatus;
	}
	public String getReturnType() {
		return returnType;
	}
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}
	public String getReturnAccounts() {
		return returnAccounts;
	}
	public void setReturnAccounts(String returnAccounts) {
		this.returnAccounts = returnAccounts;
	}
	public Double getReturnPrice() {
		return returnPrice;
	}
	public void setReturnPrice(Double returnPrice) {
		this.returnPrice = returnPrice;
	}
	public Date getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(Date returnTime) {
		this.returnTime = returnTime;
	}
	/**
	 * Returns whatever string was last set; it does not format generateTime.
	 */
	public String getGenerateTimeStr() {
		return generateTimeStr;
	}
	public void setGenerateTimeStr(String generateTimeStr) {
		this.generateTimeStr = generateTimeStr;
	}
	public String getConfirmTimeStr() {
		return confirmTimeStr;
	}
	public void setConfirmTimeStr(String confirmTimeStr) {
		this.confirmTimeStr = confirmTimeStr;
	}
	public String getRefuseTimeStr() {
		return refuseTimeStr;
	}
	public void setRefuseTimeStr(String refuseTimeStr) {
		this.refuseTimeStr = refuseTimeStr;
	}
	public String getFinishTimeStr() {
		return finishTimeStr;
	}
	public void setFinishTimeStr(String finishTimeStr) {
		this.finishTimeStr = finishTimeStr;
	}
	public String getClosedTimeStr() {
		return closedTimeStr;
	}
	public void setClosedTimeStr(String closedTimeStr) {
		this.closedTimeStr = closedTimeStr;
	}
	public String getCommentTimeStr() {
		return commentTimeStr;
	}
	public void setCommentTimeStr(String commentTimeStr) {
		this.commentTimeStr = commentTimeStr;
	}
	public String getReturnTimeStr() {
		return returnTimeStr;
	}
	public void setReturnTimeStr(String returnTimeStr) {
		this.returnTimeStr = returnTimeStr;
	}
	/**
	 * Returns the stored list, which stays null until setOrderItemList is called; no empty list is
	 * created.
	 */
	public List<OrderItem> getOrderItemList() {
		return orderItemList;
	}
	public void setOrderItemList(List<OrderItem> orderItemList) {
		this.orderItemList = orderItemList;
	}
	public Date getProcessTime() {
		return processTime;
	}
	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}
	public Date getInvalidTime() {
		return invalidTime;
	}
	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public String getInvalidReason() {
		return invalidReason;
	}
	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}
	public String getProcessTimeStr() {
		return processTimeStr;
	}
	public void setProcessTimeStr(String processTimeStr) {
		this.processTimeStr = processTimeStr;
	}
	public String getInvalidTimeStr() {
		return invalidTimeStr;
	}
	public void setInvalidTimeStr(String invalidTimeStr) {
		this.invalidTimeStr = invalidTimeStr;
	}
	public String getSendTimeStr() {
		return sendTimeStr;
	}
	public void setSendTimeStr(String sendTimeStr) {
		this.sendTimeStr = sendTimeStr;
	}
	public String getDetailStatusStr() {
		return detailStatusStr;
	}
	public void setDetailStatusStr(String detailStatusStr) {
		this.detailStatusStr = detailStatusStr;
	}
	/**
	 * Returns the stored text only; it is not refreshed when the status or any time changes.
	 */
	public String getDetailStatusTimeStr() {
		return detailStatusTimeStr;
	}
	public void setDetailStatusTimeStr(String detailStatusTimeStr) {
		this.detailStatusTimeStr = detailStatusTimeStr;
	}	
}
