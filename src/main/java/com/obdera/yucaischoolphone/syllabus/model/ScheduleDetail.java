/*
 * Eighteen String fields, each with a plain getter and setter and no checks.
 * SyllabusActivity.toDetail fills them from API keys that do not share their names, and showTable
 * and openCourse read them back under the field names. A field's meaning is therefore set by that
 * mapping, not by its name, and changing a mapping means changing both sides together.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;

/**
 * 课表中的一节课；SyllabusDao 按列保存和读取各字段（对应关系见 SyllabusDao.saveCourseData）
 */
public class ScheduleDetail implements Serializable {

    private String courseName;
    /**
     * Filled from lessonDate: showTable matches it to a day column, dayIndex turns it into a
     * weekday, and openCourse sends it as lessonDate.
     */
    private String lessonId;
    /**
     * Filled from lessonID and compared with StudyTask.getTaskId() to choose the period row.
     */
    private String lessonName;
    private String courseId;
    /**
     * Filled from lessonNo; openCourse shows it as the lesson number in courseTime.
     */
    private String classId;
    private String className;
    /**
     * Filled from roomName: the second line of a grid cell and the roomName extra.
     */
    private String roomId;
    /**
     * Filled from schoolCourseName: the first line of a cell and the value filterCourseName must
     * equal.
     */
    private String roomName;
    /**
     * Filled from schoolCourseID: the key into the colour map and the schoolCourseID extra.
     */
    private String week;
    private String teacherId;
    private String prepareId;
    private String teacherName;
    private String lessonIndex;
    private String startTime;
    private String endTime;
    private String isOver;
    private String lessonNum;
    /**
     * Filled from className and sent on as the className extra.
     */
    private String isPrepare;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(String lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getIsPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(String isPrepare) {
        this.isPrepare = isPrepare;
    }
}
