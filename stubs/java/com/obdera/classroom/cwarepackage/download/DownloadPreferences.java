// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): the download
// settings the settings screen writes, in the same store DownloadConfig reads.
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class DownloadPreferences {
    private static SharedPreferences preferences() {
        return BaseVolleyApplication.mContext.getSharedPreferences("download_config", Context.MODE_PRIVATE);
    }

    /** Ask before downloading over mobile data (DownloadConfig.isMobileDownloadRemind). */
    public static boolean isDownloadCheck() {
        return preferences().getBoolean("mobile_remind", true);
    }

    public static void setDownloadCheck(boolean check) {
        preferences().edit().putBoolean("mobile_remind", check).apply();
    }

    /** "1" HD video, "0" standard. */
    public static String getVideoType() {
        return preferences().getString("video_type", "0");
    }

    public static void setVideoType(String type) {
        preferences().edit().putString("video_type", type).apply();
    }

    /** More downloads at once (DownloadConfig.isMultiTaskEnabled). */
    public static boolean isDownloadThread() {
        return preferences().getBoolean("download_thread", false);
    }

    public static void setDownloadThread(boolean multi) {
        preferences().edit().putBoolean("download_thread", multi).apply();
    }

    /** What a download fetches by default: 0 video, 1 audio. */
    public static int getDownloadMode() {
        return preferences().getInt("download_mode", 0);
    }

    public static void setDownloadMode(int mode) {
        preferences().edit().putInt("download_mode", mode).apply();
    }

    /** The folder chosen on the settings screen, "" when none was chosen. */
    public static String getDownloadPath() {
        return preferences().getString("download_path", "");
    }

    public static void setDownloadPath(String path) {
        preferences().edit().putString("download_path", path).apply();
    }
}
