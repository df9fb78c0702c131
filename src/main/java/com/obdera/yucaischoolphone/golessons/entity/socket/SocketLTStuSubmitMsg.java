/*
 * Recognises a socket message of type stc_submit with submission progress: a begin time, join and
 * total counts, a time limit, a prepareID and a current date. checkMsgTypeIsThis parses the text
 * and returns the object only on that type. Every field is a string, so callers parse numbers
 * themselves.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketLTStuSubmitMsg implements Serializable {


    /**
     * beginTime
     * joinNum
     * limitMinute
     * totalNum
     * prepareID
     * type : "stc_submit"
     */

    private String currentDate;


    private String beginTime;
    /**
     * Kept as a string. Example: joinNum "12" and totalNum "30" must be parsed to integers before
     * showing 12 of 30 submitted.
     */
    private String joinNum;
    /**
     * Minutes as text; an empty or missing value is not defaulted here.
     */
    private String limitMinute;
    private String totalNum;
    private String prepareID;
    private String type;

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public static SocketLTStuSubmitMsg checkMsgTypeIsThis(String msg, String mDetailID) {
        SocketLTStuSubmitMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketLTStuSubmitMsg.class);
            // The type must equal stc_submit exactly; mDetailID takes no part in the test. A null
            // parse or a caught exception returns null.
            if(sMsg != null && "stc_submit".equals(sMsg.getType())) {
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
