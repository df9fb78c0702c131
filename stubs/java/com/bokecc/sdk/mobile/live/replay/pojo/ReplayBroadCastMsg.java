// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a broadcast notice of a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayBroadCastMsg {
    private final String content;
    private final int time;

    public ReplayBroadCastMsg(String content, int time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    /** Seconds from the start of the replay. */
    public int getTime() {
        return time;
    }
}
