/*
 * Exam record result holding question and option lists, the record ID, scores and rate as floats,
 * and the time spent as a long. It does not extend BaseResp, and its code is a String rather than
 * an int, so code written for BaseResp cannot take it. Every field is public and also has a getter
 * and setter, and toString prints every field.
 */
package com.obdera.yucaischoolphone.check.resp;

import com.obdera.yucaischoolphone.exam.entity.QuestionInfoListObj;
import com.obdera.yucaischoolphone.exam.entity.QuestionOptionListObj;

import java.util.List;

/**
 * 文件描述：考试记录解析
 */
public class QuestionRecordResp {

    public List<QuestionInfoListObj> questionInfoList;

    public List<QuestionOptionListObj> questionOptionList;

    public int paperRecordID;

    /**
     * A String, unlike BaseResp's int code, so compare it with equals, not ==.
     */
    public String code;

    public String msg;

    /**
     * Primitive floats stay 0 when absent from the parsed data, so a zero score cannot be told
     * apart from a missing one.
     */
    public float mainScore;

    public float rightRate;

    public float secondScore;

    public float totalScore;

    public long spendTime;


    public List<QuestionInfoListObj> getQuestionInfoList() {
        return questionInfoList;
    }

    public void setQuestionInfoList(List<QuestionInfoListObj> questionInfoList) {
        this.questionInfoList = questionInfoList;
    }

    public List<QuestionOptionListObj> getQuestionOptionList() {
        return questionOptionList;
    }

    public void setQuestionOptionList(List<QuestionOptionListObj> questionOptionList) {
        this.questionOptionList = questionOptionList;
    }

    public int getPaperRecordID() {
        return paperRecordID;
    }

    public void setPaperRecordID(int paperRecordID) {
        this.paperRecordID = paperRecordID;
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

    public float getMainScore() {
        return mainScore;
    }

    public void setMainScore(float mainScore) {
        this.mainScore = mainScore;
    }

    public float getRightRate() {
        return rightRate;
    }

    public void setRightRate(float rightRate) {
        this.rightRate = rightRate;
    }

    public float getSecondScore() {
        return secondScore;
    }

    public void setSecondScore(float secondScore) {
        this.secondScore = secondScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    /**
     * Strings print in quotes, so a missing msg shows as msg='null', while unset lists show as
     * null without quotes.
     */
    @Override
    public String toString() {
        return "QuestionRecordResp{" +
                "questionInfoList=" + questionInfoList +
                ", questionOptionList=" + questionOptionList +
                ", paperRecordID=" + paperRecordID +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", mainScore=" + mainScore +
                ", rightRate=" + rightRate +
                ", secondScore=" + secondScore +
                ", totalScore=" + totalScore +
                ", spendTime=" + spendTime +
                '}';
    }
}
