package com.obdera.yucaischoolphone.education.bean;

/**
 * A row of the group setting list, showing only a name.
 */
public class AddTaskInfo {

    private String actName;

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }
}
