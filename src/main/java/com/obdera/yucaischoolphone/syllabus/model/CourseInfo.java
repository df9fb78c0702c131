/*
 * One course and its classes, as one entry of SyllabusInfo's course list; it is Serializable, so
 * its list of ClassInfo, also Serializable, can travel with it.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课表筛选中的一门课程及其班级
 */
public class CourseInfo implements Serializable {

    private String courseId;
    private String courseName;
    private List<ClassInfo> classes;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public List<ClassInfo> getClasses() {
        return classes;
    }
}
