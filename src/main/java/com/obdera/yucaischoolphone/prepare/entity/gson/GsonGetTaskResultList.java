/*
 * Holds one task-result reply: a status code and message, two student counts, and a list of
 * per-student records. Every scalar at the top level, counts included, is stored and returned as a
 * String, so callers must parse stuNum and totalStuNum themselves. Each RecordListEntity pairs the
 * text fields for one student's record with two int fields, defaltCoin and num, that carry local
 * values beside them.
 */
package com.obdera.yucaischoolphone.prepare.entity.gson;

import java.io.Serializable;
import java.util.List;

public class GsonGetTaskResultList implements Serializable {

    private String code;
    private String msg;
    /**
     * stuNum and totalStuNum are strings; Integer.parseInt on a null or non-numeric value throws
     * NumberFormatException.
     */
    private String stuNum;
    private String totalStuNum;
    /**
     * Null until set; getRecordList returns this same list, not a copy.
     */
    private List<RecordListEntity> recordList;

    public void setRecordList(List<RecordListEntity> recordList) {
        this.recordList = recordList;
    }

    public List<RecordListEntity> getRecordList() {
        return recordList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStuNum() {
        return stuNum;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public String getTotalStuNum() {
        return totalStuNum;
    }

    public void setTotalStuNum(String totalStuNum) {
        this.totalStuNum = totalStuNum;
    }

    /**
     * Serializable like its outer class, so a reply together with its records can be written out
     * whole by Java serialization.
     */
    public static class RecordListEntity implements Serializable {
        private String studentID;
        private String className;
        private String userAnswer;
        private String fullname;
        /**
         * getCoins is the field name, which is why its accessors are called getGetCoins and
         * setGetCoins.
         */
        private String getCoins;
        private String classID;
        private String recordDate;
        private String recordID;

        /**
         * Starts at 30 for each new record, while getCoins stays null until set and num starts at
         * 0; both ints are independent of the getCoins text.
         */
        private int defaltCoin = 30;
        private int num;

        public void setStudentID(String studentID) {
            this.studentID = studentID;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public void setFullname(String fullname) {
            this.fullname = fullname;
        }

        public void setClassID(String classID) {
            this.classID = classID;
        }

        public void setRecordDate(String recordDate) {
            this.recordDate = recordDate;
        }

        public void setRecordID(String recordID) {
            this.recordID = recordID;
        }

        public String getStudentID() {
            return studentID;
        }

        public String getClassName() {
            return className;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getFullname() {
            return fullname;
        }

        public String getClassID() {
            return classID;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public String getRecordID() {
            return recordID;
        }

        public String getGetCoins() {
            return getCoins;
        }

        public void setGetCoins(String getCoins) {
            this.getCoins = getCoins;
        }

        public int getDefaltCoin() {
            return defaltCoin;
        }

        public void setDefaltCoin(int defaltCoin) {
            this.defaltCoin = defaltCoin;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * Leaves out defaltCoin and num, so two records that differ only in those print the same.
         */
        @Override
        public String toString() {
            return "RecordListEntity{" +
                    "studentID='" + studentID + '\'' +
                    ", className='" + className + '\'' +
                    ", userAnswer='" + userAnswer + '\'' +
                    ", fullname='" + fullname + '\'' +
                    ", getCoins='" + getCoins + '\'' +
                    ", classID='" + classID + '\'' +
                    ", recordDate='" + recordDate + '\'' +
                    ", recordID='" + recordID + '\'' +
                    '}';
        }
    }
}
