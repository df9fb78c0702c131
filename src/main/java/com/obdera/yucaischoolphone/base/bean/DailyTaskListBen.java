/*
 * Carries the fields of one task entry as plain strings, each behind a getter and setter that read
 * or write just that field. No method combines, validates or converts values, so identifiers,
 * dates, counts and sizes all stay in the text form they were set with, and any parsing is left to
 * callers. Fields default to null until set, and every setter accepts null. Because the class
 * implements Serializable and all its fields are strings, a whole entry can be written out and
 * read back by Java serialization.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

public class DailyTaskListBen implements Serializable {
    /**
     * The snake_case field name is matched by the accessors getRsc_type_id and setRsc_type_id, so
     * bean tools see the property as rsc_type_id. Renaming the field alone, or the accessors
     * alone, would split the two apart.
     */
    private String rsc_type_id;
    private String type;
    private String joinNum;
    private String curStatus;
    /**
     * The dates are held as strings. Comparing two of them by String.compareTo matches time order
     * only when every value uses the same fixed-width format, and nothing here enforces a format.
     */
    private String endDate;
    private String instructions;
    private String submitContent;
    private String startDate;
    private String courseID;
    private String dailyTaskID;
    private String isScore;
    private String detailID;
    private String itemDetailID;
    /**
     * Counts such as totalNum and joinNum are text, so arithmetic needs parsing first. For
     * example, Integer.parseInt("40") minus Integer.parseInt("25") gives 15, while null, empty or
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    private String totalNum;
    private String typeName;
    private String size;
    private String suffix;
    private String taskTypeName;
    private String itemType;
    private String classNames;
    private String filePath;
    private String theme;
    private String detailType;
    private String coins;
    private String cwareID;
    private String taskTypeID;
    private String linkPath;
    private String fileTypeName;


    /**
     * Each accessor touches only its own field. Setting one value therefore never changes another,
     * and the order in which setters are called does not matter.
     */
    public void setStartDate(String startDate){
        this.startDate = startDate;
    }
    public String getStartDate(){
        return this.startDate;
    }
    public void setSubmitContent(String submitContent){
        this.submitContent = submitContent;
    }
    public String getSubmitContent(){
        return this.submitContent;
    }
    public void setInstructions(String instructions){
        this.instructions = instructions;
    }
    public String getInstructions(){
        return this.instructions;
    }
    public void setEndDate(String endDate){
        this.endDate = endDate;
    }
    public String getEndDate(){
        return this.endDate;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getType(){
        return this.type;
    }
    public void setCurStatus(String curStatus){
        this.curStatus = curStatus;
    }
    public String getCurStatus(){
        return this.curStatus;
    }
    public void setJoinNum(String joinNum){
        this.joinNum = joinNum;
    }
    public String getJoinNum(){
        return this.joinNum;
    }
    public void setDetailID(String detailID){
        this.detailID = detailID;
    }
    public String getDetailID(){
        return this.detailID;
    }
    public void setRsc_type_id(String rsc_type_id){
        this.rsc_type_id = rsc_type_id;
    }
    public String getRsc_type_id(){
        return this.rsc_type_id;
    }
    public void setIsScore(String isScore){
        this.isScore = isScore;
    }
    public String getIsScore(){
        return this.isScore;
    }
    public void setDailyTaskID(String dailyTaskID){
        this.dailyTaskID = dailyTaskID;
    }
    public String getDailyTaskID(){
        return this.dailyTaskID;
    }
    public void setCourseID(String courseID){
        this.courseID = courseID;
    }
    public String getCourseID(){
        return this.courseID;
    }
    public void setFilePath(String filePath){
        this.filePath = filePath;
    }
    public String getFilePath(){
        return this.filePath;
    }
    public void setTheme(String theme){
        this.theme = theme;
    }
    public String getTheme(){
        return this.theme;
    }
    public void setItemType(String itemType){
        this.itemType = itemType;
    }
    public String getItemType(){
        return this.itemType;
    }
    public void setClassNames(String classNames){
        this.classNames = classNames;
    }
    public String getClassNames(){
        return this.classNames;
    }
    public void setTaskTypeName(String taskTypeName){
        this.taskTypeName = taskTypeName;
    }
    public String getTaskTypeName(){
        return this.taskTypeName;
    }
    public void setSuffix(String suffix){
        this.suffix = suffix;
    }
    public String getSuffix(){
        return this.suffix;
    }
    public void setSize(String size){
        this.size = size;
    }
    public String getSize(){
        return this.size;
    }

    public void setItemDetailID(String itemDetailID) {
        this.itemDetailID = itemDetailID;
    }

    public String getItemDetailID() {
        return itemDetailID;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCoins() {
        return coins;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    /**
     * getTaskTypeID and setTaskTypeID behave like every other pair here. Their reversed order,
     * getter before setter, has no effect in Java.
     */
    public String getTaskTypeID() {
        return taskTypeID;
    }

    public void setTaskTypeID(String taskTypeID) {
        this.taskTypeID = taskTypeID;
    }
}
