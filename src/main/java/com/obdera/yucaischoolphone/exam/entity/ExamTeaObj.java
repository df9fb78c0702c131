/*
 * Serializable view of one exam from the teacher side. It holds the paper ID and name, start and
 * end times as strings, a time limit, the counts joinCnt and totalCnt, several integer flags, and
 * the classes the exam covers as nested ClassListBean objects. showAnswer and timeLimit are
 * declared between methods rather than with the other fields, but they behave the same as the
 * rest.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;
import java.util.List;

public class ExamTeaObj implements Serializable {

    /**
     * This flag is an int rather than a boolean, so values other than 0 and 1 are stored exactly
     * as given.
     */
    private int isBatch;//是否批量考试 
    private int isGrade;
    private int openStatus;
    private int isSave;//是否可保存
    private String startTime;
    private String endTime;
    private int paperID;
    /**
     * joinCnt and totalCnt are independent ints, and nothing here keeps joinCnt at or below
     * totalCnt. A ratio such as 3 of 40 must be computed by the caller, who should guard against a
     * totalCnt of 0.
     */
    private int joinCnt;
    private String paperName;
    private int totalCnt;

    /**
     * Holds the caller's list reference and is null until set, so iterate only after a null check.
     */
    private List<ClassListBean> classList;

    public int getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(int showAnswer) {
        this.showAnswer = showAnswer;
    }

    /**
     * Declared after its accessors. Where a field appears in the class body has no effect in Java.
     */
    private int showAnswer;


    public int getIsBatch() {
        return isBatch;
    }

    public void setIsBatch(int isBatch) {
        this.isBatch = isBatch;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private int timeLimit;


    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    public int getJoinCnt() {
        return joinCnt;
    }

    public void setJoinCnt(int joinCnt) {
        this.joinCnt = joinCnt;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public int getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(int isGrade) {
        this.isGrade = isGrade;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }

    @Override
    public String toString() {
        // Includes classList, so each ClassListBean is printed through its own toString.
        return "ExamTeaObj{" +
                "isBatch=" + isBatch +
                ", isGrade=" + isGrade +
                ", openStatus=" + openStatus +
                ", isSave=" + isSave +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", paperID=" + paperID +
                ", joinCnt=" + joinCnt +
                ", paperName='" + paperName + '\'' +
                ", totalCnt=" + totalCnt +
                ", classList=" + classList +
                '}';
    }

    /**
     * A static nested class, so a ClassListBean can be created without an ExamTeaObj instance. It
     * implements Serializable itself because serializing the outer object also serializes every
     * element of classList.
     */
    public static class ClassListBean implements Serializable {

        private int classID;
        private String className;

        public int getClassID() {
            return classID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        @Override
        public String toString() {
            return "ClassListBean{" +
                    "classID=" + classID +
                    ", className='" + className + '\'' +
                    '}';
        }
    }
}
