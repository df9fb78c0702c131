// Stand-in for the maker's analytics library (com.obdera.analysis): the install's ids, kept in preferences.
package com.obdera.analysis.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class SessionInfo {
    private final SharedPreferences prefs;
    private String uid, deviceId;

    private SessionInfo(Context context) {
        prefs = context.getSharedPreferences("analysis", Context.MODE_PRIVATE);
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static SessionInfo from(Context context) {
        return new SessionInfo(context);
    }

    /** Reads the stored ids, creating and storing them on the first run. */
    public void load() {
        uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        String stored = prefs.getString("deviceId", null);
        if (stored != null) {
            deviceId = stored;
        } else {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            prefs.edit().putString("deviceId", deviceId).apply();
        }
    }

    public String getUid() { return uid; }

    public String getDeviceId() { return deviceId; }
}
