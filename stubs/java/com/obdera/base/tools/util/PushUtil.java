// Stand-in for the maker's base library (com.obdera.base): push set-up. A push service is not rebuilt; this only
// records that the app asked for push.
package com.obdera.base.tools.util;

import android.content.Context;

public class PushUtil {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = context != null;
    }
}
