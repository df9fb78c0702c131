// Stand-in for the maker's analytics library (com.obdera.analysis): the exercise table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.ExerciseRecord;

public class ExerciseDao extends BaseDao<ExerciseRecord> {
    public ExerciseDao(Context context) {
        super(context, "exercise", ExerciseRecord.class);
    }
}
