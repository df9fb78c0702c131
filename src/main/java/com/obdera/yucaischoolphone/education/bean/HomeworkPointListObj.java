package com.obdera.yucaischoolphone.education.bean;

import java.io.Serializable;

/**
 * A student's homework row on the teacher's scoring list, parsed from JSON; field names are the
 * JSON keys. status "1" submitted, "0" not; scoreType "1" means no score is given.
 */
public class HomeworkPointListObj implements Serializable {

    private String workID;
    private String uid;
    private String fullname;
    private String className;
    private String iconurl;
    private String status;
    private String score;
    private String scoreType;

    public String getWorkID() {
        return workID;
    }

    public String getUid() {
        return uid;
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

    public String getStatus() {
        return status;
    }

    public String getScore() {
        return score;
    }

    public String getScoreType() {
        return scoreType;
    }
}
