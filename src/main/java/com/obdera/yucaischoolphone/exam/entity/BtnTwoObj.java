/*
 * Serializable holder for one button entry: a display name vbName, an integer vbType, and two
 * string IDs, videoID and cwareID. Nothing here ties a vbType value to which ID is filled.
 */
package com.obdera.yucaischoolphone.exam.entity;

import java.io.Serializable;

public class BtnTwoObj implements Serializable{
    private String vbName;
    /**
     * As a primitive int it reads 0 when never set.
     */
    private int vbType;
    private String videoID;
    private String cwareID;

    public String getVbName() {
        return vbName;
    }

    public void setVbName(String vbName) {
        this.vbName = vbName;
    }

    public int getVbType() {
        return vbType;
    }

    public void setVbType(int vbType) {
        this.vbType = vbType;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }


    @Override
    public String toString() {
        return "BtnTwoObj{" +
                "vbName='" + vbName + '\'' +
                ", vbType=" + vbType +
                ", videoID='" + videoID + '\'' +
                ", cwareID='" + cwareID + '\'' +
                '}';
    }
}
