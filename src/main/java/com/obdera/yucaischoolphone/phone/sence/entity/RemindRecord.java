/*
 * Serializable data record for one after-class reminder: style, type, content, insert time, a
 * shown flag and last update time. Values come in through its setters, and since none of its seven
 * fields is transient, Java serialization writes and reads a record whole, so a field that must
 * not travel needs marking transient.
 */
package com.obdera.yucaischoolphone.phone.sence.entity;

import java.io.Serializable;

/**
 * 课后提醒记录
 */
public class RemindRecord implements Serializable {
    private int id;
    /** 样式 */
    private int style;
    /** 类型 */
    private int flag;
    /** 内容 */
    private String content;
    /** 插入时间 */
    private String currentDate;
    /** 是否已显示 */
    private boolean state;
    /** 最后更新时间 */
    private String updateDate;

    public void setId(int id) {
        this.id = id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public boolean isState() {
        return state;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
