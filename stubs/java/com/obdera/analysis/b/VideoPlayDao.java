// Stand-in for the maker's analytics library (com.obdera.analysis): the video_play table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.VideoPlayRecord;

public class VideoPlayDao extends BaseDao<VideoPlayRecord> {
    public VideoPlayDao(Context context) {
        super(context, "video_play", VideoPlayRecord.class);
    }
}
