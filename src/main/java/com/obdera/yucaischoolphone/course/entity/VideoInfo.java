/*
 * One playable video inside a course, extending BaseVideo with title, length, play URL and code,
 * resume position and progress, play-state flags, its chapter, attached exam paper data and a
 * button list. The chapter id lives in this class's own field through the overridden getChapterId
 * and setChapterId. lastPosition, updateTime, videoChapters, btnList and checked have no getter
 * here and show up only in toString. paperInfoMap is a public field that callers read and write
 * directly.
 */
package com.obdera.yucaischoolphone.course.entity;

import com.obdera.yucaischoolphone.exam.entity.BtnTwoObj;
import com.obdera.yucaischoolphone.exam.entity.PaperInfoMapObj;

import java.util.ArrayList;
import java.util.List;

/*********************************
 * 视频实体类
 *
 */
public class VideoInfo extends com.obdera.classroom.cwarepackage.BaseVideo {
    private String videoTitle;
    private int lastPosition;// 上次观看时间点
    /**
     * Progress starts as the text "0" rather than null, so a video with no progress data still
     * reads as zero.
     */
    private String learnProgress="0"; // 观看进度
    private String updateTime;
    private int length; // 视频时长
    private String playUrl;
    private String videoCode;
    private ArrayList<VideoChapter> videoChapters;
    public PaperInfoMapObj paperInfoMap;
    private List<BtnTwoObj> btnList;
    /**
     * videoIndex defaults to 0 until setVideoIndex is called.
     */
    private int videoIndex;

    private String chapterId;// 判断是哪个chapter的
    private boolean checked; // 标记是不是选中状态
    private boolean lastPlay;// 上次播放过
    private boolean hasPlay=false;// 本次是否播放过
    private String videoOrder;  // 视频序号
    private String videoType;  // 视频类型
    private String timebaseTrack;
    private String paperViewId;//试卷view ID
    private String accessFlag;
    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
    public String getTimebaseTrack() {
        return timebaseTrack;
    }

    public void setTimebaseTrack(String timebaseTrack) {
        this.timebaseTrack = timebaseTrack;
    }

    public String getLearnProgress() {
        return learnProgress;
    }

    public void setLearnProgress(String learnProgress) {
        this.learnProgress = learnProgress;
    }

    /**
     * Overriding both accessors keeps reads and writes on this class's own chapterId field, so the
     * two always refer to the same value.
     */
    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;

    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoOrder() {
        return videoOrder;
    }

    public void setVideoOrder(String videoOrder) {
        this.videoOrder = videoOrder;
    }

    /**
     * Returns the flag that marks this video as the one played last time.
     */
    public boolean getLastPlay() {
        return lastPlay;
    }

    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    public void setLastPlay(boolean lastPlay) {
        this.lastPlay = lastPlay;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setAccessFlag(String accessFlag) {
        this.accessFlag = accessFlag;
    }

    public String getPaperViewId() {
        return paperViewId;
    }

    public void setPaperViewId(String paperViewId) {
        this.paperViewId = paperViewId;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }
    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    /**
     * The text leaves out videoTitle, videoCode, videoIndex and accessFlag. videoChapters prints
     * through the list's toString, which calls VideoChapter.toString for each element.
     */
    @Override
    public String toString() {
        return "Video{" +
                "lastPosition=" + lastPosition +
                ", learnProgress='" + learnProgress + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", length=" + length +
                ", playUrl='" + playUrl + '\'' +
                ", videoChapters=" + videoChapters +
                ", paperInfoMap=" + paperInfoMap +
                ", btnList=" + btnList +
                ", chapterID='" + chapterId + '\'' +
                ", isChecked=" + checked +
                ", isLastPlay=" + lastPlay +
                ", hasPlay=" + hasPlay +
                ", videoOrder='" + videoOrder + '\'' +
                ", videoType='" + videoType + '\'' +
                ", timebaseTrack='" + timebaseTrack + '\'' +
                ", paperViewID='" + paperViewId + '\'' +
                '}';
    }
}
