/*
 * Holds one group's homework record: the group's id, name, member count and maximum member count
 * as strings, whether the work was submitted, whether the assistant marked it, the assistant's
 * score and the coins claimed. Each field is read and written through its own getter and setter,
 * with no checks or derived values. The object is Serializable, so it can be passed whole between
 * components. No call order is needed; unset strings stay null, booleans false and the score 0.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;

/**
 * 小组作业详情
 */
public class GroupTaskBean implements Serializable {
    /**
     * 已提交
     */
    public static final String HAS_SUBMITED = "1";
    /**
     * 未提交
     */
    public static final String DONT_SUBMITED = "0";
    /**
     * 是否已提交
     */
    private boolean isSubmited;
    /**
     * 小组编号
     */
    private String groupId;
    /**
     * 小组名称
     */
    private String groupName;

    /**
     * 小组人数
     */
    private String groupStudentNumber;

    /**
     * 小组助教是否批改
     */
    private boolean isMarked;
    /**
     * 助教评分
     */
    private int markScore;
    /**
     * 领取金币数
     */
    private String getCoins;

    /**
     * 小组的理论最大人数
     */
    private String groupMaxStudentNumber;


    /**
     * 获取领取金币数
     *
     * @return
     */
    public String getGetCoins() {
        return getCoins;
    }

    /**
     * 设置领取金币数
     *
     * @param getCoins
     */
    public void setGetCoins(String getCoins) {
        this.getCoins = getCoins;
    }

    public boolean isSubmited() {
        // The field is a boolean, while HAS_SUBMITED and DONT_SUBMITED are the strings "1" and
        // "0"; nothing in this class converts between them, so a caller that maps a string flag
        // must compare against those constants itself.
        return isSubmited;
    }

    public void setSubmited(boolean submited) {
        isSubmited = submited;
    }

    public String getGroupMaxStudentNumber() {
        // Both counts are strings that are never parsed or compared here, so nothing stops the
        // member count from exceeding this maximum.
        return groupMaxStudentNumber;
    }

    public void setGroupMaxStudentNumber(String groupMaxStudentNumber) {
        this.groupMaxStudentNumber = groupMaxStudentNumber;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public void setMarked(boolean marked) {
        isMarked = marked;
    }

    public int getMarkScore() {
        // markScore stays 0 until it is set, so a score of 0 alone does not tell an unmarked group
        // from one marked with zero; check isMarked first.
        return markScore;
    }

    public void setMarkScore(int markScore) {
        this.markScore = markScore;
    }


    /**
     * 获取小组id
     *
     * @return
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 设置小组id
     *
     * @param groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 获取小组名称
     *
     * @return
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * 设置小组名称
     *
     * @param groupName
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 获取小组人数
     *
     * @return
     */
    public String getGroupStudentNumber() {
        return groupStudentNumber;
    }

    /**
     * 设置小组人数
     *
     * @param groupStudentNumber
     */
    public void setGroupStudentNumber(String groupStudentNumber) {
        this.groupStudentNumber = groupStudentNumber;
    }

    @Override
    public String toString() {
        // Lists every field, including unset ones as null, false or 0, which helps tell an unset
        // field from a real value in logs.
        return "GroupTaskBean{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupStudentNumber='" + groupStudentNumber + '\'' +
                ", groupMaxStudentNumber='" + groupMaxStudentNumber + '\'' +
                ", isMarked=" + isMarked +
                ", markScore=" + markScore +
                ", isSubmited=" + isSubmited +
                ", getCoins='" + getCoins + '\'' +
                '}';
    }
}
