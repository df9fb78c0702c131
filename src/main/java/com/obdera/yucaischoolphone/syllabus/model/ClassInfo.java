package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;

/**
 * A class of a course, as the class choosers list it and hand it to ResultActivity.
 */
public class ClassInfo implements Serializable {

    private String courseId;
    private String classId;
    private String className;

    public String getCourseId() {
        return courseId;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
