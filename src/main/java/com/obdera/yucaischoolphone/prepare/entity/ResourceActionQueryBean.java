/*
 * Carries the filter settings for one resource or activity library query: which library
 * (fromFlag), which bank (bankType), and course, chapter, section, category, type, uploader and
 * free-text search, all as strings that stay null until set. The two-argument constructor fixes
 * library and bank, while the setters fill in the rest. clone and diyClone each produce a separate
 * object that can be changed for a new query without touching the original.
 */
package com.obdera.yucaischoolphone.prepare.entity;

import java.io.Serializable;

public class ResourceActionQueryBean implements Serializable, Cloneable{
    /***************************请求字段常量********************************/
    public static final String FROM_FLAG_CHINAACC = "1";
    public static final String FROM_FLAG_MY = "2";
    public static final String FROM_FLAG_MY_COLLECT = "3";
    public static final String FROM_FLAG_SELF_SCHOOL = "4";

    public static final String BANK_TYPE_RESOURCE = "1";//资源库
    public static final String BANK_TYPE_ACTION = "2";//活动库

    /***************************请求字段常量********************************/

    private String courseId; //所属课程
    private String fromFlag;//是哪个库   fromflag 1- 来自校管资源库，2- 来自校管自建资源库， 3- 来自收藏， 4- 来自校本资源
    private String chapterId; //章
    private String pointId;   //节
    private String categoryId;//类别
    private String typeId;    //类型
    private String bankType; //来源 bankType=1 (资源库)，bankType=2（活动库）
    private String uploader;  //上传人（精确查找），如果是查全部时，填""即可
    private String searchContent;//查询内容

    public ResourceActionQueryBean(){}

    /**
     * Leaves every other filter null; passing FROM_FLAG_MY and BANK_TYPE_RESOURCE, for example,
     * gives fromFlag "2" and bankType "1".
     */
    public ResourceActionQueryBean(String fromFlag, String bankType) {
        this.fromFlag = fromFlag;
        this.bankType = bankType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getFromFlag() {
        return fromFlag;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getPointId() {
        return pointId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getBankType() {
        return bankType;
    }

    public String getUploader() {
        return uploader;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFromFlag(String fromFlag) {
        this.fromFlag = fromFlag;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * Object.clone copies each field reference, and because all fields are immutable Strings the
     * copy shares nothing that either side can change; the class implements Cloneable, so the
     * declared exception is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Builds the same field-for-field copy as clone through the setters, without the checked
     * exception or the cast from Object; a field added to the class must also be copied here, or
     * the copy will leave it null.
     */
    public ResourceActionQueryBean diyClone(){
        ResourceActionQueryBean bean = new ResourceActionQueryBean();
        bean.setCourseId(this.courseId);
        bean.setFromFlag(this.fromFlag);
        bean.setChapterId(this.chapterId);
        bean.setPointId(this.pointId);
        bean.setCategoryId(this.categoryId);
        bean.setTypeId(this.typeId);
        bean.setBankType(this.bankType);
        bean.setUploader(this.uploader);
        bean.setSearchContent(this.searchContent);

        return  bean;
    }

    /**
     * Unset fields print as the word null inside quotes, e.g. courseId='null', so a missing value
     * and the literal string "null" look the same.
     */
    @Override
    public String toString() {
        return "ResourceActionQueryBean{" +
                "courseId='" + courseId + '\'' +
                ", fromFlag='" + fromFlag + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", pointId='" + pointId + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", bankType='" + bankType + '\'' +
                ", uploader='" + uploader + '\'' +
                ", searchContent='" + searchContent + '\'' +
                '}';
    }
}
