// Stand-in for the maker's analytics library (com.obdera.analysis): the play_flow table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.PlayFlowRecord;

public class PlayFlowDao extends BaseDao<PlayFlowRecord> {
    public PlayFlowDao(Context context) {
        super(context, "play_flow", PlayFlowRecord.class);
    }
}
