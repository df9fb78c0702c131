// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a replay record the app only passes on.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayQAMsg implements Comparable<ReplayQAMsg> {
    @Override
    public int compareTo(ReplayQAMsg other) {
        return 0;
    }
}
