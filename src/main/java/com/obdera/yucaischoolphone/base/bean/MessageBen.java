/*
 * Holds one message list entry, mostly as strings with a single int, each behind a getter and
 * setter that read or write only that field. No method here interprets the read flag or the type
 * code, so every check against their values happens in the code that uses the entry. Fields are
 * declared between the accessors, which Java allows because instance fields are visible throughout
 * the class body. Implementing Serializable lets an entry be passed whole through Java
 * serialization.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

/**
 * 学生消息列表，教师消息列表
 */

public class MessageBen implements Serializable {
    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    private String isRead; //isRead是否答疑解析 0为′未阅读′ 1为′已阅读′
    private String notice_id;
    private String courseName;
    private String notice_send;
    private String cwareID;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getNotice_send() {
        return notice_send;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public void setNotice_send(String notice_send) {
        this.notice_send = notice_send;
    }

    public String getNotice_send_time() {
        return notice_send_time;
    }

    public void setNotice_send_time(String notice_send_time) {
        this.notice_send_time = notice_send_time;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    /**
     * Unlike the other fields, type_id is a primitive int. An entry whose code was never set
     * therefore reads as 0 rather than null, and cannot be told apart from one explicitly set to
     * 0.
     */
    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    private String notice_send_time; //教师消息列表：发送时间
    private String notice_title;//教师消息列表 通知标题
    private String totalCnt; //总数量：给学生notice_send 为发送老师名字  该课程老师总数
    private int type_id;// 0Agent通知 3Agent预约 1教辅通知 2辅导通知
    /**
     * studentNum and readNum are text. An unread count means parsing both first: for example "30"
     * and "12" give 30 - 12 = 18. Either value being null or non-numeric makes Integer.parseInt
     * throw.
     */
    private String studentNum;
    private String readNum;
    private String notice_content;

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }
}
