/*
 * One Serializable type carries course, class, lesson, student and notice fields. Which fields are
 * filled depends on the code that builds it. Three list fields hold more CourseAndClasBen
 * instances, so objects can nest others of the same type. Three boolean selection flags hold UI
 * state beside the data. Numbers and flags other than the selection booleans are Strings that
 * callers parse.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;
import java.util.List;

public class CourseAndClasBen implements Serializable {
    private String courseID;//课程id
    private String courseName;//课程名称
    private String classID;//班级id
    private String className;//班级名称
    private String readNum;//消息阅读状态
    /**
     * The capitalized Lesson fields let their setters assign without "this", because the lowercase
     * parameter names differ.
     */
    private String LessonID;//课时id
    private String LessonIndex;//课时序号
    private String LessonCount;//课时数量
    /**
     * readCnt and totalCnt are counts kept as text; parse them before comparing or adding.
     */
    private String readCnt;
    private String noticeContent;
    private String noticeSendTime;
    private String noticeTitle;
    /**
     * The underscore name is used as it stands in getNotice_group_type and setNotice_group_type.
     */
    private String notice_group_type;
    private String typeName;
    private String totalCnt;
    private String uid;
    /**
     * These lists stay null until set, and the getters return the stored list itself. A caller
     * that changes the returned list changes this object.
     */
    private List<CourseAndClasBen> classList;
    private List<CourseAndClasBen> courseList;
    private List<CourseAndClasBen> studentList;
    private String isRead;//是否阅读0未读1已读
    private String fullname;
    private String studentID;
    private String studentNum;
    private String cwID;
    private String cwareID;
    private String cwareImg;
    /**
     * The three flags are independent and each starts false; setting one leaves the others
     * unchanged. They are not transient, so they are serialized along with the data.
     */
    private boolean select = false;
    private boolean bjselect = false;
    private boolean xsselect = false;

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public List<CourseAndClasBen> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseAndClasBen> courseList) {
        this.courseList = courseList;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public List<CourseAndClasBen> getClassList() {
        return classList;
    }

    public void setClassList(List<CourseAndClasBen> classList) {
        this.classList = classList;
    }

    public String getLessonCount() {
        return LessonCount;
    }

    public void setLessonCount(String lessonCount) {
        LessonCount = lessonCount;
    }

    public String getLessonID() {
        return LessonID;
    }

    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getLessonIndex() {
        return LessonIndex;
    }

    public void setLessonIndex(String lessonIndex) {
        LessonIndex = lessonIndex;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public List<CourseAndClasBen> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<CourseAndClasBen> studentList) {
        this.studentList = studentList;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCwareImg() {
        return cwareImg;
    }

    public void setCwareImg(String cwareImg) {
        this.cwareImg = cwareImg;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isBjselect() {
        return bjselect;
    }

    public void setBjselect(boolean bjselect) {
        this.bjselect = bjselect;
    }

    public boolean isXsselect() {
        return xsselect;
    }

    public void setXsselect(boolean xsselect) {
        this.xsselect = xsselect;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(String readCnt) {
        this.readCnt = readCnt;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeSendTime() {
        return noticeSendTime;
    }

    public void setNoticeSendTime(String noticeSendTime) {
        this.noticeSendTime = noticeSendTime;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNotice_group_type() {
        return notice_group_type;
    }

    public void setNotice_group_type(String notice_group_type) {
        this.notice_group_type = notice_group_type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }
}
