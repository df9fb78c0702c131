package com.obdera.yucaischoolphone.second.api;

import java.io.Serializable;

/**
 * The common part of every answer of the second-version APIs: code, 1 for success, and msg.
 */
public class BaseBean implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
