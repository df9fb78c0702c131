/*
 * Serializable view of one exam from the student side. It holds the paper ID and name, course IDs,
 * start and end times as strings, a time limit, the question count, the last score as text, and
 * several integer flags. isRead and isClose use 1 for yes and 0 for no per their field comments.
 * isRecord and showAnswer carry other integer codes that the reading code interprets.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class ExamStuObj implements Serializable {
    private String cwID;
    private int isRecord;
    /**
     * A fresh object reads 0 here, which by the field comment means not yet taken, because int
     * fields start at zero.
     */
    private int isRead;//是否已考试 1是 0否
    private int isClose;//是否允许补考 1是 0否
    /**
     * The unit of timeLimit is not fixed by this class. It reads 0 when unset, so callers may need
     * to treat 0 separately from a real limit.
     */
    private int timeLimit;
    private String siteCourseID;
    private String paperName;
    private String startTime;
    /**
     * paperID is an int while cwID and siteCourseID are strings, so matching paperID against a
     * string ID needs a conversion such as String.valueOf.
     */
    private int paperID;
    private String endTime;
    private int showAnswer;//答案显示时间
    private int quesNum;
    /**
     * Kept as a string, so an empty or non-numeric value passes through untouched. Parse it before
     * doing any arithmetic.
     */
    private String lastScore;//上次考试成绩

    public String getLastScore() {
        return lastScore;
    }

    public void setLastScore(String lastScore) {
        this.lastScore = lastScore;
    }

    public int getQuesNum() {
        return quesNum;
    }

    public void setQuesNum(int quesNum) {
        this.quesNum = quesNum;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(int showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public void setIsRecord(int isRecord) {
        this.isRecord = isRecord;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public String toString() {
        return "ExamStuObj{" +
                "cwID='" + cwID + '\'' +
                ", isRecord=" + isRecord +
                ", isRead=" + isRead +
                ", isClose=" + isClose +
                ", timeLimit=" + timeLimit +
                ", siteCourseID='" + siteCourseID + '\'' +
                ", paperName='" + paperName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", paperID=" + paperID +
                ", endTime='" + endTime + '\'' +
                ", showAnswer=" + showAnswer +
                '}';
    }
}
