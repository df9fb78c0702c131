/*
 * Result of the course-and-class lookup read by SyllabusActivity.onCourses: only a weekNum of 1
 * together with a non-empty courseList leads to the class dialog.
 */
package com.obdera.yucaischoolphone.syllabus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表科目与班级的查询结果
 */
public class SyllabusInfo {

    /**
     * Starts as an empty list because onCourses calls isEmpty() on it without a null check.
     */
    private List<CourseInfo> courseList = new ArrayList<CourseInfo>();
    /** 响应码 */
    private int weekNum;
    /** 响应信息 */
    private String startDate;

    public List<CourseInfo> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseInfo> courseList) {
        this.courseList = courseList;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
