// Stand-in for the maker's analytics library (com.obdera.analysis): the register table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.RegisterRecord;

public class RegisterDao extends BaseDao<RegisterRecord> {
    public RegisterDao(Context context) {
        super(context, "register", RegisterRecord.class);
    }
}
