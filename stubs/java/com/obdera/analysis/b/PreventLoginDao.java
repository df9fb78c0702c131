// Stand-in for the maker's analytics library (com.obdera.analysis): the prevent_login table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.PreventLoginRecord;

public class PreventLoginDao extends BaseDao<PreventLoginRecord> {
    public PreventLoginDao(Context context) {
        super(context, "prevent_login", PreventLoginRecord.class);
    }
}
