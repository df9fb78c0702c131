// Stand-in for the maker's analytics library (com.obdera.analysis): the video_view table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.VideoViewRecord;

public class VideoViewDao extends BaseDao<VideoViewRecord> {
    public VideoViewDao(Context context) {
        super(context, "video_view", VideoViewRecord.class);
    }
}
