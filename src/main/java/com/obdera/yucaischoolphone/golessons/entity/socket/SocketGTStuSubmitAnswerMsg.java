/*
 * Recognises a socket message of type fz_content_change carrying a group number, prepare and task
 * IDs and the user's answer text. checkMsgTypeIsThis parses the text and returns the object only
 * when the type matches, otherwise null.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketGTStuSubmitAnswerMsg implements Serializable {


    /**
     * groupNo
     * prepareID
     * taskID
     * type : "fz_content_change"
     * userAnswer
     */

    private String groupNo;
    private String prepareID;
    private String taskID;
    private String type;
    /**
     * Answer content is kept as one raw string, with no structure imposed here.
     */
    private String userAnswer;

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }


    public static SocketGTStuSubmitAnswerMsg checkMsgTypeIsThis(String msg,String detailID) {

        SocketGTStuSubmitAnswerMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketGTStuSubmitAnswerMsg.class);
            // Acceptance rests on the type string alone. A null parse result or a caught exception
            // leads to the null return below.
            if(sMsg != null && "fz_content_change".equals(sMsg.getType())){
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
