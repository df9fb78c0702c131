package com.obdera.yucaischoolphone.exam.player.model;

import java.io.Serializable;

/**
 * A video PlayController plays: its address, title and play type ("0" streams from the address).
 */
public class VideoInfo implements Serializable {

    private String url;
    private String title;
    private String playType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
