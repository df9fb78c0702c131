// Stand-in for the maker's analytics library (com.obdera.analysis): a "video opened" row.
package com.obdera.analysis.c;

public class VideoViewRecord extends BaseRecord {
    private String beginTime, cwareId, charge, requestUrl, protocol, videoId;

    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setCharge(String charge) { this.charge = charge; }
    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
