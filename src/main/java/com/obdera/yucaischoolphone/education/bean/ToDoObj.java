package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A task on the to-do list, parsed from JSON; field names are the JSON keys. taskStatus "0" not
 * started, "1" in progress, "2" ended; isStop "1" stopped.
 */
public class ToDoObj implements Serializable {

    private String actTaskID;
    private String actID;
    private String theme;
    private String startTime;
    private String endTime;
    private String taskStatus;
    private String isStop;
    private String userScore;

    public String getActTaskID() {
        return actTaskID;
    }

    public String getActID() {
        return actID;
    }

    public String getTheme() {
        return theme;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getIsStop() {
        return isStop;
    }

    public String getUserScore() {
        return userScore;
    }
}
