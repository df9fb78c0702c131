/*
 * A chapter entry in a video course, extending H5Resource with courseware id, chapter id and name,
 * order, outer chapter id and an openStart value. Only chapterId, chapterName and openStart can be
 * read back. courseName, order, outchapterId and cwareId have only setters, and all of them except
 * courseName also appear in toString.
 */
package com.obdera.yucaischoolphone.course.entity;

import com.obdera.yucaischoolphone.course.model.H5Resource;

/**
 * 视频章节
 */
public class VideoChapter extends H5Resource {
    private String cwareId;

    private String chapterId;
    private String courseName;
    private String chapterName;// 章名称
    private String order;
    private String outchapterId;// 外层章节Id
    private  String openStart;

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getOpenStart() {
        return openStart;
    }

    public void setOpenStart(String openStart) {
        this.openStart = openStart;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOutchapterId(String outchapterId) {
        this.outchapterId = outchapterId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }


    /** Marks a chapter in the saved course list; its reader tells chapters from videos by it. */
    public String getDataType() {
        return "1";
    }

    /**
     * courseName is not included in this text.
     */
    @Override
    public String toString() {
        return "VideoChapter{" +
                "cwareID='" + cwareId + '\'' +
                ", chapterID='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", order='" + order + '\'' +
                ", outchapterID='" + outchapterId + '\'' +
                ", openStart='" + openStart + '\'' +
                '}';
    }

}
