/*
 * Plain Serializable holder for one lesson alarm: eleven fields, each written only through its
 * setter, with nothing checked or derived here, so what a field means comes solely from how
 * SyllabusDao writes and reads it. No serialVersionUID is declared, so Java derives one from the
 * class shape, and adding, removing or retyping a field makes earlier serialized copies
 * unreadable.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;

/**
 * A lesson alarm (table clockData). SyllabusDao stores the fields in shifted columns: lessonId is
 * the alarm time, lessonIndex the on/off flag, lessonNum the row id and lessonWeek the lead time.
 */
public class LessonDetail implements Serializable {

    private String lessonId;
    private String chapterName;
    /**
     * An int rather than a string, so an alarm whose flag was never set reads 0.
     */
    private int lessonIndex;
    private String roomName;
    private String lessonDate;
    private String startTime;
    private String endTime;
    /**
     * Also an int, so a row id that was never set reads 0 here.
     */
    private int lessonNum;
    /**
     * Lead time as an int; it is 0 when never set, since Java zero-fills int fields.
     */
    private int lessonWeek;
    private String prepareId;
    private String courseName;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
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

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public int getLessonWeek() {
        return lessonWeek;
    }

    public void setLessonWeek(int lessonWeek) {
        this.lessonWeek = lessonWeek;
    }

    public String getPrepareId() {
        return prepareId;
    }

    public void setPrepareId(String prepareId) {
        this.prepareId = prepareId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
}
