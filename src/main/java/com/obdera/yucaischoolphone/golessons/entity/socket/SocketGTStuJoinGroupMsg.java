/*
 * Recognises a socket message of type fz_changeGroup describing a student moving from one group to
 * another within a task. checkMsgTypeIsThis parses the text and returns the object only on that
 * type. toGroupNum is read alongside the other fields and, like them, stays null when absent.
 */
package com.obdera.yucaischoolphone.golessons.entity.socket;

import com.obdera.yucaischoolphone.golessons.util.GsonUtils;

import java.io.Serializable;

public class SocketGTStuJoinGroupMsg implements Serializable {
    /**
     * toGroup
     * studentNo
     * taskID
     * fromGroup
     * type : "fz_changeGroup"
     */

    private String toGroup;
    private String studentNo;
    private String taskID;
    private String fromGroup;
    private String type;
    /**
     * All group values are kept as strings, so comparing or counting them needs parsing by the
     * caller.
     */
    private String toGroupNum;

    public String getToGroupNum() {
        return toGroupNum;
    }

    public void setToGroupNum(String toGroupNum) {
        this.toGroupNum = toGroupNum;
    }

    public String getFromGroup() {
        return fromGroup;
    }

    public void setFromGroup(String fromGroup) {
        this.fromGroup = fromGroup;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getToGroup() {
        return toGroup;
    }

    public void setToGroup(String toGroup) {
        this.toGroup = toGroup;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static SocketGTStuJoinGroupMsg checkMsgTypeIsThis(String msg,String detailID) {

        SocketGTStuJoinGroupMsg sMsg = null;
        try {
            sMsg = new GsonUtils().fromJson(msg, SocketGTStuJoinGroupMsg.class);
            // The type must equal fz_changeGroup exactly. Fields such as fromGroup are not checked
            // and may be null. Any mismatch, null parse or caught exception gives null.
            if(sMsg != null && "fz_changeGroup".equals(sMsg.getType())){
                return sMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
