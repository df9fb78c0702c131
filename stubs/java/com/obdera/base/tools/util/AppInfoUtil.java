// Stand-in for the maker's base library (com.obdera.base): the app's identity for request headers and signatures.
package com.obdera.base.tools.util;

import android.content.Context;
import android.os.Build;

import com.obdera.base.common.ContextHolder;
import com.obdera.base.common.TokenStore;
import com.obdera.base.config.NetConfig;

public class AppInfoUtil {
    public static String getUserAgent() {
        Context context = ContextHolder.getInstance().getContext();
        String app = context == null ? "app" : context.getPackageName() + "/" + PackageUtil.getPackageInfo(context).versionName;
        return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The saved access token, empty before one is fetched. */
    public static String getAuthorization() {
        return ContextHolder.getInstance().getContext() == null ? "" : TokenStore.getInstance().getToken();
    }

    /** The app key the app configured, which the server joins into signatures. */
    public static String getClientSuffix() {
        Object key = NetConfig.getConfiguration("APP_KEY");
        return key == null ? "" : key.toString();
    }
}
