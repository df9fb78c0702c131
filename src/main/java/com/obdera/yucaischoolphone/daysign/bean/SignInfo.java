/*
 * Sign-in panel reply: whether today is signed, experience, grade, total and consecutive day
 * counts, and the sign-ins in the requested date range.
 */
package com.obdera.yucaischoolphone.daysign.bean;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;

import java.util.List;

/**
 * 某段日期内的签到记录及签到面板数据
 */
public class SignInfo extends BaseJsonBean {

    /** 今天是否已签到，1为已签 */
    private int isSign;
    /** 经验值 */
    private String expValue;
    /** 等级 0-10 */
    private int grade;
    /** 累计签到天数 */
    private String totalSign;
    /** 连续签到天数 */
    private String seriesSign;
    /**
     * Left null unless set, so callers check it before iterating.
     */
    private List<SignListBean> signList;

    /**
     * 1 means signed today; any other value means not yet.
     */
    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    /**
     * Experience and the two day counts are kept as text; parse them before doing arithmetic.
     */
    public String getExpValue() {
        return expValue;
    }

    public void setExpValue(String expValue) {
        this.expValue = expValue;
    }

    /**
     * An int documented as 0-10; nothing here clamps it.
     */
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getTotalSign() {
        return totalSign;
    }

    public void setTotalSign(String totalSign) {
        this.totalSign = totalSign;
    }

    public String getSeriesSign() {
        return seriesSign;
    }

    public void setSeriesSign(String seriesSign) {
        this.seriesSign = seriesSign;
    }

    public List<SignListBean> getSignList() {
        return signList;
    }

    public void setSignList(List<SignListBean> signList) {
        this.signList = signList;
    }

    /** 一次签到，signTime 形如 yyyy-MM-dd */
    public static class SignListBean {
        private String signTime;

        /**
         * Text in yyyy-MM-dd form, so the last two characters are the day of the month.
         */
        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }
    }
}
