// Stand-in for the maker's framework (com.obdera.framework): device and app identity.
package com.obdera.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class PhoneUtil {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A device id: the Android ID, else the Wi-Fi MAC. */
    public static String getDeviceUniqueID(Context context) {
        String id = getAndroidID(context);
        return isValidDeviceid(id) ? id : getMac(context);
    }

    public static String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /** False for empty ids and ids of one repeated character such as "000000000000000". */
    protected static boolean isValidDeviceid(String id) {
        return id != null && id.trim().length() > 0 && !id.matches("^(.)\\1*$") && !"unknown".equalsIgnoreCase(id);
    }

    public static String getAppKey(Context context) {
        return metaData(context, "APPKEY");
    }

    public static String getChannelID(Context context) {
        return metaData(context, "CHANNEL");
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
