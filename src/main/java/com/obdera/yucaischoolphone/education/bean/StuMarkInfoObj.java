/*
 * Holds a task's peer-scoring settings as strings, including which students do the marking;
 * Serializable so the settings can be passed as one object.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * Student (peer) marking part of a task; stuType picks who marks; isScore "0" while not yet scored.
 */
public class StuMarkInfoObj implements Serializable {

    private String awardScore;
    private String score;
    private String scoreType;
    private String stuType;
    private String isScore;

    public String getAwardScore() {
        return awardScore;
    }

    public void setAwardScore(String awardScore) {
        this.awardScore = awardScore;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public String getStuType() {
        return stuType;
    }

    public void setStuType(String stuType) {
        this.stuType = stuType;
    }

    /**
     * isScore alone has no setter, so callers can read the scored flag but cannot change it
     * through this class.
     */
    public String getIsScore() {
        return isScore;
    }
}
