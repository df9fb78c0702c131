package com.obdera.yucaischoolphone.phone.entity;

/**
 * 课程详情（courseWareDetail 的返回）
 */
public class CurriculumDetailBean {
	private String code;
	private String msg;
	private String cwName;
	private String teacherName;
	private String price;
	/** 课程简介（HTML） */
	private String cwIntro;
	/** 0 未购买 */
	private int isBuy;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getCwName() {
		return cwName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getPrice() {
		return price;
	}

	public String getCwIntro() {
		return cwIntro;
	}

	public int getIsBuy() {
		return isBuy;
	}
}
