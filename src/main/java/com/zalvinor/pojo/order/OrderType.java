/*
 * A node in the service-type tree, where each type may hold a list of child types. Only the parent
 * id and parent name have setters, so the client fills those two itself after the tree is read.
 * The fixed serialVersionUID keeps serialized copies readable while the field set stays the same.
 */
package com.zalvinor.pojo.order;

import java.io.Serializable;
import java.util.List;

/**
 * 服务类型（queryOrderType）：{id, typeName, sendMethod, children}；parentId、parentTypeName 由客户端填入
 */
public class OrderType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String typeName;
	private String sendMethod;
	private List<OrderType> children;
	private Integer parentId;
	private String parentTypeName;

	public int getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getSendMethod() {
		return sendMethod;
	}

	public List<OrderType> getChildren() {
		return children;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getParentTypeName() {
		return parentTypeName;
	}

	public void setParentTypeName(String parentTypeName) {
		this.parentTypeName = parentTypeName;
	}
}
