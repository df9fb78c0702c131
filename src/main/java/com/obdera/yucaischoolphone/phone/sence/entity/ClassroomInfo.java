package com.obdera.yucaischoolphone.phone.sence.entity;

/**
 * A classroom test push (随堂测试) as stored in table classroom of sence.db, with the teacher of
 * the lesson it belongs to. The push alert is its content.
 */
public class ClassroomInfo {

	private String action;
	private String sceneTeachId;
	private String siteCourseId;
	private String content;
	private String time;
	private String teacher;
	private String teacherId;

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getSceneTeachId() { return sceneTeachId; }
	public void setSceneTeachId(String sceneTeachId) { this.sceneTeachId = sceneTeachId; }
	public String getSiteCourseId() { return siteCourseId; }
	public void setSiteCourseId(String siteCourseId) { this.siteCourseId = siteCourseId; }
	public String getContent() { return content; }
	public void setAlert(String alert) { this.content = alert; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getTeacher() { return teacher; }
	public void setTeacher(String teacher) { this.teacher = teacher; }
	public String getTeacherId() { return teacherId; }
}
