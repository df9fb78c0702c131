/*
 * Describes one lesson in the lesson-preparation detail: ids, index, number, title, dates, week,
 * class name, prepare id, step count and status strings. Plain accessors expose the fields. Static
 * helpers compare a raw status string with the constants, so a value can be tested without a
 * Lesson, e.g. isOverOrStartingLesson(lesson.getIsOver()).
 */
package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

/**
 * <备课详情-课程对象>
 * 
 */
public class Lesson implements Serializable {
	/**
	 * Private value for the prepared state; only isPrepared reads it.
	 */
	private static final String IS_PREPARED = "1";
	private String LessonID; // 课程Id
	private String LessonIndex;
	private String LessonNum;
	private String LessonTitle;
	private String date;
	private String isNowWeek;
	private String week;
	private String className;
	public static final String STATUS_NO_START = "0"; // 未开始
	public static final String STATUS_OVER = "1";// 已上课
	public static final String STATUS_STARTING = "2";// 上课中
	private String classDate;// 正式上课时间
	private String classStartDate;// 课程开始时间
	private String startTime;
	private String prepareID;//备课ID
	private String isOver;//1==已上课，2==上课中，0==未开始
	private String stepsNum;//整个备课环节数

	public String getClassDate() {
		return classDate;
	}

	public void setClassDate(String classDate) {
		this.classDate = classDate;
	}

	public String getClassStartDate() {
		return classStartDate;
	}

	public void setClassStartDate(String classStartDate) {
		this.classStartDate = classStartDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPrepareID() {
		return prepareID;
	}

	public void setPrepareID(String prepareID) {
		this.prepareID = prepareID;
	}

	public String getIsOver() {
		return isOver;
	}

	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}

	public String getLessonID() {
		return LessonID;
	}

	public void setLessonID(String lessonID) {
		LessonID = lessonID;
	}

	public String getLessonIndex() {
		return LessonIndex;
	}

	public void setLessonIndex(String lessonIndex) {
		LessonIndex = lessonIndex;
	}

	public String getLessonNum() {
		return LessonNum;
	}

	public void setLessonNum(String lessonNum) {
		LessonNum = lessonNum;
	}

	public String getLessonTitle() {
		return LessonTitle;
	}

	public void setLessonTitle(String lessonTitle) {
		LessonTitle = lessonTitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsNowWeek() {
		return isNowWeek;
	}

	public void setIsNowWeek(String isNowWeek) {
		this.isNowWeek = isNowWeek;
	}

	/**
	 * Returns a field declared near the end of the class.
	 */
	public String getIsPrepare() {
		return isPrepare;
	}

	public void setIsPrepare(String isPrepare) {
		this.isPrepare = isPrepare;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStepsNum() {
		return stepsNum;
	}

	public void setStepsNum(String stepsNum) {
		this.stepsNum = stepsNum;
	}

	private String isPrepare;// "是否已备课" 1==已备课

	/**
	 * Calling equals on the constant makes a null argument return false instead of throwing; only
	 * "1" counts as prepared, so "0", "" and null all give false.
	 */
	public static boolean isPrepared(String isPrepare) {
		return IS_PREPARED.equals(isPrepare);
	}

	// 已上课
	public static boolean isOverLesson(String isOver) {
		return STATUS_OVER.equals(isOver);
	}

	// 上课中
	public static boolean isStartingLesson(String isStarting) {
		return STATUS_STARTING.equals(isStarting);
	}
	/**
	 * True for "1" or "2" and false for "0", null or any other value, so a finished lesson and one
	 * in progress both pass.
	 */
	public static boolean isOverOrStartingLesson(String status) {
		return isOverLesson(status) || isStartingLesson(status);
	}
}
