/*
 * Holds a status code, student total, type, submit count, minute limit, start time and current
 * time as strings, each set and read through a plain accessor with no checks or conversion.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

public class GsonVoteAskGoing implements Serializable {

    private String code;
    private String studentTotal;
    private String type;
    private String submitNum;
    private String limitMinute;
    /**
     * startTime, currentTime and limitMinute are unparsed text, so any countdown built from them
     * needs the caller to parse each one and handle null.
     */
    private String startTime;
    private String currentTime;

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStudentTotal(String studentTotal) {
        this.studentTotal = studentTotal;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCode() {
        return code;
    }

    public String getStudentTotal() {
        return studentTotal;
    }

    public String getType() {
        return type;
    }

    public String getSubmitNum() {
        return submitNum;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public String getStartTime() {
        return startTime;
    }
}
