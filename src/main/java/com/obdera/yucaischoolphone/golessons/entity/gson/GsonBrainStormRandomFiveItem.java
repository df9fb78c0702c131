/*
 * Holds a response with code, msg and a list of StormIdea entries, plus an isOldData flag. The
 * flag defaults to false and changes only through setOldData; its accessors follow the boolean
 * bean form isOldData and setOldData.
 */
package com.obdera.yucaischoolphone.golessons.entity.gson;

import com.obdera.yucaischoolphone.golessons.entity.StormIdea;

import java.io.Serializable;
import java.util.List;

public class GsonBrainStormRandomFiveItem implements Serializable {
    private String msg;
    private String code;
    /**
     * Serializing this object requires StormIdea and the concrete list to be serializable.
     */
    private List<StormIdea> answerList;
    private boolean isOldData;

    public boolean isOldData() {
        return isOldData;
    }

    public void setOldData(boolean oldData) {
        isOldData = oldData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAnswerList(List<StormIdea> answerList) {
        this.answerList = answerList;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<StormIdea> getAnswerList() {
        return answerList;
    }


}
