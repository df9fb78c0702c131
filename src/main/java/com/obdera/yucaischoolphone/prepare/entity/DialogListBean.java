/*
 * Holds one dialog list entry: a display name, a code in no, and two optional type strings.
 */
package com.obdera.yucaischoolphone.prepare.entity;

/**
 * 
 * <Dialog列表项对象>
 * 
 */
public class DialogListBean {
	public String name; // 列表项文字信息
	public String no;
	public String AttrType;
	public String OperatType;

	public DialogListBean(String name, String no, String attrType,
			String operatType) {
		super();
		this.name = name;
		this.no = no;
		this.AttrType = attrType;
		this.OperatType = operatType;
	}

	/**
	 * Leaves AttrType and OperatType null.
	 */
	public DialogListBean(String name, String no) {
		super();
		this.name = name;
		this.no = no;
	}

}
