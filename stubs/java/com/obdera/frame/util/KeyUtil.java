// Stand-in for the maker's framework library class com.obdera.frame.util.KeyUtil, written from its callers: the
// per-device key that stored user data and downloaded course files are encrypted with (derived from the device id
// and the package, so it stays the same on one device).
package com.obdera.frame.util;

import android.content.Context;
import android.provider.Settings;

import com.obdera.frame.crypto.SignUtils;

public class KeyUtil {
    public static String getKey(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return SignUtils.md5(context.getPackageName() + ":" + id, 16);
    }
}
