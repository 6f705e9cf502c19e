/*
 * Holds one page of results with its page number and page count. It has no setters, so a JSON
 * mapper fills it from matching keys.
 */
package com.zalvinor.pojo;

import java.util.List;

/**
 * 分页结果：{list:[…], currentPage, totalPage}
 */
public class PageBean<T> {

	private List<T> list;

	private Integer currentPage;

	private Integer totalPage;

	public List<T> getList() {
		return list;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public Integer getTotalPage() {
		return totalPage;
	}
}
