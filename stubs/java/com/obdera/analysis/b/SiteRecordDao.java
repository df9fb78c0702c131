// Stand-in for the maker's analytics library (com.obdera.analysis): the site_record table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.SiteRecord;

public class SiteRecordDao extends BaseDao<SiteRecord> {
    public SiteRecordDao(Context context) {
        super(context, "site_record", SiteRecord.class);
    }
}
