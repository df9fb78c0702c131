/*
 * Serializable bean pairing a class with a list of students. The getter hands back the stored list
 * itself, so changes a caller makes to it show in this bean. The list is null until it is set.
 */
package com.obdera.yucaischoolphone.sign.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个班级及其未签到的学生
 */
public class UnSignListBean implements Serializable {

    private String classID;
    private String className;
    private List<Student> unSignList;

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

    public List<Student> getUnSignList() {
        return unSignList;
    }

    public void setUnSignList(List<Student> unSignList) {
        this.unSignList = unSignList;
    }
}
