package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A serializable task bean with marking and work sub-objects, text fields, and schedule values
 * stored as plain strings. Hand-written getters and setters expose every field, and
 * getInstructions converts stored "<br/>" markup into newlines for display. toString reads the raw
 * fields directly and leaves out source.
 */
public class TaskInfoObj implements Serializable {
	private AttanceInfoObj attanceInfo;
	private GroupMarkInfoObj groupMarkInfo;
	private StuMarkInfoObj stuMarkInfo;
	private String imgUrl;
	private String instructions;
	private String taskID;
	private String theme;
	/**
	 * Cycle, day and time values are kept as unparsed strings; nothing in this class checks their
	 * format or that a start precedes an end.
	 */
	private String cycle;
	private String endDay;
	private String periodStartTime;
	private String periodEndTime;
	private String endTime;
	private String startDay;
	private String startTime;
	private String totalScore;
	private TeaMarkInfoObj teaMarkInfo;
	private WorkInfoObj workInfo;
	/**
	 * Unlike the other fields this one is public, so callers can assign it directly as well as
	 * through getSource/setSource.
	 */
	public String source;

	public AttanceInfoObj getAttanceInfo() {
		return attanceInfo;
	}

	public void setAttanceInfo(AttanceInfoObj attanceInfo) {
		this.attanceInfo = attanceInfo;
	}

	public GroupMarkInfoObj getGroupMarkInfo() {
		return groupMarkInfo;
	}

	public void setGroupMarkInfo(GroupMarkInfoObj groupMarkInfo) {
		this.groupMarkInfo = groupMarkInfo;
	}

	public StuMarkInfoObj getStuMarkInfo() {
		return stuMarkInfo;
	}

	public void setStuMarkInfo(StuMarkInfoObj stuMarkInfo) {
		this.stuMarkInfo = stuMarkInfo;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getInstructions() {
		// A null field is replaced in place by "", so the getter never returns null. After the
		// first call the stored value stays "", and toString then prints an empty value instead of
		// null.
		if (instructions == null) {
			instructions = "";
		}
		// Every literal "<br/>" becomes a newline in the returned string; for example, "a<br/>b"
		// yields "a\nb". Variants such as "<br>" or "<BR/>" are left as they are, and the stored
		// field keeps its tags.
		return instructions.replace("<br/>", "\n");
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public TeaMarkInfoObj getTeaMarkInfo() {
		return teaMarkInfo;
	}

	public void setTeaMarkInfo(TeaMarkInfoObj teaMarkInfo) {
		this.teaMarkInfo = teaMarkInfo;
	}

	public WorkInfoObj getWorkInfo() {
		return workInfo;
	}

	public void setWorkInfo(WorkInfoObj workInfo) {
		this.workInfo = workInfo;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getEndDay() {
		return endDay;
	}

	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartDay() {
		return startDay;
	}

	public void setStartDay(String startDay) {
		this.startDay = startDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getPeriodStartTime() {
		return periodStartTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPeriodStartTime(String periodStartTime) {
		this.periodStartTime = periodStartTime;
	}

	public String getPeriodEndTime() {
		return periodEndTime;
	}

	public void setPeriodEndTime(String periodEndTime) {
		this.periodEndTime = periodEndTime;
	}

	@Override
	public String toString() {
		// Fields are read directly rather than through getters, so instructions show their raw
		// "<br/>" tags. The source field does not appear in the output.
		return "TaskInfoObj{" +
				"attanceInfo=" + attanceInfo +
				", groupMarkInfo=" + groupMarkInfo +
				", stuMarkInfo=" + stuMarkInfo +
				", imgUrl='" + imgUrl + '\'' +
				", instructions='" + instructions + '\'' +
				", taskID='" + taskID + '\'' +
				", theme='" + theme + '\'' +
				", cycle='" + cycle + '\'' +
				", endDay='" + endDay + '\'' +
				", periodStartTime='" + periodStartTime + '\'' +
				", periodEndTime='" + periodEndTime + '\'' +
				", endTime='" + endTime + '\'' +
				", startDay='" + startDay + '\'' +
				", startTime='" + startTime + '\'' +
				", totalScore='" + totalScore + '\'' +
				", teaMarkInfo=" + teaMarkInfo +
				", workInfo=" + workInfo +
				'}';
	}
}
