/*
 * Recognises a socket message of type tpwj_submited_student_num that reports how many students
 * have submitted, out of a total, within a time limit from a start time. checkMsgTypeIsThis parses
 * and filters the text. Counts and minutes are strings left for callers to parse.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketVoteAskStuSubmitAnswerMsg implements Serializable {

    /**
     * type : "tpwj_submited_student_num"
     * submitNum
     * startTime
     * limitMinute
     * studentTotal
     */

    private String submitNum;
    private String startTime;
    private String type;
    private String limitMinute;
    private String studentTotal;

    public void setSubmitNum(String submitNum) {
        this.submitNum = submitNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public void setStudentTotal(String studentTotal) {
        this.studentTotal = studentTotal;
    }

    public String getSubmitNum() {
        return submitNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public String getStudentTotal() {
        return studentTotal;
    }

    public static SocketVoteAskStuSubmitAnswerMsg checkMsgTypeIsThis(String msg, String prepareID) {
        // There is no try/catch, so anything thrown while parsing reaches the caller rather than
        // becoming null.
        SocketVoteAskStuSubmitAnswerMsg sMsg = new GsonUtils().fromJson(msg, SocketVoteAskStuSubmitAnswerMsg.class);
        // The type is compared with its exact spelling, tpwj_submited_student_num. A null parse or
        // any other type returns null.
        if(sMsg != null && "tpwj_submited_student_num".equals(sMsg.getType())) {
            return sMsg;
        }
        return null;
    }
}
