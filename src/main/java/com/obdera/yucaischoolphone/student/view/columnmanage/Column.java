/*
 * Serializable column record whose id, name, order and selected flag are copied to and from the
 * column table.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import java.io.Serializable;

/**
 * 课堂栏目: id决定栏目对应的页面, selected为1时显示在课堂中
 */
public class Column implements Serializable {
	private int id;
	private String name;
	/**
	 * orderId and selected are boxed, so the no-argument constructor leaves them null, and
	 * unboxing either one then throws NullPointerException.
	 */
	private Integer orderId;
	private Integer selected;

	public Column() {
	}

	public Column(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}
}
