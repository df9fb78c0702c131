// Stand-in for the maker's analytics library (com.obdera.analysis): the app start table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.AppStartRecord;
import com.obdera.startup.entity.DeviceType;

public class AppStartDao extends BaseDao<AppStartRecord> {
    private DeviceType deviceType;
    private String userId = "";

    public AppStartDao(Context context) {
        super(context, "app_start", AppStartRecord.class);
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Stores a start row for this launch, with the device type and user set here. */
    public void insert() {
        AppStartRecord record = AppStartRecord.create(context, deviceType);
        record.setUserId(userId);
        insert(record);
    }
}
