/*
 * A Serializable data holder for one activity entry, with a getter and setter per field and no
 * logic. Every field is a String, including times, counts and yes/no flags, so callers must parse
 * them and handle null for fields that were never set.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or renaming a field makes objects serialized before the change unreadable.
 */
public class ActivityListBen implements Serializable {
    private String detailID;//活动ID
    private String detailType;//was类型
    private String type;//is类型
    private String theme;//活动标题
    /**
     * The accessor pair is getBegStringime/setBegStringime, matching this field name exactly.
     */
    private String begStringime;//活动开始时间
    private String currentTime;//当前时间
    private String typeName;//活动分类

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setGetCoins(String getCoins) {
        this.getCoins = getCoins;
    }

    public String getGetCoins() {
        return getCoins;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * These fields are declared after the setters above. Their position does not matter, because
     * fields are initialized before any method can run.
     */
    private String limitMinute;//活动限制时间
    private String joinNum;//参加人数
    private String getCoins;//获得学币数
    private String curState;//类型 状态
    /**
     * accessory, isSchool and isPreview are kept as text, and their encoding is not checked here.
     */
    private String accessory;//是否有课件
    private String isSchool;//是否是学校课程
    private String suffix;//后缀名
    private String fileID;//文件ID
    private String isPreview;//是否可以预览
    private String instructions;//活动描述
    private String prepareID;//准备下载的ID
    private String filePath;//课件路径

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public void setBegStringime(String begStringime) {
        this.begStringime = begStringime;
    }

    public String getBegStringime() {
        return begStringime;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setIsSchool(String isSchool) {
        this.isSchool = isSchool;
    }

    public String getIsSchool() {
        return isSchool;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileID() {
        return fileID;
    }

    public void setAccessory(String accessory) {
        this.accessory = accessory;
    }

    public String getAccessory() {
        return accessory;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setIsPreview(String isPreview) {
        this.isPreview = isPreview;
    }

    public String getIsPreview() {
        return isPreview;
    }

    public void setDetailID(String detailID) {
        this.detailID = detailID;
    }

    public String getDetailID() {
        return detailID;
    }

    public void setCurState(String curState) {
        this.curState = curState;
    }

    public String getCurState() {
        return curState;
    }
}
