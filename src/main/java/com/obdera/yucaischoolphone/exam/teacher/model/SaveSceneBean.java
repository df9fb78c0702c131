/*
 * Carries one scene record: class, course and courseware ids, question ids as one string, name,
 * time, description, type, chapter, point, a public flag, a timestamp and the question list. Apart
 * from the description getter, it only stores and returns values, and toString prints every field.
 * Most fields are Strings, so nothing here parses counts or flags.
 */
package com.obdera.yucaischoolphone.exam.teacher.model;

import java.util.List;

public class SaveSceneBean {

    private String classIDs; // 班级ID
    private String courseID; // 科目ID
    private String cwID; // 课件ID
    private String questionIDs;
    private String scenTeacheDesc;
    private String sceneTeachID;
    private long currentTime;
    private String sceneTeachName;
    private String sceneTeachTime;
    private String showAnswer;
    private String type;
    private String actTypeID;
    private String chapterID;
    private String pointID;
    /**
     * Public and without a getter, so it is read directly or through toString; it is 0 until set.
     */
    public int isPublic;

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getActTypeID() {
        return actTypeID;
    }

    public void setActTypeID(String actTypeID) {
        this.actTypeID = actTypeID;
    }

    /**
     * Stored by reference; toString prints each SceneQuestion with Object's default toString,
     * since that class does not override it.
     */
    private List<SceneQuestion> sceneQuestions;

    public List<SceneQuestion> getSceneQuestions() {
        return sceneQuestions;
    }

    public void setSceneQuestions(List<SceneQuestion> sceneQuestions) {
        this.sceneQuestions = sceneQuestions;
    }

    public String getClassIDs() {
        return classIDs;
    }

    public void setClassIDs(String classIDs) {
        this.classIDs = classIDs;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getQuestionIDs() {
        return questionIDs;
    }

    public void setQuestionIDs(String questionIDs) {
        this.questionIDs = questionIDs;
    }

    public String getScenTeacheDesc() {
        // Replaces a null description with an empty string and stores it, so later calls and
        // toString see an empty value instead of null.
        if(scenTeacheDesc == null) {
            scenTeacheDesc = "";
        }
        // Returns a copy with each <br/> turned into a newline, e.g. a<br/>b gives a, then a
        // newline, then b. The stored field keeps the tags, so toString shows them.
        return scenTeacheDesc.replace("<br/>", "\n");
    }

    public void setScenTeacheDesc(String scenTeacheDesc) {
        this.scenTeacheDesc = scenTeacheDesc;
    }

    public String getSceneTeachID() {
        return sceneTeachID;
    }

    public void setSceneTeachID(String sceneTeachID) {
        this.sceneTeachID = sceneTeachID;
    }

    public String getSceneTeachName() {
        return sceneTeachName;
    }

    public void setSceneTeachName(String sceneTeachName) {
        this.sceneTeachName = sceneTeachName;
    }

    public String getSceneTeachTime() {
        return sceneTeachTime;
    }

    public void setSceneTeachTime(String sceneTeachTime) {
        this.sceneTeachTime = sceneTeachTime;
    }

    public String getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        // Prints the raw description field, not the getter's converted text.
        return "SaveSceneBean{" +
                "classIDs='" + classIDs + '\'' +
                ", courseID='" + courseID + '\'' +
                ", cwID='" + cwID + '\'' +
                ", questionIDs='" + questionIDs + '\'' +
                ", scenTeacheDesc='" + scenTeacheDesc + '\'' +
                ", sceneTeachID='" + sceneTeachID + '\'' +
                ", currentTime=" + currentTime +
                ", sceneTeachName='" + sceneTeachName + '\'' +
                ", sceneTeachTime='" + sceneTeachTime + '\'' +
                ", showAnswer='" + showAnswer + '\'' +
                ", type='" + type + '\'' +
                ", actTypeID='" + actTypeID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", pointID='" + pointID + '\'' +
                ", isPublic=" + isPublic +
                ", sceneQuestions=" + sceneQuestions +
                '}';
    }
}
