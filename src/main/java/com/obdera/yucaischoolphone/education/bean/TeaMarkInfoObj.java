/*
 * Holds a task's teacher-scoring settings as strings; Serializable so the settings can be passed
 * as one object.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * Teacher marking part of a task; isScore "0" while not yet scored.
 */
public class TeaMarkInfoObj implements Serializable {

    private String score;
    private String scoreType;
    private String isScore;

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

    /**
     * isScore has no setter, so it is read-only for callers.
     */
    public String getIsScore() {
        return isScore;
    }
}
