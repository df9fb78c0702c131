// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a replay record the app only passes on.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayPageInfo implements Comparable<ReplayPageInfo> {
    @Override
    public int compareTo(ReplayPageInfo other) {
        return 0;
    }
}
