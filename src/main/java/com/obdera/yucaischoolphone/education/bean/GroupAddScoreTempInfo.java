package com.obdera.yucaischoolphone.education.bean;

/**
 * A group's bonus score while it is being entered; sent as JSON, so the field names are the keys.
 */
public class GroupAddScoreTempInfo {

    private int groupNo;
    private String groupName;
    private String score;

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
