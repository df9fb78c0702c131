/*
 * Holds one course's colour pair as three Strings. SyllabusActivity.showTable keys these by
 * lessonId and passes status and updateTime to Color.parseColor, which throws
 * IllegalArgumentException on text it cannot parse.
 */
package com.obdera.yucaischoolphone.syllabus.model;

/**
 * 课程颜色（lessonId 为课程ID，status 为文字颜色，updateTime 为背景颜色）
 */
public class LessonUpdate {

    private String lessonId;
    private String status;
    private String updateTime;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
