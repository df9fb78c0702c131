// Stand-in for the maker's analytics library (com.obdera.analysis): the video_download table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.VideoDownloadRecord;

public class VideoDownloadDao extends BaseDao<VideoDownloadRecord> {
    public VideoDownloadDao(Context context) {
        super(context, "video_download", VideoDownloadRecord.class);
    }
}
