// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): one video of a
// courseware with its play and download addresses and the state of its download, as the download manager
// reads it (DownloadInfo).
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadInfo;

import java.io.Serializable;

public class BaseVideo implements DownloadInfo, Serializable {
    private String cwareId;
    private String videoId;
    private String videoName;
    private String chapterId;
    private String updateTime;
    private String videoUrl;
    private String videoHDUrl;
    private String zipVideoUrl;
    private String zipVideoHDUrl;
    private String audioUrl;
    private String zipAudioUrl;
    /** 0 not downloaded, 1 downloaded, 4 started but unfinished */
    private int downloadStatus;
    /** 0 video, 1 audio */
    private int mediaType;
    private int fileSize;
    private int downloadedSize;
    private int cachedPercent;
    private String downloadUrl;
    private String localPath;
    private String fileName;
    private DownloadIndex downloadIndex;
    private boolean schoolVersion;
    private String schoolId;
    private String appKey;
    private String userId;
    private String ip;

    public String getCwareId() { return cwareId; }
    public void setCwareId(String cwareId) { this.cwareId = cwareId; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getUpdateTime() { return updateTime; }
    /** Length in seconds; the app's videos know theirs. */
    public int getLength() { return 0; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }

    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoHDUrl() { return videoHDUrl; }
    public void setVideoHDUrl(String videoHDUrl) { this.videoHDUrl = videoHDUrl; }
    public String getZipVideoUrl() { return zipVideoUrl; }
    public void setZipVideoUrl(String zipVideoUrl) { this.zipVideoUrl = zipVideoUrl; }
    public String getZipVideoHDUrl() { return zipVideoHDUrl; }
    public void setZipVideoHDUrl(String zipVideoHDUrl) { this.zipVideoHDUrl = zipVideoHDUrl; }
    public String getAudioUrl() { return audioUrl; }
    public void setAudioUrl(String audioUrl) { this.audioUrl = audioUrl; }
    public String getZipAudioUrl() { return zipAudioUrl; }
    public void setZipAudioUrl(String zipAudioUrl) { this.zipAudioUrl = zipAudioUrl; }

    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public int getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(int downloadedSize) { this.downloadedSize = downloadedSize; }
    public int getCachedPercent() { return cachedPercent; }
    public void setCachedPercent(int cachedPercent) { this.cachedPercent = cachedPercent; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setDownloadIndex(DownloadIndex downloadIndex) { this.downloadIndex = downloadIndex; }

    /** Set before a download starts: who asks for the file. */
    public void setSchoolVersion(boolean schoolVersion) { this.schoolVersion = schoolVersion; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setIp(String ip) { this.ip = ip; }
}
