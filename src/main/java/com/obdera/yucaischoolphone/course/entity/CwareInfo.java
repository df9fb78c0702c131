/*
 * A serializable description of one courseware item, filled through setters and read by
 * CourseCwareAdapter. Several accessors use a field other than the one their name suggests:
 * setBoardId and getBoardId use className, setClassName and getClassName use className2,
 * setYearName and getYearName use yearName2, and getCwareName returns teacherName. The course
 * title is read with getCwareNameField, and the yearName field with the yearNameField pair.
 * setClassName and setClassName2 both write className2, so whichever runs last wins; the same
 * holds for setYearName and setYearName2.
 */
package com.obdera.yucaischoolphone.course.entity;

import java.io.Serializable;

/**
 * 课程信息
 */
public class CwareInfo implements Serializable {

    private String boardId;
    private String className;
    private String yearName;

    private String cwareName;// 课程名称
    private String courseWareId;
    private String cwareImg;// 课程图片

    private String teacherName;// 老师名称
    private String cwareUrl;

    /**
     * Stays "0" unless setMobileOpen is called.
     */
    private String mobileOpen = "0";// 是否移动端公开
    private String className2;
    private String yearName2;
    private String cwareClassId;
    private String siteCourseId;
    private int downloadOpen;
    private String enddate;// 到期时间
    /**
     * A percentage held as a double; CourseCwareAdapter treats any value above 0 as started and
     * shows it in a progress ring.
     */
    private double  progress;// 进度
    private int specialFlag;
    private int classOrder = 0;
    private String eduSubjectName;
    private String courseId;

    public String getBoardId() {
        // Returns the className field, which is the field setBoardId writes.
        return this.className;
    }

    public void setBoardId(String boardId) {
        this.className = boardId;
    }

    public int getClassOrder() {
        return classOrder;
    }

    public void setClassOrder(int classOrder) {
        this.classOrder = classOrder;
    }

    public String getClassName() {
        return this.className2;
    }

    public void setClassName(String className) {
        this.className2 = className;
    }

    public String getYearName() {
        return this.yearName2;
    }

    public void setYearName(String yearName) {
        this.yearName2 = yearName;
    }

    public String getCwareName() {
        // Returns teacherName, the value set by setTeacherName, not the cwareName field.
        return this.teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }
    public String getCwareNameField() {
        return this.cwareName;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    public void setMobileOpen(String mobileOpen) {
        this.mobileOpen = mobileOpen;
    }

    public String getCwareUrl() {
        return this.cwareUrl;
    }

    public String getMobileOpen() {
        return this.mobileOpen;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }
    public String getCourseWareId() {
        return this.courseWareId;
    }

    public void setYearNameField(String yearName) {
        this.yearName = yearName;
    }

    public String getYearNameField() {
        return this.yearName;
    }

    public String getCwareImg() {
        return cwareImg;
    }

    public void setCwareImg(String cwareImg) {
        this.cwareImg = cwareImg;
    }
    public void setCwareClassId(String cwareClassId) {
        this.cwareClassId = cwareClassId;
    }

    public String getCwareClassId() {
        return cwareClassId;
    }

    public String getClassName2() {
        return className2;
    }

    public void setClassName2(String className2) {
        this.className2 = className2;
    }

    public String getYearName2() {
        return yearName2;
    }

    public void setYearName2(String yearName2) {
        this.yearName2 = yearName2;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getEduSubjectName() {
        return eduSubjectName;
    }

    public void setEduSubjectName(String eduSubjectName) {
        this.eduSubjectName = eduSubjectName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Each label prints the field its setter fills: the className field, which holds the board id,
     * is printed as boardID, and the yearName field as cwareid. boardId, siteCourseId and
     * downloadOpen have no setter in this class, so they print their defaults unless set by
     * reflection or serialization.
     */
    @Override
    public String toString() {
        return "Cware{" +
                "sid='" + boardId + '\'' +
                ", cwid='" + courseWareId + '\'' +
                ", boardID='" + className + '\'' +
                ", cwareid='" + yearName + '\'' +
                ", cwareName='" + cwareName + '\'' +
                ", cwareUrl='" + cwareUrl + '\'' +
                ", moblieOpen='" + mobileOpen + '\'' +
                ", className='" + className2 + '\'' +
                ", yearName='" + yearName2 + '\'' +
                ", cwareClassID='" + cwareClassId + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", cwareImg='" + cwareImg + '\'' +
                ", siteCourseid='" + siteCourseId + '\'' +
                ", downloadOpen=" + downloadOpen +
                ", enddate='" + enddate + '\'' +
                ", progress=" + progress +
                ", specialFlag=" + specialFlag +
                ", classOrder=" + classOrder +
                ", eduSubjectName='" + eduSubjectName + '\'' +
                ", courseID='" + courseId + '\'' +
                '}';
    }

}
