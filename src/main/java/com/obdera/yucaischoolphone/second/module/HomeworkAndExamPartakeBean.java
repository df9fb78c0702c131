/*
 * Holds the reply listing a homework's or exam's students, each with name, class, avatar address
 * and two int flags; every field has a getter and a setter, and the bean and its entries are
 * Serializable, so the whole reply can go through Java serialization as long as the list
 * implementation is serializable too.
 */
package com.obdera.yucaischoolphone.second.module;

import com.obdera.yucaischoolphone.second.api.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The students of a homework or exam with whether each took part; field names are the JSON keys.
 */
public class HomeworkAndExamPartakeBean extends BaseBean implements Serializable {

    /**
     * No initializer, so null until filled; check before iterating.
     */
    private List<StudentListBean> studentList;

    public List<StudentListBean> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<StudentListBean> studentList) {
        this.studentList = studentList;
    }

    /**
     * One student. isJoin is 1 when the student took part, isGrade 1 when the work is marked.
     */
    public static class StudentListBean implements Serializable {

        private int studentID;
        private String fullname;
        private String className;
        /**
         * An address string; nothing here loads or checks it.
         */
        private String iconurl;
        /**
         * Both flags are ints rather than booleans, so callers compare them with 1.
         */
        private int isGrade;
        private int isJoin;

        public int getStudentID() {
            return studentID;
        }

        public void setStudentID(int studentID) {
            this.studentID = studentID;
        }

        public String getFullname() {
            return fullname;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public int getIsGrade() {
            return isGrade;
        }

        public void setIsGrade(int isGrade) {
            this.isGrade = isGrade;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(int isJoin) {
            this.isJoin = isJoin;
        }
    }
}
