// Stand-in for the maker's framework library class com.obdera.frame.util.NetworkUtils, written from its callers:
// network state from ConnectivityManager, Wi-Fi name and address from WifiManager.
package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Connected, but only over a mobile (metered) network. */
    public static boolean isNetworkRestricted(Context context) {
        return isNetworkAvailable(context) && !isWifi(context);
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The Wi-Fi name without quotes, "" when not on Wi-Fi. */
    public static String getWifiSsid(Context context) {
        WifiInfo info = isWifi(context) ? wifiInfo(context) : null;
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /** The Wi-Fi IPv4 address as a.b.c.d, "" when not on Wi-Fi. */
    public static String getIpAddress(Context context) {
        WifiInfo info = isWifi(context) ? wifiInfo(context) : null;
        if (info == null) return "";
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }
}
