/*
 * Stores the details of one lesson entry, such as identifiers, times, names and status flags, all
 * as strings read and written through one getter and setter each. Nothing here derives, orders or
 * checks values, so times and dates come back exactly as stored, and any parsing or comparison is
 * left to callers. Fields are null until set. Because the class implements Serializable and all
 * its fields are strings, an entry can be passed whole through Java serialization.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

public class LessonListEntity implements Serializable {
    private String courseID;
    /**
     * The status and flag fields hold text. Tests on them must use equals rather than ==, and they
     * must call equals on a constant or check for null first, since a field that was never set is
     * null.
     */
    private String lessonStatus;
    private String lessonIndex;
    private String syllabusID;
    private String isSign;
    private String prepareID;
    /**
     * startTime and endTime are separate strings with no link between them, so nothing ensures
     * that the end comes after the start.
     */
    private String endTime;
    private String lessonNo;
    private String lessonID;
    private String schoolCourseName;
    private String roomName;
    private String startTime;
    private String teachName;
    private String cwareID;
    private String lessonTitle;
    private String lessonDate;

    /**
     * Each setter replaces only its own field, and calling it twice keeps the last value given.
     */
    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setLessonStatus(String lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public String getLessonStatus() {
        return lessonStatus;
    }

    public void setLessonIndex(String lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public String getLessonIndex() {
        return lessonIndex;
    }

    public void setSyllabusID(String syllabusID) {
        this.syllabusID = syllabusID;
    }

    public String getSyllabusID() {
        return syllabusID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setLessonNo(String lessonNo) {
        this.lessonNo = lessonNo;
    }

    public String getLessonNo() {
        return lessonNo;
    }

    public void setSchoolCourseName(String schoolCourseName) {
        this.schoolCourseName = schoolCourseName;
    }

    public String getSchoolCourseName() {
        return schoolCourseName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setTeachName(String teachName) {
        this.teachName = teachName;
    }

    public String getTeachName() {
        return teachName;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getLessonID() {
        return lessonID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public String getLessonDate() {
        return lessonDate;
    }

}
