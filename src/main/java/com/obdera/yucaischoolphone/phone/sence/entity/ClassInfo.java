package com.obdera.yucaischoolphone.phone.sence.entity;

/**
 * A "班级通" push (courseware or homework reminder) as stored in table urge of sence.db. The push
 * alert is its content and the time it arrived its current date.
 */
public class ClassInfo {

	private String action;
	private String cwareId;
	private String cwId;
	private String cwName;
	private String cwUrl;
	private String teacherName;
	private String content;
	private String time;
	private boolean state;

	public String getAction() { return action; }
	public void setAction(String action) { this.action = action; }
	public String getCwareId() { return cwareId; }
	public void setCwareId(String cwareId) { this.cwareId = cwareId; }
	public String getCwId() { return cwId; }
	public void setCwId(String cwId) { this.cwId = cwId; }
	public String getCwShowName() { return cwName; }
	public void setCwName(String cwName) { this.cwName = cwName; }
	public String getCwUrl() { return cwUrl; }
	public void setCwUrl(String cwUrl) { this.cwUrl = cwUrl; }
	public String getTeacherName() { return teacherName; }
	public void setTeacherName(String teacherName) { this.teacherName = teacherName; }
	public String getContent() { return content; }
	public void setAlert(String alert) { this.content = alert; }
	public String getCurrentDate() { return time; }
	public void setTime(String time) { this.time = time; }
	public boolean isState() { return state; }
}
