/*
 * One period of the daily timetable, held as four Strings. SyllabusActivity builds one grid row
 * per task, in list order. taskName and taskStatus make up the row label, and taskId must equal a
 * ScheduleDetail's lessonName for a course to land in that row.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;

/**
 * 课表中的一节课的作息时间（taskId 为第几节，taskName 为节次名称，taskStatus/taskTime 为上下课时间）
 */
public class StudyTask implements Serializable {

    private String taskId;
    private String taskName;
    private String taskStatus;
    private String taskTime;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }
}
