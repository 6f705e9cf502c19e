package com.zalvinor.pojo.business;

/**
 * 商户商品类型（queryWareType 的一项）；回复的字段无处显示，故不取
 */
public class BusinessWareType {
}
