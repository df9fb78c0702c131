/*
 * Describes one module and one question category as a serializable bean of int IDs and String
 * names. The int fields default to 0 until set, so this class alone cannot tell a 0 ID from an
 * unset one.
 */
package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * 模块信息，题型
 * 
 *
 */
public class FaqInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String modeName; // 模块名称
	private int modeID; // 模块ID
	/**
	 * An int selector whose values are not defined in this class; it defaults to 0.
	 */
	private int modeView; // view类型
	private String modeDesc;// 模块的描述
	// 题目类型ID
	private int categoryID;
	// 题目类型名称
	private String categoryName;

	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public int getModeID() {
		return modeID;
	}

	public void setModeID(int modeID) {
		this.modeID = modeID;
	}

	public int getModeView() {
		return modeView;
	}

	public void setModeView(int modeView) {
		this.modeView = modeView;
	}

	public String getModeDesc() {
		return modeDesc;
	}

	public void setModeDesc(String modeDesc) {
		this.modeDesc = modeDesc;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
