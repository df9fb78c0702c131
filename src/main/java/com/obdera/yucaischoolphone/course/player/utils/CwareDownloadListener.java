/*
 * Links download events for a courseware video to the stored progress in DownloadProgressDao,
 * keyed by the cware id and video id of each DownloadInfo. Start and stop write the int that the
 * callback passes, finish marks the video downloaded, and file checking goes to
 * PlayerBusinessUtil.
 */
package com.obdera.yucaischoolphone.course.player.utils;

import android.content.Context;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.download.down.DownloadCallback;
import com.obdera.download.down.DownloadInfo;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.course.data.DownloadProgressDao;

import java.io.File;

/**
 * 课件下载监听器
 */
public class CwareDownloadListener implements DownloadCallback {
    private Context context;
    public CwareDownloadListener(Context context){
        this.context = context;
    }
    @Override
    public void onTaskStarted(DownloadInfo downloadDBInfo, int downloadStatusFinished) {
        DownloadProgressDao.updateDownloadSize(downloadStatusFinished, downloadDBInfo.getCwareId(), downloadDBInfo.getVideoId());
    }
    @Override
    public void onTaskStopped(DownloadInfo downloadDBInfo, int downloadStatusFinished) {
        DownloadProgressDao.updateSize(downloadStatusFinished, downloadDBInfo.getCwareId(), downloadDBInfo.getVideoId());
    }
    @Override
    public void onTaskFinished(DownloadInfo downloadDBInfo) {
        DownloadProgressDao.markDownloaded(downloadDBInfo.getCwareId(), downloadDBInfo.getVideoId());
    }
    /**
     * 检验下载的文件是否可用
     */
    @Override
    public boolean verifyDownloadedFile(File file, DownloadInfo dbInfo) {
            return PlayerBusinessUtil.processDownloadedFile(file, dbInfo,context);
    }
    @Override
    public boolean isDownloadAllowed() {
        // Both conditions are checked on every call, so a change in network or in DownloadConfig
        // affects the next check.
        return !NetworkUtils.isNetworkRestricted(context) && DownloadConfig.canDownload();
    }
}
