/*
 * Serializable holder for a course push whose action is zygj. PushHandler.parseBundle sets type
 * and then fills cwId, chapterId, courseId or coins depending on that type. openCourseTarget reads
 * the same fields back to pick the screen and its extras.
 */
package com.obdera.yucaischoolphone.phone.jpush.entity;

import java.io.Serializable;

public class PushMessageInfo implements Serializable {

    private long msgId;
    private String action;
    private String type;

    private String cwId;
    private String chapterId;
    private String courseId;
    private String courseName;
    private String coins;

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }


    /**
     * Lists every field except coins.
     */
    @Override
    public String toString() {
        return "NewMessageInfo{" +
                "msg_id=" + msgId +
                ", action='" + action + '\'' +
                ", type='" + type + '\'' +
                ", cwID='" + cwId + '\'' +
                ", chapterID='" + chapterId + '\'' +
                ", courseID='" + courseId + '\'' +
                ", courseName='" + courseName + '\'' +
                '}';
    }
}
