/*
 * Collects the fields of one pending item, such as text, identifiers, dates, a time limit and a
 * list of class entries typed by ExamTeaObj, behind plain getters and setters. The exceptions are
 * theme and classList, which are public and read or written directly. No method computes or checks
 * anything. Only the nested Class type implements Serializable, so a PendItem itself cannot go
 * through Java serialization.
 */
package com.obdera.yucaischoolphone.base.bean;

import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;

import java.io.Serializable;
import java.util.List;

/**
 * 待解决问题(答疑、作业、课件，练习题)
 */
public class PendItem {

    private String isStuScanTask;
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getIsStuScanTask() {
        return isStuScanTask;
    }

    public void setIsStuScanTask(String isStuScanTask) {
        this.isStuScanTask = isStuScanTask;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    private String startDate;//课程作业

    /**
     * 限制时间
     */
    private int timeLimit;

    /**
     * timeLimit is a primitive int, so an unset limit reads as 0 and cannot be told apart from a
     * limit explicitly set to 0.
     */
    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * closeDate is text, and nothing checks it against startDate, so a close date earlier than the
     * start date is stored without complaint.
     */
    private String closeDate;

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    private String faqID;

    public String getFaqID() {
        return faqID;
    }

    public void setFaqID(String faqID) {
        this.faqID = faqID;
    }

    /**
     * The boardID field is declared further down. Java resolves it by name anywhere in the class
     * body, so the accessor works wherever the field sits.
     */
    public void setBoardID(String boardID) {
        this.boardID = boardID;
    }

    public String getBoardID() {
        return boardID;
    }

    /**
     * content, title and the ID fields below are private and reached through accessors. theme and
     * classList are public with no accessors, so code reads and writes those two by direct field
     * access.
     */
    private String content;
    /**
     * 主题
     */
    public String theme;
    private String title;
    private String cwName;
    private String cwareID;
    private String cwID;
    private String courseID;
    private String itemType;
    private String createTime;
    private String detailID;
    private String boardID;

    /**
     * 班级列表
     */
    public List<ExamTeaObj.ClassListBean> classList;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCwName() {
        return cwName;
    }

    public void setCwName(String cwName) {
        this.cwName = cwName;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    /**
     * Inside PendItem the simple name Class means this nested type and not java.lang.Class, so the
     * platform type has to be written out in full. Because it is a static nested class, its
     * instances hold no reference to an enclosing PendItem and can be created without one.
     */
    public static class Class implements Serializable {
        /**
         * Both fields are public strings with no accessors, and each starts as null until
         * assigned.
         */
        public String className;
        public String classID;

    }

}
