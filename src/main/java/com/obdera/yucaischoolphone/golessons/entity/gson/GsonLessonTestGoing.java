/*
 * Holds a status code, a message, join and total counts, and current-date, begin-time and
 * minute-limit values, all as strings set and read through plain accessors with no parsing or
 * checks.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

/**
 * 随堂测验--进行中详情
 */
public class GsonLessonTestGoing implements Serializable{

    private String msg;
    private String joinNum;
    private String totalNum;
    private String currentDate;
    /**
     * Kept as text, so any elapsed-time math with currentDate and beginTime needs the caller to
     * parse all three and handle null.
     */
    private String limitMinute;
    private String code;
    private String beginTime;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public String getCode() {
        return code;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
}
