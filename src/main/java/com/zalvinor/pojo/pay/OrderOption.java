/*
 * Serializable bean for one option of an order template: its description, whether it is single- or
 * multi-choice, its pricing, its priority and the OptionAnswer list a user picks from. The two
 * constructors serve two uses. The six-argument one fills the template fields. The four-argument
 * one fills the fields used by the virtual order service and leaves id, optionType and priority
 * null. There is no no-argument constructor, so code that builds instances must call one of these.
 * setAnswerList stores the caller's list reference, and getAnswerList returns that same list.
 */
package com.zalvinor.pojo.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 订单选项模板POJO_BJQC_ORDER_OPTION
 *
 */
public class OrderOption implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer id;// id主键
	
	private Integer orderTypeId;//订单类型id，参照POJO_BJQC_ORDER_TYPE id属性，外键引用
	
	private String optionDesc;//选项描述
	
	private String optionType;//选项形质 R：单选 C：多选
	
	private Double singlePrice;//单价
	
	/**
	 * Neither constructor assigns it, so it is 0 after construction, whereas the per-answer count
	 * in OptionAnswer starts at 1.
	 */
	private int singleNum=0;//单价乘以的数量默认0
	
	private Integer priority;//选项优先级,0代表优先级最高
	
	/**
	 * Null until setAnswerList is called, because neither constructor sets it.
	 */
	private List<OptionAnswer> answerList;//该选项包含的备选答案列表
	
	/**
	 * 虚拟订单服务要用的属性
	 */
	private String carModels;//车型
	/**
	 * Field initializers run in both constructors, so startPrice, plusPrice and pulsNum are 0
	 * rather than null after construction. affixPrice has no initializer and is null unless it is
	 * passed in or set.
	 */
	private Double startPrice=0d;//起步价
	private Double plusPrice=0d;//每加里路的价格
	private int pulsNum=0;//额外加的里程
	private Double affixPrice;//车系附加价
	
	public OrderOption(Integer id,Integer orderTypeId, String optionDesc,
			String optionType, Double singlePrice, Integer priority) {
		this.id=id;
		this.orderTypeId = orderTypeId;
		this.optionDesc = optionDesc;
		this.optionType = optionType;
		this.singlePrice = singlePrice;
		this.priority = priority;
	}
	
	/**虚拟订单服务要用的**/
	public OrderOption(Integer orderTypeId, String optionDesc,
			Double singlePrice, Double affixPrice) {
		super();
		this.orderTypeId = orderTypeId;
		this.optionDesc = optionDesc;
		this.singlePrice = singlePrice;
		this.affixPrice = affixPrice;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOptionDesc() {
		return optionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}

	public String getOptionType() {
		return optionType;
	}

	public void setOptionType(String optionType) {
		this.optionType = optionType;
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

	public Integer getOrderTypeId() {
		return orderTypeId;
	}
	
	public void setOrderTypeId(Integer orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public List<OptionAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<OptionAnswer> answerList) {
		this.answerList = answerList;
	}

	public String getCarModels() {
		return carModels;
	}

	public void setCarModels(String carModels) {
		this.carModels = carModels;
	}

	public Double getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(Double startPrice) {
		this.startPrice = startPrice;
	}

	public Double getPlusPrice() {
		return plusPrice;
	}

	public void setPlusPrice(Double plusPrice) {
		this.plusPrice = plusPrice;
	}

	public int getPulsNum() {
		return pulsNum;
	}

	public void setPulsNum(int pulsNum) {
		this.pulsNum = pulsNum;
	}

	public Double getAffixPrice() {
		return affixPrice;
	}

	public void setAffixPrice(Double affixPrice) {
		this.affixPrice = affixPrice;
	}

}
