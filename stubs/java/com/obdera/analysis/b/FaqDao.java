// Stand-in for the maker's analytics library (com.obdera.analysis): the faq table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.FaqRecord;

public class FaqDao extends BaseDao<FaqRecord> {
    public FaqDao(Context context) {
        super(context, "faq", FaqRecord.class);
    }
}
