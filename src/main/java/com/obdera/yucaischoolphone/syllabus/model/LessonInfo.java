/*
 * Eight String fields with getters only: nothing here sets them, so a new instance holds nulls
 * until they are filled from outside the accessors. Flags such as isNowWeek and isPrepare are
 * text, so callers compare strings rather than booleans.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;

/**
 * 筛选结果中的一节课（备课信息）
 */
public class LessonInfo implements Serializable {

    private String lessonIndex;
    private String lessonTitle;
    private String lessonDate;
    private String week;
    private String roomName;
    private String startTime;
    private String isNowWeek;
    private String isPrepare;

    public String getLessonIndex() {
        return lessonIndex;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public String getWeek() {
        return week;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getIsNowWeek() {
        return isNowWeek;
    }

    public String getIsPrepare() {
        return isPrepare;
    }
}
