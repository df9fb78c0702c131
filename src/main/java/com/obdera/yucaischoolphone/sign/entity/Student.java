/*
 * Holds one student row of a sign list behind getters and setters. It flags whether the row
 * belongs to the current user and orders students by rn.
 */
package com.obdera.yucaischoolphone.sign.entity;

import com.obdera.yucaischoolphone.phone.entity.PageExtra;

public class Student implements Comparable {
    /**
     * 学生信息
     */

    private String userID;
    /**
     * Boxed so it can be absent, but getRn and compareTo unbox it, so it must be set before either
     * is called.
     */
    private Integer rn;
    private String fullname;
    /**
     * Set to true by setUserID when the id matches PageExtra.getUid(). setUserID never sets it
     * back to false, so only setMine can clear it.
     */
    private boolean mine = false;
    public  boolean  isMine(){
        return mine;
    }
    public  void setMine(boolean  c){
        this.mine=c;
    }
    private String sex;
    private String classID;
    private String className;
    private String syllabusID;
    private String iconurl;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        //判断是不是自己，这里是需要和UID作比较的
        if(userID.equalsIgnoreCase(PageExtra.getUid())){
            mine = true;
        }
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getSyllabusID() {
        return syllabusID;
    }

    public void setSyllabusID(String syllabusID) {
        this.syllabusID = syllabusID;
    }

    @Override
    public int compareTo(Object o) {
        Student s = (Student) o;
        Integer rn2 = s.getRn();
        // Sorts ascending by rn, so a student with rn 3 comes before one with rn 7. The argument
        // must be a Student, or the cast throws ClassCastException.
        return this.rn.compareTo(rn2);
    }

    @Override
    public String toString() {
        return "Student{" +
                "userID='" + userID + '\'' +
                ", rn=" + rn +
                ", fullname='" + fullname + '\'' +
                ", mine=" + mine +
                ", sex='" + sex + '\'' +
                ", classID='" + classID + '\'' +
                ", className='" + className + '\'' +
                ", syllabusID='" + syllabusID + '\'' +
                '}';
    }
}
