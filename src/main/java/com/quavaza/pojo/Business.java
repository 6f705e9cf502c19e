/*
 * Serializable holder of a merchant's id, title, contact person and contact phone. copy overwrites
 * this instance with another instance's values in place, so code already holding this reference
 * sees the new data.
 */
package com.quavaza.pojo;

import java.io.Serializable;

/**
 * 商家：{id, businessTitle, contactsPerson, contactsPhone}
 */
public class Business implements Serializable {

	/**
	 * A fixed value, so Java serialization compares this number instead of one computed from the
	 * class layout.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String businessTitle;
	private String contactsPerson;
	private String contactsPhone;

	/** 复制另一商家的全部字段 */
	public void copy(Business business) {
		// business must be non-null; a null argument throws NullPointerException on this first
		// read.
		id = business.id;
		businessTitle = business.businessTitle;
		contactsPerson = business.contactsPerson;
		contactsPhone = business.contactsPhone;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getContactsPerson() {
		return contactsPerson;
	}

	public void setContactsPerson(String contactsPerson) {
		this.contactsPerson = contactsPerson;
	}

	public void setContactsPhone(String contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	@Override
	public String toString() {
		return "Business [id=" + id + ", businessTitle=" + businessTitle + ", contactsPerson="
				+ contactsPerson + ", contactsPhone=" + contactsPhone + "]";
	}
}
