/*
 * Recognises a socket message of type fz_score, which carries a score, a teacher marker, task and
 * prepare IDs and the source group, all as strings. checkMsgTypeIsThis parses the text and returns
 * the object only when the type matches exactly.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketGTMarkScoreMsg implements Serializable {
    /**
     * type : "fz_score"
     * score
     * isTeacher
     * taskID
     * fromGroup
     * prepareID
     */

    private String fromGroup;
    /**
     * Held as text rather than a boolean, so callers must compare its string value.
     */
    private String isTeacher;
    private String prepareID;
    /**
     * A string, so any arithmetic on it needs parsing by the caller.
     */
    private String score;
    private String taskID;
    private String type;

    public String getFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(String fromGroup) {
        this.fromGroup = fromGroup;
    }

    public String getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(String isTeacher) {
        this.isTeacher = isTeacher;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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


    public static SocketGTMarkScoreMsg checkMsgTypeIsThis(String msg,String detailID) {

        SocketGTMarkScoreMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketGTMarkScoreMsg.class);
            // Only the type decides acceptance; the other fields are returned as parsed, possibly
            // null. A null parse or a caught exception returns null.
            if(sMsg != null && "fz_score".equals(sMsg.getType())){
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
