/*
 * A serializable record of one previously watched video. It holds course, courseware, chapter and
 * video names, watch time and progress, plus ids and the courseware URL. courseName, chapterName
 * and length have no accessors here and appear only in toString. progress, videoName and time can
 * be set but are read back only through toString.
 */
package com.obdera.yucaischoolphone.course.entity;

import java.io.Serializable;

/**
 * 历史课程
 */
public class HistoryInfo implements Serializable {


    private String courseName;
    private String cwareName;// 课程名
    private String chapterName;// 章节名
    private String videoName;
    private String time;


    /**
     * Progress is kept as text here, unlike the double used by CwareInfo.
     */
    private String progress;
    private String cwareId;
    private String videoId;
    private String length;
    /**
     * cwId is a separate field from cwareId, and each has its own getter and setter.
     */
    private String cwId;
    private String cwareUrl;//课程网址

    public String getCwareId() {
        return cwareId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getCwareName() {
        return cwareName;
    }

    public void setCwareName(String cwareName) {
        this.cwareName = cwareName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getCwareUrl() {
        return cwareUrl;
    }

    public void setCwareUrl(String cwareUrl) {
        this.cwareUrl = cwareUrl;
    }

    @Override
    public String toString() {
        return "History{" +
                "courseName='" + courseName + '\'' +
                ", cwareName='" + cwareName + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", videoName='" + videoName + '\'' +
                ", time='" + time + '\'' +
                ", progress='" + progress + '\'' +
                ", cwareID='" + cwareId + '\'' +
                ", videoID='" + videoId + '\'' +
                ", length='" + length + '\'' +
                ", cwID='" + cwId + '\'' +
                ", cwareUrl='" + cwareUrl + '\'' +
                '}';
    }
}
