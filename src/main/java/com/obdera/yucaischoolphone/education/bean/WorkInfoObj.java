/*
 * Holds a task's homework settings, all as strings, with a getter and setter for each;
 * Serializable so the settings can be passed as one object.
 */
package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * Homework part of a task: image/voice allowed ("1"/"0"), score and score type.
 */
public class WorkInfoObj implements Serializable {

    /**
     * The flags are the text "1" or "0", so compare them with equals rather than with == or by
     * parsing.
     */
    private String isImage;
    private String isVoice;
    private String score;
    private String scoreType;

    public String getIsImage() {
        return isImage;
    }

    public void setIsImage(String isImage) {
        this.isImage = isImage;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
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
}
