package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * A question category of a FAQ board, with the id of its chapter list.
 */
public class Category implements Serializable {

	private int id;
	private int courseID;
	private int listID;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}

	public int getListID() {
		return listID;
	}

	public void setListID(int listID) {
		this.listID = listID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
