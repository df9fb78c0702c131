// Stand-in for the maker's analytics library (com.obdera.analysis): the app_launch table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.AppLaunchRecord;

public class AppLaunchDao extends BaseDao<AppLaunchRecord> {
    public AppLaunchDao(Context context) {
        super(context, "app_launch", AppLaunchRecord.class);
    }
}
