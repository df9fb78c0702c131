/*
 * Response to a group join or change. code and msg carry the outcome, and messageBody carries the
 * move details.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;

/**
 * 加入或调整小组的响应；messageBody 原样通过长连接转发给课堂其他成员
 */
public class GsonGTMoveStuToOtherGroup implements Serializable {
    private String code;
    private String msg;
    private MessageBodyEntity messageBody;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MessageBodyEntity getMessageBody() {
        return messageBody;
    }

    @Override
    public String toString() {
        // messageBody is left out, so the text shows only the status.
        return "GsonGTMoveStuToOtherGroup{code='" + code + "', msg='" + msg + "'}";
    }

    /**
     * type : "fz_changeGroup"
     */
    public static class MessageBodyEntity implements Serializable {
        /**
         * Of the move fields only toGroup has a getter; the others travel with the object only
         * when it is serialized.
         */
        private String toGroup;
        private String studentNo;
        private String taskID;
        private String fromGroup;
        private String type;
        private String toGroupNum;

        public String getToGroup() {
            return toGroup;
        }
    }
}
