/*
 * Public name and price pair with no methods; not Serializable.
 */
package com.zalvinor.pojo.order;

public class TypePrice {

    public String name;
    public double price;
}
