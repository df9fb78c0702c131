/*
 * Groups several summary strings with a list of ChapterListEntity objects, forming one record that
 * pairs header values with chapter entries. Every accessor reads or writes a single field with no
 * checks, and every field is null until set. Unlike several beans alongside it, this class does
 * not implement Serializable, so it cannot be passed where Java serialization is required.
 */
package com.obdera.yucaischoolphone.base.bean;

import com.obdera.yucaischoolphone.student.bean.ChapterListEntity;

import java.util.List;

public class ErrorRecordEntity {
    private String cwID;

    private String siteCourseID;

    private String weekCnt;

    private String courseID;

    private String siteCwName;

    private List<ChapterListEntity> chapterList;

    private String code;

    private String totalCnt;

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setWeekCnt(String weekCnt) {
        this.weekCnt = weekCnt;
    }

    public String getWeekCnt() {
        return weekCnt;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getChapterList. Null is accepted and returned as is, so callers must check for it
     * before iterating.
     */
    public void setChapterList(List<ChapterListEntity> chapterList) {
        this.chapterList = chapterList;
    }

    public List<ChapterListEntity> getChapterList() {
        return chapterList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

}
