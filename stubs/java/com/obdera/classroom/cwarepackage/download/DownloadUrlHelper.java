// Stand-in for the maker's courseware download library (com.obdera.classroom.cwarepackage): the address a
// video download fetches.
package com.obdera.classroom.cwarepackage.download;

import android.text.TextUtils;

import com.obdera.classroom.cwarepackage.BaseVideo;

public class DownloadUrlHelper {

    /**
     * mediaType 1 takes the audio, 0 the video (HD when the settings ask for it); a packed (zip) file is
     * preferred. The session id is added as the "sid" parameter. "" when the video has no such file.
     */
    public static String getDownloadUrl(BaseVideo video, int mediaType, String sid) {
        String url;
        if (mediaType == 1) {
            url = first(video.getZipAudioUrl(), video.getAudioUrl());
        } else if ("1".equals(DownloadPreferences.getVideoType())) {
            url = first(video.getZipVideoHDUrl(), video.getVideoHDUrl(), video.getZipVideoUrl(), video.getVideoUrl());
        } else {
            url = first(video.getZipVideoUrl(), video.getVideoUrl());
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sid)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "sid=" + sid;
    }

    private static String first(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }
}
