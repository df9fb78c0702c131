// Stand-in for the maker's analytics library (com.obdera.analysis): the note table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.NoteRecord;

public class NoteDao extends BaseDao<NoteRecord> {
    public NoteDao(Context context) {
        super(context, "note", NoteRecord.class);
    }
}
