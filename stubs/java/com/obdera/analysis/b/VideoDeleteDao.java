// Stand-in for the maker's analytics library (com.obdera.analysis): the video_delete table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.VideoDeleteRecord;

public class VideoDeleteDao extends BaseDao<VideoDeleteRecord> {
    public VideoDeleteDao(Context context) {
        super(context, "video_delete", VideoDeleteRecord.class);
    }
}
