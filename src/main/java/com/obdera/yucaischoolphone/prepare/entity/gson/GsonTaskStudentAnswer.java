/*
 * Holds one student's answer record: content, a record date, a class ID and name, the student's
 * name, and a code and message. All are Strings with plain accessors that store and return values
 * unchanged. The class is Serializable, and fields that are never set stay null.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;

public class GsonTaskStudentAnswer implements Serializable {

	/**
	 * 填充学生作业答案对象
	 */

	private String content;
	/**
	 * Date kept as text exactly as received; nothing here parses or formats it.
	 */
	private String recordDate;
	private String classID;
	private String code;
	private String className;
	private String msg;
	private String fullname;

	public void setContent(String content) {
		this.content = content;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getContent() {
		return content;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public String getClassID() {
		return classID;
	}

	public String getCode() {
		return code;
	}

	public String getClassName() {
		return className;
	}

	public String getMsg() {
		return msg;
	}

	public String getFullname() {
		return fullname;
	}

}
