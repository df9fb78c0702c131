// Stand-in for the maker's analytics library (com.obdera.analysis): a play-progress row.
package com.obdera.analysis.c;

public class VideoPlayRecord extends BaseRecord {
    private String beginTime, cwareId, playLen, requestUrl, videoId;

    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setPlayLen(String playLen) { this.playLen = playLen; }
    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
