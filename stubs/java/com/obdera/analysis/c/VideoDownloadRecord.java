// Stand-in for the maker's analytics library (com.obdera.analysis): a video download row.
package com.obdera.analysis.c;

public class VideoDownloadRecord extends BaseRecord {
    private String cwareId, downloadTime, videoId;

    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setDownloadTime(String downloadTime) { this.downloadTime = downloadTime; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
