package com.zalvinor.pojo.business;

/**
 * 商户商品（queryWareList 的一项）；回复的字段无处显示，故不取
 */
public class BusinessWare {
}
