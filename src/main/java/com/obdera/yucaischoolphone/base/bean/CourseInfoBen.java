/*
 * Holds one set of course statistics as plain strings, with getters and setters that each read or
 * write a single field and do nothing else. Besides its scalar values it can point to other
 * CourseInfoBen instances through several nested fields, so one object can carry a tree of
 * sub-results that all have the same shape. Every field starts as null and stays null until its
 * setter is called. Nothing checks, converts or parses the stored text, so callers must handle
 * null and non-numeric values themselves. Implementing Serializable lets a whole object, nested
 * instances included, go through Java serialization, since those nested fields are of this same
 * class.
 */
package com.obdera.yucaischoolphone.base.bean;

import java.io.Serializable;

public class CourseInfoBen implements Serializable {

    /**
     * Rates, coin totals and counts are all kept as raw strings, so a value such as a percentage
     * leaves exactly as it arrived. No rounding, formatting or numeric check happens anywhere in
     * this class, and turning one into a number needs Integer.parseInt or Double.parseDouble by
     * the caller, which throw on null or non-numeric text.
     */
    private String allStudentGetRate; // 25作业得分率(全部）
    private String attendCoins; // 25出勤金币.
    private String attendNumber;// 25学生排名
    private String attendRate; // 25,31到课率
    private String taskAttendRate;// 25提交率

    private String taskCnt; // 25作业题量
    private String taskCoins; // 25,31作业金币
    private String taskCoinsRate; // 25.31作业得分率

    private String activityCoins; // 25doQuesCoins:14,活动金币
    private String activityCoinsRate;// 25活动得分率
    private String classAttendRate; // (单独)25班级到课率
    private String doQuesCoins; // 25答疑金币
    private String doneAllCnt; // 25已完成题量

    private String examRightRate; // 25正确率（全部）
    private String myCoins; // 20,25我的金币 对应 28测试成绩
    private String passSomeOne; // 25超越用户
    private String position; // 25学生排名

    private String totalCoinsRate; // 27排名
    private String userCnt; // 27参与用户

    /**
     * The field name starts with a capital letter, while its accessors are getProgressTime and
     * setProgressTime. Bean tools that derive property names from accessors see progressTime,
     * whereas tools that bind to field names see ProgressTime. The setter can assign without this
     * because its lower-case parameter does not shadow the field.
     */
    private String ProgressTime;// ='31'停留时间 时间 课程学习进度

    private String courseRate; // 31课程进度
    private String listenCoins;// 31.15学习金币

    /**
     * The type code is stored as text, and nothing in this class reads it or switches on it. Which
     * of the other fields hold meaningful values for a given code is therefore decided entirely by
     * the code that fills and reads the object.
     */
    private String dataType; // 13,25,27,31 ='25'感问题部分,颗粒那部分;='27'排名部分;='31'如何完成课程;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the returned object
     * are also seen when reading through this parent.
     */
    public CourseInfoBen getAttendtaskMap() {
        return attendtaskMap;
    }

    /**
     * Stores the reference exactly as given. Passing null clears the nested object, and later
     * changes to the passed object stay visible through getAttendtaskMap.
     */
    public void setAttendtaskMap(CourseInfoBen attendtaskMap) {
        this.attendtaskMap = attendtaskMap;
    }

    public CourseInfoBen getClassActivityMap() {
        return classActivityMap;
    }

    public void setClassActivityMap(CourseInfoBen classActivityMap) {
        this.classActivityMap = classActivityMap;
    }

    public CourseInfoBen getAttendMap() {
        return attendMap;
    }

    public void setAttendMap(CourseInfoBen attendMap) {
        this.attendMap = attendMap;
    }

    public CourseInfoBen getViewCourseMap() {
        return viewCourseMap;
    }

    public void setViewCourseMap(CourseInfoBen viewCourseMap) {
        this.viewCourseMap = viewCourseMap;
    }

    // 13 // 1000实践作业 1004课程练习 1003阶段测试 小节测试 课程结束测试 1005课程试听 1001课程学习 1002随堂练习 10004讨论 1006课下练习
    private CourseInfoBen attendtaskMap;
    /**
     * Each nested field has the same type as its parent, so it can carry nested objects of its
     * own. Nothing here limits how deep that goes, and code walking the tree has to stop at null
     * fields.
     */
    private CourseInfoBen classActivityMap;
    private CourseInfoBen attendMap;// 25到课率
    private CourseInfoBen viewCourseMap;

    public CourseInfoBen getDoexercisesMap() {
        return doexercisesMap;
    }

