package com.obdera.yucaischoolphone.base.bean;

/**
 * An RxBus message: a tag naming what it carries, and the carried object.
 */
public class EventMsg {

    private String tag;

    private Object data;

    public EventMsg(String tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
