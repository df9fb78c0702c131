// Stand-in for the maker's framework library class com.obdera.frame.config.AppConfig, written from its callers:
// app-wide values (device id, the key local course papers are stored with, the app key) and the framework's saved
// settings.
package com.obdera.frame.config;

import com.obdera.frame.extra.PreferenceStore;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.KeyUtil;
import com.obdera.framework.BaseVolleyApplication;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    public static String deviceId = AppUtil2.getDeviceId(BaseVolleyApplication.mContext);
    public static String resourcePath = KeyUtil.getKey(BaseVolleyApplication.mContext);

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static String getAppKey() {
        return AppUtil2.getAppKey(BaseVolleyApplication.mContext);
    }

    /** A value saved through PreferenceStore, or defValue. */
    public String getProperty(String key, String defValue) {
        return PreferenceStore.getInstance().getString(key, defValue);
    }
}
