/*
 * Recognises a socket message whose type is tnfb_sortAnswer and exposes its brainstormID.
 * checkMsgTypeIsThis parses the text and returns the object only when the type matches.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketBrainStormStuSortAnswerMsg implements Serializable {

    /**
     * type : "tnfb_sortAnswer"
     * brainstormID
     */

    private String type;



    private String brainstormID;

    public String getBrainstormID() {
        return brainstormID;
    }

    public void setBrainstormID(String brainstormID) {
        this.brainstormID = brainstormID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public static SocketBrainStormStuSortAnswerMsg checkMsgTypeIsThis(String msg,String detailID) {



        SocketBrainStormStuSortAnswerMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketBrainStormStuSortAnswerMsg.class);
            // The constant goes first, so a null type simply fails. Other types, a null parse and
            // caught exceptions all return null.
            if (sMsg != null && "tnfb_sortAnswer".equals(sMsg.getType())) {
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
