package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * One student's score in a scoring report; sent as JSON, so the field names are the keys.
 */
public class GroupPointStuObj implements Serializable {

    private String studentID;
    private String scoreContent;

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }
}
