// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): the download settings.
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.framework.BaseVolleyApplication;

public class DownloadConfig {
    private static SharedPreferences preferences() {
        return BaseVolleyApplication.mContext.getSharedPreferences("download_config", Context.MODE_PRIVATE);
    }

    /** More downloads at once; the download settings screen's thread option. */
    public static boolean isMultiTaskEnabled() {
        return preferences().getBoolean("download_thread", false);
    }

    /** Ask before downloading over mobile data. */
    public static boolean isMobileDownloadRemind() {
        return preferences().getBoolean("mobile_remind", true);
    }

    public static boolean needEncodeUrl() {
        return preferences().getBoolean("encode_url", false);
    }

    /** Re-encode a downloaded video in place instead of writing an encoded copy. */
    public static boolean isReEncodeSelf() {
        return preferences().getBoolean("reencode_self", false);
    }

    public static boolean canDownload() {
        return preferences().getBoolean("can_download", true);
    }

    public static boolean isHideFunction() {
        return preferences().getBoolean("hide_function", true);
    }

    public static void setHideFunction(boolean hide) {
        preferences().edit().putBoolean("hide_function", hide).apply();
    }
}
