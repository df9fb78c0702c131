package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A task put into an activity: the template task (taskID, theme) and its schedule. cycle 0 once, 1 daily, 2 weekly, 3 monthly, -1 not chosen; startDay/endDay are the times, weekdays or month days of the repeat.
 */
public class TaskInfos implements Serializable {

    private String taskID;
    private String theme;
    private int cycle;
    private String startDay;
    private String endDay;
    private String periodStartTime;
    private String periodEndTime;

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

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public void setEndDay(String endDay) {
        this.endDay = endDay;
    }

    public String getPeriodStartTime() {
        return periodStartTime;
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
}
