/*
 * Describes a message record whose classList and studentList fields hold further MessageInfoBen
 * objects, so one instance can carry lists of sub-entries with the same shape. Scalar fields are
 * strings read and written only through their accessors, with no checks or conversion. Java
 * serialization of an instance succeeds only if the List objects stored in it are themselves
 * serializable, as java.util.ArrayList is.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;
import java.util.List;

public class MessageInfoBen implements Serializable {

    private String className;
    private String fullname;
    private String isRead;

    private String totalCnt;
    private String noticeContent;
    private List<MessageInfoBen> classList;// 教师多个班级
    private List<MessageInfoBen> studentList; // 学生多个教师
    private String noticeSendTime;
    private String readCnt;

    public List<MessageInfoBen> getClassList() {
        return classList;
    }

    /**
     * Stores the caller's list itself, not a copy, so items added to it later appear here. Null is
     * kept as null, so readers must check before iterating.
     */
    public void setClassList(List<MessageInfoBen> classList) {
        this.classList = classList;
    }

    public List<MessageInfoBen> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<MessageInfoBen> studentList) {
        this.studentList = studentList;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getReadCnt() {
        return readCnt;
    }

    public void setReadCnt(String readCnt) {
        this.readCnt = readCnt;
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

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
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

}
