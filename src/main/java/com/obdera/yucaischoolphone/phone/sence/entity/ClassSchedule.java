package com.obdera.yucaischoolphone.phone.sence.entity;

/**
 * One lesson of the timetable (table syllabus of sence.db). Start and end times are stored as
 * "lessonDate HH:mm". The syllabus id is also read as prepareId, the key the lesson's prepare id
 * is stored under.
 */
public class ClassSchedule {

	private String syllabusId;
	private String schoolCourseName;
	private String lessonDate;
	private String startTime;
	private String endTime;
	private String teachName;
	private String roomName;
	private String roomId;
	private String courseId;

	public String getSyllabusId() { return syllabusId; }
	public void setSyllabusId(String syllabusId) { this.syllabusId = syllabusId; }
	public String getPrepareId() { return syllabusId; }

	public String getSchoolCourseName() { return schoolCourseName; }
	public void setSchoolCourseName(String schoolCourseName) { this.schoolCourseName = schoolCourseName; }

	public String getLessonDate() { return lessonDate; }
	public void setLessonDate(String lessonDate) { this.lessonDate = lessonDate; }

	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }

	public String getTeachName() { return teachName; }
	public void setTeachName(String teachName) { this.teachName = teachName; }

	public String getRoomName() { return roomName; }
	public void setRoomName(String roomName) { this.roomName = roomName; }
	public String getRoomId() { return roomId; }
	public void setRoomId(String roomId) { this.roomId = roomId; }
	public String getCourseId() { return courseId; }
	public void setCourseId(String courseId) { this.courseId = courseId; }
}
