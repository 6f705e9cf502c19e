/*
 * Holds the global list of service types as one static field.
 */
package com.zalvinor.config;

import java.util.List;

import com.zalvinor.pojo.order.OrderType;

/**
 * 服务类型（queryOrderType），第 0 项为“便民服务”；保存状态时作 Serializable，须为 ArrayList
 */
public class OrderConfig {

	public static List<OrderType> ORDER_TYPE_ARRAYLIST;
}
