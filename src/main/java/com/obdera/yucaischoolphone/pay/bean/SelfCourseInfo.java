package com.obdera.yucaischoolphone.pay.bean;

import java.util.List;

/**
 * The courses a student may buy; field names are the JSON keys. code 1 is success, and
 * allowSelect is how many courses may be chosen.
 */
public class SelfCourseInfo {

    private int code;
    private int allowSelect;
    private List<CourseBean> courseList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAllowSelect() {
        return allowSelect;
    }

    public void setAllowSelect(int allowSelect) {
        this.allowSelect = allowSelect;
    }

    public List<CourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseBean> courseList) {
        this.courseList = courseList;
    }

    /**
     * One course with its price. select is the list's own check mark, not a JSON key.
     */
    public static class CourseBean {

        private String courseID;
        private String courseName;
        private String coursePrice;
        private boolean select;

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

        public String getCoursePrice() {
            return coursePrice;
        }

        public void setCoursePrice(String coursePrice) {
            this.coursePrice = coursePrice;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
