package com.obdera.yucaischoolphone.course.player.data;

import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.ArrayList;

/**
 * The player's playlist: the course list as shown (chapter headers and videos mixed, positions as in the
 * list), the current video, and where it plays from: prepare() sets the media type (0 video, 1 audio) and
 * whether a downloaded video streams instead (video type 3).
 */
public class PlayDataManager {
    private final ArrayList items;
    private int currentIndex;
    private int mediaType;
    private int videoType;

    public PlayDataManager(int index, ArrayList items) {
        this.items = items == null ? new ArrayList() : items;
        this.currentIndex = index;
    }

    public ArrayList getVideoList() {
        return items;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /** The video at a list position, null for a chapter header or outside the list. */
    public VideoInfo getVideo(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        Object item = items.get(position);
        return item instanceof VideoInfo ? (VideoInfo) item : null;
    }

    public VideoInfo getCurrentVideo() {
        return getVideo(currentIndex);
    }

    public String getVideoId() {
        VideoInfo video = getCurrentVideo();
        return video == null ? null : video.getVideoId();
    }

    public boolean select(int position) {
        if (getVideo(position) == null) {
            return false;
        }
        currentIndex = position;
        return true;
    }

    private int step(int direction) {
        for (int i = currentIndex + direction; i >= 0 && i < items.size(); i += direction) {
            if (getVideo(i) != null) {
                return i;
            }
        }
        return -1;
    }

    public VideoInfo getNextVideo() {
        return getVideo(step(1));
    }

    public VideoInfo getPreviousVideo() {
        return getVideo(step(-1));
    }

    public boolean isFirstVideo() {
        return step(-1) < 0;
    }

    public boolean isLastVideo() {
        return step(1) < 0;
    }

    public boolean moveNext() {
        return select(step(1));
    }

    public boolean movePrevious() {
        return select(step(-1));
    }

    /** mediaType as the download record has it (-1 without one, then video); videoType 3 streams a download. */
    public void prepare(int mediaType, int videoType) {
        this.mediaType = mediaType < 0 ? 0 : mediaType;
        this.videoType = videoType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /** 1 when the current video is downloaded, -1 when it has no local copy. */
    public int getPlayState() {
        VideoInfo video = getCurrentVideo();
        return video != null && video.getDownloadStatus() == 1 ? 1 : -1;
    }

    /** 1 when the current video plays from its local copy, 0 when it streams. */
    public int getSourceType() {
        return getPlayState() == 1 && videoType != 3 ? 1 : 0;
    }

    /** The stream of the current video: the audio, or the video (HD when the settings ask for it). */
    public String getPlayUrl() {
        VideoInfo video = getCurrentVideo();
        if (video == null) {
            return "";
        }
        if (mediaType == 1) {
            return video.getAudioUrl();
        }
        String hd = video.getVideoHDUrl();
        return "1".equals(AppPreferences.getInstance().getPlayVideoType()) && hd != null && hd.length() > 0
                ? hd : video.getVideoUrl();
    }

    /** The folder of the current video's download, where its lecture notes are saved too. */
    public String getPaperPath() {
        VideoInfo video = getCurrentVideo();
        return video == null || video.getLocalPath() == null ? "" : video.getLocalPath();
    }
}
