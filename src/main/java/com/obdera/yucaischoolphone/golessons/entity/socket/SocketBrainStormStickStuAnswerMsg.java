/*
 * Recognises a socket message whose type is tnfb_setTop and exposes its brainstormID.
 * checkMsgTypeIsThis parses the text and returns the object only on that exact type.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketBrainStormStickStuAnswerMsg implements Serializable {


    /**
     * type : "tnfb_setTop"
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


    public static SocketBrainStormStickStuAnswerMsg checkMsgTypeIsThis(String msg, String detailID) {



        SocketBrainStormStickStuAnswerMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketBrainStormStickStuAnswerMsg.class);
            // The type must equal tnfb_setTop exactly, case included. A missing type, another
            // type, a null parse or a caught exception all lead to null.
            if (sMsg != null && "tnfb_setTop".equals(sMsg.getType())) {
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
