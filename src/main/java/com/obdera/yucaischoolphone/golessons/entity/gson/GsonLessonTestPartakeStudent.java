/*
 * Holds a status code, a message and a list of StudentListEntity rows, each carrying class, coin,
 * join-flag and student identity strings. The holder and the rows are plain accessor beans with no
 * logic. Both implement Serializable, so the list can be serialized along with its holder.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 随堂测验--已参加测验学生列表
 */
public class GsonLessonTestPartakeStudent implements Serializable {

    private String code;
    private String msg;
    /**
     * Null until set. getStudentList returns this same list, so edits by a caller show up here.
     */
    private List<StudentListEntity> studentList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStudentList(List<StudentListEntity> studentList) {
        this.studentList = studentList;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<StudentListEntity> getStudentList() {
        return studentList;
    }

    /**
     * One student row. It has no toString or equals, so rows compare by identity and print as
     * class name and hash.
     */
    public static class StudentListEntity implements Serializable {
        private String className;
        private String classID;
        private String getCoins;
        /**
         * Kept as a string flag, so callers must compare its text rather than test a boolean, and
         * the value can be null when unset.
         */
        private String isJoin;
        private String studentUid;
        private String studentIcon;
        private String studentName;
        private String studentNo;

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public void setIsJoin(String isJoin) {
            this.isJoin = isJoin;
        }

        public void setStudentUid(String studentUid) {
            this.studentUid = studentUid;
        }

        public void setStudentIcon(String studentIcon) {
            this.studentIcon = studentIcon;
        }

        public void setStudentNo(String studentNo) {
            this.studentNo = studentNo;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public String getClassID() {
            return classID;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public String getStudentUid() {
            return studentUid;
        }

        public String getStudentIcon() {
            return studentIcon;
        }

        public String getStudentNo() {
            return studentNo;
        }
    }
}
