/*
 * Holds the identifiers of one viewing position: user, courseware, chapter, video, last point and
 * speed. equals and hashCode compare only cwareId, chapterId, videoId and lastPoint, so two keys
 * that differ only in userId or speed are equal and hash alike.
 */
package com.obdera.yucaischoolphone.course.entity;

/**
 * 主键
 *
 */
public class CompositeKey {

    private  String userId;
    private  String cwareId;
    private  String chapterId;
    private  String videoId;
    private  String lastPoint;
    private  String speed;

    /**
     * Every field is mutable. Changing cwareId, chapterId, videoId or lastPoint after the key is
     * stored in a hash-based collection changes its hash, and the collection can no longer find
     * it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCwareId(String cwareId) {
        this.cwareId = cwareId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setLastPoint(String lastPoint) {
        this.lastPoint = lastPoint;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getLastPoint() {
        return lastPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompositeKey that = (CompositeKey) o;

        // Each field comparison treats two nulls as equal and a null against a non-null as
        // different.
        if (cwareId != null ? !cwareId.equals(that.cwareId) : that.cwareId != null) return false;
        if (chapterId != null ? !chapterId.equals(that.chapterId) : that.chapterId != null) return false;
        if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null) return false;
        return !(lastPoint != null ? !lastPoint.equals(that.lastPoint) : that.lastPoint != null);
    }

    @Override
    public int hashCode() {
        // hashCode combines the same four fields as equals, in the same order, with 31 as the
        // multiplier and 0 for null, so equal keys always get equal hashes.
        int result = cwareId != null ? cwareId.hashCode() : 0;
        result = 31 * result + (chapterId != null ? chapterId.hashCode() : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (lastPoint != null ? lastPoint.hashCode() : 0);
        return result;
    }
}
