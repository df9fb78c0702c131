/*
 * One answer that a student puts in order, holding its id, text and images. After loading, only
 * the sequence number and the picture list can be changed.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 头脑风暴随机五条答案中的一条，学生拖动排序
 */
public class StormIdea implements Serializable {
    /**
     * 答案ID
     */
    private String itemId;
    /**
     * 排序序号，从1开始，未排序时为0
     */
    private int sequence;
    /**
     * 答案内容
     */
    private String content;
    /**
     * 图片列表
     */
    private ArrayList<String> picList;

    public String getItemId() {
        return itemId;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * The field's rule is that 0 means unsorted and sorted answers count from 1; this setter
     * stores any value it gets.
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    /**
     * Stores the list reference as given.
     */
    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }
}
