/*
 * Serializable line item with public fields for a name, a sub-type list, a count and a price.
 */
package com.zalvinor.pojo.order;

import java.io.Serializable;
import java.util.List;

public class PetAnTuina implements Serializable {

	private static final long serialVersionUID = 373885797658889731L;
	public String serverName;
	public List<String> subType;
	public int num;
	public double price;
}
