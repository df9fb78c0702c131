// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a chat message of a replay, ordered by time.
package com.bokecc.sdk.mobile.live.replay.pojo;

public class ReplayChatMsg implements Comparable<ReplayChatMsg> {
    private final String userId;
    private final String userName;
    private final String avatar;
    private final String content;
    private final int time;

    public ReplayChatMsg(String userId, String userName, String avatar, String content, int time) {
        this.userId = userId;
        this.userName = userName;
        this.avatar = avatar;
        this.content = content;
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    /** Seconds from the start of the replay. */
    public int getTime() {
        return time;
    }

    @Override
    public int compareTo(ReplayChatMsg other) {
        return time != other.time ? (time < other.time ? -1 : 1) : content.compareTo(other.content);
    }
}
