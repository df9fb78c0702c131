// Stand-in for the maker's analytics library (com.obdera.analysis): a player-action row.
package com.obdera.analysis.c;

public class NoteRecord extends BaseRecord {
    private String actionType, beforeTime, afterTime, content, effect, lighter, remark, speedNum, cwareId, requestUrl,
            videoId;

    public void setActionType(String actionType) { this.actionType = actionType; }
    public void setBeforeTime(String beforeTime) { this.beforeTime = beforeTime; }
    public void setAfterTime(String afterTime) { this.afterTime = afterTime; }
    public void setContent(String content) { this.content = content; }
    public void setEffect(String effect) { this.effect = effect; }
    public void setLighter(String lighter) { this.lighter = lighter; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setSpeedNum(String speedNum) { this.speedNum = speedNum; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public void setRequestUrl(String requestUrl) { this.requestUrl = requestUrl; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
