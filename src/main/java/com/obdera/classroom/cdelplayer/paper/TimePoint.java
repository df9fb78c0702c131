/*
 * Holds one named time range of a course note: a title with int start and end times. The accessors
 * store and return the values without checks or unit conversion.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 描述：课程笔记的时间点
 */
public class TimePoint {

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    private String title;
    private int startTime;
    private int endTime;
}
