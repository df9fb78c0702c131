package com.obdera.yucaischoolphone.course.model;

import java.io.Serializable;

/**
 * An entry of the course list that is not a video; it opens only when its openFlag is "1".
 */
public class H5Resource implements Serializable {

    private String openFlag;

    public String getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }
}
