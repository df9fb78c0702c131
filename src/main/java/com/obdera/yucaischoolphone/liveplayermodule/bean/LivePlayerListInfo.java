/*
 * Response bean for the user's live course list. code carries the response code and cwList the
 * courses. Each CourseListBean holds one course's ids, shown name, image, teacher name and useful
 * flag. All of these are strings except useful.
 */
package com.obdera.yucaischoolphone.liveplayermodule.bean;

import java.util.List;

/**
 * 我的直播课程列表（getUserLivingWare 的返回）
 */
public class LivePlayerListInfo {
    private int code;
    /**
     * Null until set, so code that walks the list must allow for a response without one.
     */
    private List<CourseListBean> cwList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CourseListBean> getCwList() {
        return cwList;
    }

    public void setCwList(List<CourseListBean> cwList) {
        this.cwList = cwList;
    }

    /**
     * Static nested, so an instance needs no enclosing LivePlayerListInfo. The list activity reads
     * cwareId, cwShowName and courseId from it to open a course's chapters.
     */
    public static class CourseListBean {
        private String cwareId;
        private String courseId;
        private String cwShowName;
        private String cwImg;
        private String teacherName;
        /** 2 时显示状态标签 */
        private int useful;

        public String getCwareId() {
            return cwareId;
        }

        public void setCwareId(String cwareId) {
            this.cwareId = cwareId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCwShowName() {
            return cwShowName;
        }

        public void setCwShowName(String cwShowName) {
            this.cwShowName = cwShowName;
        }

        public String getCwImg() {
            return cwImg;
        }

        public void setCwImg(String cwImg) {
            this.cwImg = cwImg;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getUseful() {
            return useful;
        }

        public void setUseful(int useful) {
            this.useful = useful;
        }
    }
}
