/*
 * Holds a status code and a list of StudentListEntity rows, one per student, each with class,
 * icon, name, a participation flag and a coin value. All values are Strings that stay null until
 * set, and the outer class implements Serializable.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * JSON解析对象(学生参与情况)
 * 
 * <pre>
 * 提交的任务学生列表
 * </pre>
 */
public class GsonTaskStudentInfoList implements Serializable {

	private String code;// 状态码
	private List<StudentListEntity> studentList;

	public void setCode(String code) {
		this.code = code;
	}

	public void setStudentList(List<StudentListEntity> studentList) {
		this.studentList = studentList;
	}

	public String getCode() {
		return code;
	}

	public List<StudentListEntity> getStudentList() {
		return studentList;
	}

	public static class StudentListEntity {
		private String studentID;
		private String className;
		private String iconurl;
		/**
		 * Kept as text, so callers compare the flag string rather than a boolean.
		 */
		private String isJoin; // 标记是否参与该任务
		private String classID; // 班级ID
		private String fullname;
		/**
		 * Because the field is named getCoins, its accessors become getGetCoins and setGetCoins;
		 * renaming the field changes both method names.
		 */
		private String getCoins;

		public String getGetCoins() {
			return getCoins;
		}

		public void setGetCoins(String getCoins) {
			this.getCoins = getCoins;
		}

		public void setStudentID(String studentID) {
			this.studentID = studentID;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setIconurl(String iconurl) {
			this.iconurl = iconurl;
		}

		public void setIsJoin(String isJoin) {
			this.isJoin = isJoin;
		}

		public void setClassID(String classID) {
			this.classID = classID;
		}

		public void setFullname(String fullname) {
			this.fullname = fullname;
		}

		public String getStudentID() {
			return studentID;
		}

		public String getClassName() {
			return className;
		}

		public String getIconurl() {
			return iconurl;
		}

		public String getIsJoin() {
			return isJoin;
		}

		public String getClassID() {
			return classID;
		}

		public String getFullname() {
			return fullname;
		}
	}
}
