/*
 * Recognises a socket message of type tnfb_submitAnswer carrying a userID and a brainstormID.
 * checkMsgTypeIsThis parses the text and returns the object only on that exact type, otherwise
 * null.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketBrainStormStuSubmitAnswerMsg implements Serializable {
    /**
     * type : "tnfb_submitAnswer"
     * userID
     * brainstormID
     */

    private String userID;
    private String type;

    public String getBrainstormID() {
        return brainstormID;
    }

    public void setBrainstormID(String brainstormID) {
        this.brainstormID = brainstormID;
    }

    /**
     * Declared below its accessors; placement does not affect parsing or access.
     */
    private String brainstormID;



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }



    public static SocketBrainStormStuSubmitAnswerMsg checkMsgTypeIsThis(String msg,String detailID) {



        SocketBrainStormStuSubmitAnswerMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketBrainStormStuSubmitAnswerMsg.class);
            // A match depends on the type alone; userID and brainstormID may still be null in the
            // returned object. Mismatches and caught exceptions give null.
            if (sMsg != null && "tnfb_submitAnswer".equals(sMsg.getType())) {

               return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
