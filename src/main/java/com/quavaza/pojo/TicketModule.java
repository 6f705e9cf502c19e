/*
 * Serializable holder for one ticket's status, type, value, product type id, name and
 * invalidDateStr, plus three boolean display flags. Every int starts at 0, which the class comment
 * lists as the available status and the unrestricted type. A default instance therefore reads as
 * an available ticket for any category.
 */
package com.quavaza.pojo;

import java.io.Serializable;

/**
 * 水票：status 0 可用、1/2 已使用、3 已过期；type 0 不限品类、1 限 productTypeId 品类。
 * showUse、showHead、choosen 为列表显示状态
 */
public class TicketModule implements Serializable {

	/**
	 * Fixed, so serialization checks this number instead of one computed from the fields.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int status;
	private int type;
	private int ticketValue;
	/**
	 * Only relevant when type is 1, per the class comment. productTypeId, name and invalidDateStr
	 * have getters but no setters.
	 */
	private int productTypeId;
	private String name;
	private String invalidDateStr;
	/**
	 * These display flags are not transient, so they are serialized along with the ticket data.
	 */
	private boolean showUse;
	private boolean showHead;
	private boolean choosen;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTicketValue() {
		return ticketValue;
	}

	public void setTicketValue(int ticketValue) {
		this.ticketValue = ticketValue;
	}

	public int getProductTypeId() {
		return productTypeId;
	}

	public String getName() {
		return name;
	}

	public String getInvalidDateStr() {
		return invalidDateStr;
	}

	public boolean isShowUse() {
		return showUse;
	}

	public void setShowUse(boolean showUse) {
		this.showUse = showUse;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public void setShowHead(boolean showHead) {
		this.showHead = showHead;
	}

	public boolean isChoosen() {
		return choosen;
	}

	public void setChoosen(boolean choosen) {
		this.choosen = choosen;
	}
}
