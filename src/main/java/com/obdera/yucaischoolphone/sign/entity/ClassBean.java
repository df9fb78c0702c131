/*
 * Serializable bean of a class id and name with plain accessors, so it can be put in a Bundle or
 * an Intent extra.
 */
package com.obdera.yucaischoolphone.sign.entity;

import java.io.Serializable;

/**
 * A class a teacher teaches: its id and name.
 */
public class ClassBean implements Serializable {

    private String classID;
    private String className;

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
}
