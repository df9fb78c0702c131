/*
 * Holds a message, a status code and a list of StudentListEntity rows with class, coin, join-flag,
 * id, name and icon strings. Both classes are plain Serializable accessor beans, so the rows
 * serialize along with their holder.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 投票问卷--参与测验学生列表
 */
public class GsonVoteAskPartakeStudentList implements Serializable {

    private String msg;
    private String code;
    /**
     * Null until set; getStudentList returns this same list, so the caller shares it.
     */
    private List<StudentListEntity> studentList;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStudentList(List<StudentListEntity> studentList) {
        this.studentList = studentList;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<StudentListEntity> getStudentList() {
        return studentList;
    }

    /**
     * Unlike the GsonLessonTestPartakeStudent row of the same name, this one has no classID or
     * studentNo. The two are separate nested types and cannot be assigned to each other.
     */
    public static class StudentListEntity implements Serializable {

        private String className;
        private String getCoins;
        /**
         * Join state is kept as text, so callers compare strings and must allow for null.
         */
        private String isJoin;
        private String studentUid;
        private String studentName;
        private String studentIcon;

        public String getGetCoins() {
            return getCoins;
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

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setStudentIcon(String studentIcon) {
            this.studentIcon = studentIcon;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public String getStudentUid() {
            return studentUid;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getClassName() {
            return className;
        }

        public String getStudentIcon() {
            return studentIcon;
        }
    }
}
