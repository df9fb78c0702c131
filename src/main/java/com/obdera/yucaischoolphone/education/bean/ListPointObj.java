package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A student on the peer or group scoring list, parsed from JSON; field names are the JSON keys.
 * scoreContent is the score given, which the list edits in place.
 */
public class ListPointObj implements Serializable {

    private String studentID;
    private String fullname;
    private String className;
    private String iconurl;
    private String scoreContent;

    public String getStudentID() {
        return studentID;
    }

    public String getFullname() {
        return fullname;
    }

    public String getClassName() {
        return className;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getScoreContent() {
        return scoreContent;
    }

    public void setScoreContent(String scoreContent) {
        this.scoreContent = scoreContent;
    }
}
