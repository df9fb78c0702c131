/*
 * Serializable holder for an in-class test: its response code and message, several identifiers,
 * descriptive text and its question list. Every field except code is filled only through setters,
 * and only code, name, time, description and questions can be read back. It has no behaviour
 * beyond storing values.
 */
package com.obdera.yucaischoolphone.golessons.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 随堂测详情：测验信息和试题列表
 */
public class LessonTestScene implements Serializable {
    /**
     * Only code has both a getter and a setter.
     */
    private String code;
    private String msg;
    private String courseID;
    private String cwID;
    private String sceneTeachID;
    private String sceneTeachName;
    private String sceneTeachTime;
    private String scenTeacheDesc;
    private String showAnswer;
    private String type;
    /**
     * All class ids are held in one string, not a list.
     */
    private String classIDs;
    /**
     * Null until setQuestionList is called; getQuestionList returns the stored list itself.
     */
    private List<Question> questionList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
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

    public String getScenTeacheDesc() {
        return scenTeacheDesc;
    }

    public void setScenTeacheDesc(String scenTeacheDesc) {
        this.scenTeacheDesc = scenTeacheDesc;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setClassIDs(String classIDs) {
        this.classIDs = classIDs;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }
}
