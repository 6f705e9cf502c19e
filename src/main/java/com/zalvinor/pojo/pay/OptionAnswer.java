/*
 * Serializable bean for one candidate answer of an option, holding its text, the id of the option
 * it belongs to, and how it is priced: either a single price times a count, or a group of package
 * IDs paired with prices. preOptionLinkedAnswerId chains answers into a cascade by naming the
 * answer chosen in the previous option. The class only stores values and computes nothing.
 */
package com.zalvinor.pojo.pay;

import java.io.Serializable;

/**
 * 
 * 选项备选答案POJO_BJQC_OPTION_ANSWER
 *
 */
public class OptionAnswer implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer id;// id
	
	private Integer optionId;//选项id
	
	private String answerContent;//备选答案
	
	private Integer preOptionLinkedAnswerId;//前一个选答须先选中的选项的备选答案id,如果是一级选项则为0，存在级联时该值为上一级选项的选定答案ID
	
	private String isGroupPrice;//是否是价格组
	
	/**
	 * Boxed Double, so it stays null until set, unlike singleNum, which is a primitive and always
	 * has a value.
	 */
	private Double singlePrice;//单价
	
	/**
	 * The class declares no constructor, so this initializer alone gives the count of 1 that every
	 * new instance starts with.
	 */
	private int singleNum= 1;//单价乘以的数量默认1
	
	/**
	 * One string holds several IDs; in the example, each ID lines up by position with a price in
	 * groupTypePrice (A0001 with 300, A0002 with 400).
	 */
	private String groupTypesId;//价格组对应的服务组包ID例如：A0001 A0002
	
	private String groupTypePrice;//服务组包对应的价格例如：300 400
	
	private Double nextOptionLinkedPrice;//该备选答案对应的，下一个级联选项所有备选答案对应的价格组中的最小价格,用于确定前一个选项选中后，后一个选项对应的价格值显示，亦可用于订单的总价计算

	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOptionId() {
		return optionId;
	}

	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public Integer getPreOptionLinkedAnswerId() {
		return preOptionLinkedAnswerId;
	}

	public void setPreOptionLinkedAnswerId(Integer preOptionLinkedAnswerId) {
		this.preOptionLinkedAnswerId = preOptionLinkedAnswerId;
	}

	public String getIsGroupPrice() {
		return isGroupPrice;
	}

	public void setIsGroupPrice(String isGroupPrice) {
		this.isGroupPrice = isGroupPrice;
	}

	public Double getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(Double singlePrice) {
		this.singlePrice = singlePrice;
	}

	public int getSingleNum() {
		return singleNum;
	}

	public void setSingleNum(int singleNum) {
		this.singleNum = singleNum;
	}

	public String getGroupTypesId() {
		return groupTypesId;
	}

	public void setGroupTypesId(String groupTypesId) {
		this.groupTypesId = groupTypesId;
	}

	public String singlePrice() {
		return groupTypePrice;
	}

	public String getGroupTypePrice() {
		return groupTypePrice;
	}

	public void setGroupTypePrice(String groupTypePrice) {
		this.groupTypePrice = groupTypePrice;
	}

	public Double getNextOptionLinkedPrice() {
		return nextOptionLinkedPrice;
	}

	public void setNextOptionLinkedPrice(Double nextOptionLinkedPrice) {
		this.nextOptionLinkedPrice = nextOptionLinkedPrice;
	}

}
