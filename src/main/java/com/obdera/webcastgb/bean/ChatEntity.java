/*
 * Plain holder of one chat message filled through setters: sender id, name and avatar, text, time,
 * and private and publisher flags. Only id, name, text and time have getters; ChatPresenter joins
 * name and text into each list line.
 */
package com.obdera.webcastgb.bean;

/**
 * One chat message of a live room; time is seconds from the start, as text.
 */
public class ChatEntity {
    private String userId;
    private String userName;
    private String userAvatar;
    private String msg;
    private String time;
    private boolean isPrivate;
    private boolean isPublisher;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setPublisher(boolean isPublisher) {
        this.isPublisher = isPublisher;
    }
}
