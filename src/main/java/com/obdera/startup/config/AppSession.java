/*
 * Keeps a few app-wide values (version code, user id, start time) in StartupPreference under fixed
 * keys, exposed through one shared instance.
 */
package com.obdera.startup.config;

import com.obdera.framework.constants.AppFramePreference;
import com.obdera.startup.preference.StartupPreference;

/**
 * 全局配置文件
 */
public class AppSession {

    private static AppSession instance;

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /**
     * 保存versionCode
     */
    public void setVersionCode(int versionCode) {
        getPreference().saveInt("preference_app_ver_code", versionCode);
    }

    /**
     * Returns 0 until setVersionCode has stored a value.
     */
    public int getVersionCode() {
        return getPreference().getInt("preference_app_ver_code", 0);
    }


    /**
     * uid
     */
    public String getUid() {
        // Returns an empty string when no uid is stored; no method in this class writes this key.
        return getPreference().getString("preference_uid", "");
    }

    public void setStartTime(long time) {
        getPreference().saveLong("preference_app_start_time", time);
    }

    public long getStartTime() {
        return getPreference().getLong("preference_app_start_time", 0L);
    }

    /**
     * Every getter and setter above reads or writes through this preference store.
     */
    public AppFramePreference getPreference() {
        return StartupPreference.getInstance();
    }
}
