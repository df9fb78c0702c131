package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

/**
 * The plain server answer: a result code, 1 for success, and a message.
 */
public class BaseJsonBean implements Serializable {

    public int code;

    public String msg;

    public boolean isOk() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }
}
