/*
 * Holds a list of courses, each a CourseListEntity with a course ID and name, an image value and
 * two further IDs. All values are Strings that stay null until set, and both classes implement
 * Serializable.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息解析对象
 */
public class GsonSimpleCourse  implements Serializable{

	private List<CourseListEntity> courseList;

	public void setCourseList(List<CourseListEntity> courseList) {
		this.courseList = courseList;
	}
	public List<CourseListEntity> getCourseList() {
		return courseList;
	}

	public static class CourseListEntity implements Serializable{
		private String courseID;
		private String courseName;
		private String cwareImg;
		/**
		 * CwID and CwareID start with a capital letter, so their setters can assign without this
		 * because the lowercase parameter names do not hide them; a mapper that matches field
		 * names would need the capitalized keys.
		 */
		private String CwID;
		private String CwareID;

		public String getCwID() {
			return CwID;
		}

		public void setCwID(String cwID) {
			CwID = cwID;
		}

		public String getCwareID() {
			return CwareID;
		}

		public void setCwareID(String cwareID) {
			CwareID = cwareID;
		}

		public void setCwareImg(String cwareImg) {
			this.cwareImg = cwareImg;
		}

		public void setCourseID(String courseID) {
			this.courseID = courseID;
		}
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}

		public String getCwareImg() {
			return cwareImg;
		}

		public String getCourseID() {
			return courseID;
		}
		public String getCourseName() {
			return courseName;
		}
	}
}
