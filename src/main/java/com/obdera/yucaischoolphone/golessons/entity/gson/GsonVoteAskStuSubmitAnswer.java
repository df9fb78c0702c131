/*
 * Holds a status code, a message and a list of MessageBodyssEntity rows, each with a single
 * submitNum string, all through plain accessors. Both classes are Serializable.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import java.io.Serializable;
import java.util.List;

/**
 * 投票问卷--学生提交测验答案
 */
public class GsonVoteAskStuSubmitAnswer implements Serializable {

    private String code;
    private String msg;
    private List<MessageBodyssEntity> messageBodyss;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMessageBodyss(List<MessageBodyssEntity> messageBodyss) {
        this.messageBodyss = messageBodyss;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MessageBodyssEntity> getMessageBodyss() {
        return messageBodyss;
    }

    /**
     * Wraps just one field, so a caller reading the submit count goes through the list and should
     * check it for null and emptiness first.
     */
    public static class MessageBodyssEntity implements Serializable {

        private String submitNum;

        public void setSubmitNum(String submitNum) {
            this.submitNum = submitNum;
        }

        public String getSubmitNum() {
            return submitNum;
        }
    }
}