    public void setDoexercisesMap(CourseInfoBen doexercisesMap) {
        this.doexercisesMap = doexercisesMap;
    }

    private CourseInfoBen doexercisesMap;// 25课程练习
    private CourseInfoBen trainMap;// 25专项训练

    public CourseInfoBen getTrainMap() {
        return trainMap;
    }

    public void setTrainMap(CourseInfoBen trainMap) {
        this.trainMap = trainMap;
    }

    /**
     * The getter comes before its field is declared further down. Java resolves instance fields
     * anywhere in the class body, so moving declarations around does not change behaviour.
     */
    public String getTrainCoinRate() {
        return trainCoinRate;
    }

    public void setTrainCoinRate(String trainCoinRate) {
        this.trainCoinRate = trainCoinRate;
    }

    private String trainCoinRate;// 25得分率

    private String trainCoins;// 25专项训练金币

    public String getTrainCoins() {
        return trainCoins;
    }

    public void setTrainCoins(String trainCoins) {
        this.trainCoins = trainCoins;
    }

    public String getAllStudentGetRate() {
        return allStudentGetRate;
    }

    public void setAllStudentGetRate(String allStudentGetRate) {
        this.allStudentGetRate = allStudentGetRate;
    }

    public String getAttendCoins() {
        return attendCoins;
    }

    public void setAttendCoins(String attendCoins) {
        this.attendCoins = attendCoins;
    }

    public String getAttendNumber() {
        return attendNumber;
    }

    public void setAttendNumber(String attendNumber) {
        this.attendNumber = attendNumber;
    }

    public String getAttendRate() {
        return attendRate;
    }

    public void setAttendRate(String attendRate) {
        this.attendRate = attendRate;
    }

    public String getTaskAttendRate() {
        return taskAttendRate;
    }

    public void setTaskAttendRate(String taskAttendRate) {
        this.taskAttendRate = taskAttendRate;
    }

    public String getTaskCnt() {
        return taskCnt;
    }

    public void setTaskCnt(String taskCnt) {
        this.taskCnt = taskCnt;
    }

    public String getTaskCoins() {
        return taskCoins;
    }

    public void setTaskCoins(String taskCoins) {
        this.taskCoins = taskCoins;
    }

    public String getTaskCoinsRate() {
        return taskCoinsRate;
    }

    public void setTaskCoinsRate(String taskCoinsRate) {
        this.taskCoinsRate = taskCoinsRate;
    }

    public String getActivityCoins() {
        return activityCoins;
    }

    public void setActivityCoins(String activityCoins) {
        this.activityCoins = activityCoins;
    }

    public String getActivityCoinsRate() {
        return activityCoinsRate;
    }

    public void setActivityCoinsRate(String activityCoinsRate) {
        this.activityCoinsRate = activityCoinsRate;
    }

    public String getClassAttendRate() {
        return classAttendRate;
    }

    public void setClassAttendRate(String classAttendRate) {
        this.classAttendRate = classAttendRate;
    }

    public String getDoQuesCoins() {
        return doQuesCoins;
    }

    public void setDoQuesCoins(String doQuesCoins) {
        this.doQuesCoins = doQuesCoins;
    }

    public String getDoneAllCnt() {
        return doneAllCnt;
    }

    public void setDoneAllCnt(String doneAllCnt) {
        this.doneAllCnt = doneAllCnt;
    }

    public String getExamRightRate() {
        return examRightRate;
    }

    public void setExamRightRate(String examRightRate) {
        this.examRightRate = examRightRate;
    }

    public String getMyCoins() {
        return myCoins;
    }

    public void setMyCoins(String myCoins) {
        this.myCoins = myCoins;
    }

    public String getPassSomeOne() {
        return passSomeOne;
    }

    public void setPassSomeOne(String passSomeOne) {
        this.passSomeOne = passSomeOne;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTotalCoinsRate() {
        return totalCoinsRate;
    }

    public void setTotalCoinsRate(String totalCoinsRate) {
        this.totalCoinsRate = totalCoinsRate;
    }

    public String getUserCnt() {
        return userCnt;
    }

    public void setUserCnt(String userCnt) {
        this.userCnt = userCnt;
    }

    public String getProgressTime() {
        return ProgressTime;
    }

    public void setProgressTime(String progressTime) {
        ProgressTime = progressTime;
    }

    public String getCourseRate() {
        return courseRate;
    }

    public void setCourseRate(String courseRate) {
        this.courseRate = courseRate;
    }

    public String getListenCoins() {
        return listenCoins;
    }

    public void setListenCoins(String listenCoins) {
        this.listenCoins = listenCoins;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

}
