// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): where downloads
// go and what a video download fetches.
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.classroom.cwarepackage.BaseVideo;

import java.io.File;

public class DownloadPathUtil {

    /**
     * The folder chosen on the settings screen, else "download" in the app's external (or internal) files
     * folder; created when missing, "" when it cannot be.
     */
    public static String getDownloadPath(Context context) {
        String path = DownloadPreferences.getDownloadPath();
        if (TextUtils.isEmpty(path)) {
            File root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
            path = new File(root, "download").getPath();
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs() ? path : "";
    }

    /** The folder the speed-up plug-in of the player is installed in. */
    public static String getPluginPath(Context context) {
        return context.getDir("plugin", Context.MODE_PRIVATE).getPath();
    }

    /** 1 (audio) when the default mode is audio or the video has no video address, else 0 (video). */
    public static int getMediaType(BaseVideo video) {
        boolean hasVideo = !TextUtils.isEmpty(video.getVideoUrl()) || !TextUtils.isEmpty(video.getZipVideoUrl());
        boolean hasAudio = !TextUtils.isEmpty(video.getAudioUrl()) || !TextUtils.isEmpty(video.getZipAudioUrl());
        if (hasAudio && (DownloadPreferences.getDownloadMode() == 1 || !hasVideo)) {
            return 1;
        }
        return 0;
    }
}
