/*
 * Carries one activity's settings as a serializable bean. It holds ids for the activity type,
 * course, chapter, point and courseware, plus the theme, instructions, time limit, group settings,
 * file details, display names and flags. Most fields are strings with plain getters and setters.
 * type, code, isPublic, the file fields, delFlag, thisPagePosition and the three names are public
 * and also have accessors, so both routes reach the same value.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

/**
 * <活动对象>
 * 
 */
public class ActionEvent implements Serializable {
	private String actTypeID;
	private String chapterID;
	private String courseID;
	private String instructions;
	/**
	 * The time limit is kept as text, so numeric use needs parsing by the caller.
	 */
	private String limitMinute;
	private String pointID;
	private String theme;
	private String cwID;
	/**
	 * Group count, group type, person count and teacher percent are all text, and nothing here
	 * checks that they are numbers.
	 */
	private String groupNum;
	private String groupType;
	private String personNum;
	private String teacherPercent;
	public int type;
	public int code;
	public int isPublic;
	public String fileName;
	public String filePath;
	public String suffix;
	public int delFlag;
	public int getType() {
		return type;
	}
	public int getIsPublic() {
		return isPublic;
	}
	public int getCode() {
		return code;
	}
	/**
	 * Reads a field declared further down; Java allows fields to follow the methods that use them.
	 */
	public String getChapterName() {
		return chapterName;
	}
	public String getPointName() {
		return pointName;
	}
	public String getActTypeName() {
		return actTypeName;
	}
	public int getThisPagePosition() {
		return thisPagePosition;
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public void setThisPagePosition(int thisPagePosition) {
		this.thisPagePosition = thisPagePosition;
	}
	public void setActTypeName(String actTypeName) {
		this.actTypeName = actTypeName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Public display fields declared among the accessors; toString does not include them.
	 */
	public int thisPagePosition;
	public String actTypeName;
	public String chapterName;
	public String pointName;
	public String getGroupNum() {
		return groupNum;
	}
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getPersonNum() {
		return personNum;
	}
	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}
	public String getTeacherPercent() {
		return teacherPercent;
	}
	public void setTeacherPercent(String teacherPercent) {
		this.teacherPercent = teacherPercent;
	}
	public String getCwID() {
		return cwID;
	}
	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getActTypeID() {
		return actTypeID;
	}

	public void setActTypeID(String actTypeID) {
		this.actTypeID = actTypeID;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	/**
	 * A null value is replaced by an empty string and stored, so later calls and toString see ""
	 * rather than null.
	 */
	public String getInstructions() {
		if (instructions == null) {
			instructions = "";
		}
		// Turns each "<br/>" into a newline for display, so "Step 1<br/>Step 2" becomes two lines;
		// the stored text keeps the tags.
		return instructions.replace("<br/>", "\n");
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public String getPointID() {
		return pointID;
	}

	public void setPointID(String pointID) {
		this.pointID = pointID;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	/**
	 * Prints the ids, theme, instructions and group fields, plus type, code and isPublic. The file
	 * details, delFlag, thisPagePosition and display names are left out, and instructions appear
	 * raw, with any "<br/>" tags.
	 */
	@Override
	public String toString() {
		return "ActionEvent{" + "actTypeID='" + actTypeID + '\''
				+ ", chapterID='" + chapterID + '\'' + ", courseID='"
				+ courseID + '\'' + ", instructions='" + instructions + '\''
				+ ", limitMinute='" + limitMinute + '\'' + ", pointID='"
				+ pointID + '\'' + ", theme='" + theme + '\'' + ", cwID='"
				+ cwID + '\'' + ", groupNum='" + groupNum + '\''
				+ ", groupType='" + groupType + '\'' + ", personNum='"
				+ personNum + '\'' + ", teacherPercent='" + teacherPercent
				+ '\'' + ", type=" + type + ", code=" + code + ", isPublic="
				+ isPublic + '}';
	}
}
