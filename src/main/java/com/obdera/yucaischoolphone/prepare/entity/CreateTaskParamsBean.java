/*
 * Collects the values needed to create a training task in a serializable bean: name, course,
 * courseware, detail id and type, class list, display names and file details. detailType names the
 * kind of task using the DETAIL_TYPE_ constants. The five-argument constructor and setDetailType
 * both copy detailType into taskTypeID. The no-argument constructor leaves every field null for
 * the setters to fill.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import com.obdera.yucaischoolphone.prepare.entity.gson.GsonCourse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建训练任务需要的参数
 * 
 */
public class CreateTaskParamsBean implements Serializable {
	/**
	 * 任务名称
	 */
	private String taskName;
	/**
	 * Passed fourth to the five-argument constructor, after detailID, although it is declared
	 * second here.
	 */
	private String typeID;
	/**
	 * 课称Id
	 */
	private String courseID;
	/**
	 * 课件id
	 */
	private String cwareID;
	/**
	 * 任务类型id(资源id,活动id,ibox id)
	 */
	private String detailID;
	/**
	 * 任务类型(1.资源2.活动3.其他4.ibox)
	 */
	private String detailType;
	/**
	 * 任务类型Id(目前同detailType字段)
	 */
	private String taskTypeID;
	/**
	 * 班级列表
	 */
	private ArrayList<GsonCourse.CourseListEntity.ClassListEntity> courseClassList;

	/**
	 * Display names kept alongside the ids; toString does not print them.
	 */
	private String taskTypeName;
	private String typeName;

	/**
	 * Accessors for cwareID2, which is declared further down with the file fields.
	 */
	public String getCwareID2() {
		return cwareID2;
	}

	public void setCwareID2(String cwareID2) {
		this.cwareID2 = cwareID2;
	}

	/**
	 * A flag held as a string; no values are checked here.
	 */
	private String hourFlag;

	public String getHourFlag() {
		return hourFlag;
	}

	public void setHourFlag(String hourFlag) {
		this.hourFlag = hourFlag;
	}

	public CreateTaskParamsBean() {
		super();
	}

	/**
	 * 任务类型
	 */
	public static final String DETAIL_TYPE_RESOURCE_TASK = "1";
	/**
	 * These are strings, so compare them with equals, e.g.
	 * DETAIL_TYPE_ACTION_TASK.equals(bean.getDetailType()).
	 */
	public static final String DETAIL_TYPE_ACTION_TASK = "2";
	public static final String DETAIL_TYPE_OTHER_TASK = "3";
	public static final String DETAIL_TYPE_IBOX_TASK = "4";

	/**
	 * 课件类型
	 */
	private String fileTypeName;
	private String linkPath;

	/**
	 * File and link details for the chosen courseware, set only through setters.
	 */
	private String rsc_type_id;
	private String rsc_swf_pathNew;
	private String filePath;
	private String suffix;
	private String cwareID2;

	/**
	 * The argument order is taskName, courseID, detailID, typeID, detailType. Since all five are
	 * strings, swapping detailID and typeID compiles without complaint.
	 */
	public CreateTaskParamsBean(String taskName, String courseID,
			String detailID, String typeID, String detailType) {
		this.taskName = taskName;
		this.courseID = courseID;
		this.detailID = detailID;
		this.detailType = detailType;
		this.typeID = typeID;
		// Copies detailType, so a task built with detailType "2" also reports taskTypeID "2".
		this.taskTypeID = detailType;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTypeID() {
		return typeID;
	}

	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCwareID() {
		return cwareID;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;
	}

	public String getDetailID() {
		return detailID;
	}

	public void setDetailID(String detailID) {
		this.detailID = detailID;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
		// Keeps taskTypeID in step. setTaskTypeID can make the two differ afterwards, and a later
		// setDetailType overwrites that value again.
		this.taskTypeID = detailType;
	}

	public String getTaskTypeID() {
		return taskTypeID;
	}

	public void setTaskTypeID(String taskTypeID) {
		this.taskTypeID = taskTypeID;
	}

	public ArrayList<GsonCourse.CourseListEntity.ClassListEntity> getCourseClassList() {
		return courseClassList;
	}

	public void setCourseClassList(
			ArrayList<GsonCourse.CourseListEntity.ClassListEntity> courseClassList) {
		this.courseClassList = courseClassList;
	}

	public String getTaskTypeName() {
		return taskTypeName;
	}

	public void setTaskTypeName(String taskTypeName) {
		this.taskTypeName = taskTypeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getFileTypeName() {
		return fileTypeName;
	}

	public void setFileTypeName(String fileTypeName) {
		this.fileTypeName = fileTypeName;
	}

	public String getLinkPath() {
		return linkPath;
	}

	public void setLinkPath(String linkPath) {
		this.linkPath = linkPath;
	}

	public String getRsc_type_id() {
		return rsc_type_id;
	}

	public void setRsc_type_id(String rsc_type_id) {
		this.rsc_type_id = rsc_type_id;
	}

	public String getRsc_swf_pathNew() {
		return rsc_swf_pathNew;
	}

	public void setRsc_swf_pathNew(String rsc_swf_pathNew) {
		this.rsc_swf_pathNew = rsc_swf_pathNew;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * Prints taskName under the key theme and covers only the ids and the class list; names, flags
	 * and file fields are not shown.
	 */
	@Override
	public String toString() {
		return "CreateTaskParamsBean{" + "theme='" + taskName + '\''
				+ ", courseID='" + courseID + '\'' + ", courseClassList="
				+ courseClassList + ", cwareID='" + cwareID + '\''
				+ ", detailID='" + detailID + '\'' + ", detailType='"
				+ detailType + '\'' + ", taskTypeID='" + taskTypeID + '\''
				+ ", typeID='" + typeID + '\'' + '}';
	}
}
