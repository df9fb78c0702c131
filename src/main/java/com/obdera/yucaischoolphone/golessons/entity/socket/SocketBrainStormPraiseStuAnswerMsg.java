/*
 * Recognises a socket message whose type is tnfb_praised and exposes its brainstormID.
 * checkMsgTypeIsThis parses the text and hands back the object only on that exact type.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketBrainStormPraiseStuAnswerMsg implements Serializable {

    /**
     * type : "tnfb_praised"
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


    public static SocketBrainStormPraiseStuAnswerMsg checkMsgTypeIsThis(String msg, String detailID) {



        SocketBrainStormPraiseStuAnswerMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketBrainStormPraiseStuAnswerMsg.class);
            // The constant-first equals lets a missing type fail the match without throwing. Any
            // other type, a null parse or a caught exception all end in null.
            if (sMsg != null && "tnfb_praised".equals(sMsg.getType())) {


                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
