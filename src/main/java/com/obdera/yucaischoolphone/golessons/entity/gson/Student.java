/*
 * Holds one student's record as plain fields: nine strings and one int flag, each with a matching
 * getter and setter, plus a toString for logging. Nothing is validated or converted, so values
 * come back exactly as they were set. A field never set stays null, or 0 for the int. Declaration
 * order has no effect on behaviour.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

public class Student implements Serializable {
    /**
     * 1.userNo：学习卡号
     * 2.userID：用户ID
     * 3.username：用户名
     * 4.fullname：姓名
     * 5.iconurl：学生头像
     * 6.classID：班级id
     * 7.className：班级名称
     * 8.isGrade：是否加入跟随类标志
     * 9.score：回答正确积分
     */
    private String getCoins;
    /**
     * Stored as text; any numeric meaning has to be parsed by the caller.
     */
    private String userNo;
    /**
     * No format is checked here; the value is returned exactly as set.
     */
    private String commitTime;

    private String iconurl;
    private String classID;
    private String username;
    private String className;

    private String userID;
    private String fullname;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Declared after its own accessors, which Java allows. It is held as a String, so a caller
     * that adds scores must parse it first.
     */
    private String score;


    /**
     * The only primitive field: when never set it reads 0, while every String field reads null.
     */
    private int isGrade;


    public String getGetCoins() {
        return getCoins;
    }

    public void setGetCoins(String getCoins) {
        this.getCoins = getCoins;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(int isGrade) {
        this.isGrade = isGrade;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in an order that differs from their declaration. String values
        // are wrapped in single quotes, so an unset one prints as 'null', while isGrade prints
        // bare. For example, a fresh object gives Student{iconurl='null', classID='null', ...
        // isGrade=0, ... getCoins='null'}.
        return "Student{" +
                "iconurl='" + iconurl + '\'' +
                ", classID='" + classID + '\'' +
                ", username='" + username + '\'' +
                ", className='" + className + '\'' +
                ", userID='" + userID + '\'' +
                ", fullname='" + fullname + '\'' +
                ", isGrade=" + isGrade +
                ", commitTime='" + commitTime + '\'' +
                ", score='" + score + '\'' +
                ", userNo='" + userNo + '\'' +
                ", getCoins='" + getCoins + '\'' +
                '}';
    }
}
