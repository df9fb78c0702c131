// Stand-in for the maker's analytics library (com.obdera.analysis): a "downloaded video deleted" row.
package com.obdera.analysis.c;

public class VideoDeleteRecord extends BaseRecord {
    private String cwareId, deleteTime, videoId;

    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setDeleteTime(String deleteTime) { this.deleteTime = deleteTime; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
