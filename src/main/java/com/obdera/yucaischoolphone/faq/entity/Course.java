package com.obdera.yucaischoolphone.faq.entity;

import java.io.Serializable;

/**
 * A FAQ board (course) of the user, as the board list parses it and table faq_course keeps it. id
 * is the board id.
 */
public class Course implements Serializable {

	private int id;
	private String name;
	private String courseID;
	private String cwareID;
	private String cwID;
	private String uid;
	private int majorID;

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

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getMajorID() {
		return majorID;
	}
}
