/*
 * Holds one student post in a discussion list: the author's id and name, the post text and
 * pictures, the like count, whether it is pinned, whether the viewer liked it, the post's record
 * id, and two coin amounts. It is a Serializable holder whose setters store values as given and
 * whose getters return them with no checks or derived values. The like count and the liked flag
 * are separate fields, so code that toggles a like must update both itself. toString lists every
 * field, with the picture URLs printed by ArrayList's own toString.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生发帖列表内容
 */
public class StormStudentPost implements Serializable {
    /**
     * 学生ID
     */
    private String studentId;
    /**
     * 学生姓名
     */
    private String studentName;
    /**
     * 发帖内容
     */
    private String postContent;
    /**
     * 点赞数
     */
    private int heartNumber;
    /**
     * 是否置顶
     */
    private boolean isStick;
    /**
     * 是否点赞
     */
    private boolean isPraised;
    /**
     * 发帖ID
     */
    private String recordID;
    /**
     * 学生经验金币
     */
    private int coins;
    /**
     * 学生每条发帖默认的金币数
     */
    private int moren_coins;

    /**
     * 图片列表
     */
    private ArrayList<String> picList;

    /**
     * 获取图片列表
     *
     * @return
     */
    public ArrayList<String> getPicList() {
        // The field is declared as ArrayList, which is Serializable, so the pictures survive Java
        // serialization of the post. The same list object is returned, so a caller that changes it
        // changes this post.
        return picList;
    }

    /**
     * 设置图片列表
     *
     * @param picList
     */
    public void setPicList(ArrayList<String> picList) {
        // No copy is taken and null is accepted as is, so code that loops over the pictures must
        // handle a post whose list was never set.
        this.picList = picList;
    }

    /**
     * 获取是否点赞
     *
     * @return
     */
    public boolean isPraised() {
        return isPraised;
    }

    /**
     * 设置是否点赞
     *
     * @param isPraised
     */
    public void setPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    /**
     * 获取发帖ID
     *
     * @return
     */
    public String getRecordID() {
        return recordID;
    }

    /**
     * 设置发帖ID
     *
     * @param recordID
     */
    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    /**
     * 获取学生ID
     *
     * @return
     */
    public String getStudentId() {
        return studentId;
    }

    /**
     * 设置学生ID
     *
     * @param studentId
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    /**
     * 获取学生姓名
     *
     * @return
     */
    public String getStudentName() {
        return studentName;
    }

    /**
     * 设置学生姓名
     *
     * @param studentName
     */
    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * 获取发帖内容
     *
     * @return
     */
    public String getPostContent() {
        return postContent;
    }

    /**
     * 设置发帖内容
     *
     * @param postContent
     */
    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    /**
     * 获取点赞数目
     *
     * @return
     */
    public int getHeartNumber() {
        // heartNumber defaults to 0 and is not changed when setPraised is called.
        return heartNumber;
    }

    /**
     * 设置点赞数目
     *
     * @param heartNumber
     */
    public void setHeartNumber(int heartNumber) {
        this.heartNumber = heartNumber;
    }

    /**
     * 是否置顶
     *
     * @return true置顶，false不置顶
     */
    public boolean isStick() {
        return isStick;
    }

    /**
     * 设置是否置顶
     *
     * @param isStick
     */
    public void setStick(boolean isStick) {
        this.isStick = isStick;
    }

    /**
     * 学生经验金币
     *
     * @return
     */
    public int getCoins() {
        return coins;
    }

    /**
     * 设置经验金币
     *
     * @param coins
     */
    public void setCoins(int coins) {
        this.coins = coins;
    }

    /**
     * 学生默认经验金币
     *
     * @return
     */
    public int getMoren_coins() {
        // moren_coins and coins are independent ints; nothing here derives one from the other or
        // falls back to moren_coins when coins is 0.
        return moren_coins;
    }

    /**
     * 设置默认学生经验金币
     *
     * @param moren_coins
     */
    public void setMoren_coins(int moren_coins) {
        this.moren_coins = moren_coins;
    }

    @Override
    public String toString() {
        return "StormStudentPost{" +
                "studentId='" + studentId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", postContent='" + postContent + '\'' +
                ", heartNumber=" + heartNumber +
                ", isStick=" + isStick +
                ", isPraised=" + isPraised +
                ", recordID='" + recordID + '\'' +
                ", coins=" + coins +
                ", moren_coins=" + moren_coins +
                ", picList=" + picList +
                '}';
    }

}
