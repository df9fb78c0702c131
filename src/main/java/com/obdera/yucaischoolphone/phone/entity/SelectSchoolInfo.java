package com.obdera.yucaischoolphone.phone.entity;

import java.util.List;

/**
 * 教师所属学校列表（GETSCHOOLLISTBYTEA 的返回）
 */
public class SelectSchoolInfo {
	private List<SchoolListBean> schoolList;

	public List<SchoolListBean> getSchoolList() {
		return schoolList;
	}

	public static class SchoolListBean {
		private String schoolID;
		private String classID;
		private String schoolName;

		public String getSchoolID() {
			return schoolID;
		}

		public String getClassID() {
			return classID;
		}

		public String getSchoolName() {
			return schoolName;
		}
	}
}
