// Stand-in for the maker's analytics library (com.obdera.analysis): one app start with the app and device details.
package com.obdera.analysis.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obdera.analysis.e.SessionInfo;
import com.obdera.startup.entity.DeviceType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class AppStartRecord extends BaseRecord {
    /** One session id for everything recorded in this process. */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    private String deviceType, platform, appVersion, osVersion, deviceModel, network, ip;

    public static AppStartRecord create(Context context, DeviceType type) {
        AppStartRecord r = new AppStartRecord();
        SessionInfo session = SessionInfo.from(context);
        session.load();
        r.uid = session.getUid();
        r.deviceId = session.getDeviceId();
        r.sessionId = SESSION_ID;
        r.eventType = "app_start";
        r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        r.userId = "";
        r.deviceType = type == null ? "" : type.getCode() + "";
        r.platform = "android";
        try {
            r.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            r.appVersion = "";
        }
        r.osVersion = Build.VERSION.RELEASE;
        r.deviceModel = Build.MODEL;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        r.network = info == null ? "none" : info.getTypeName();
        r.ip = localIp();
        return r;
    }

    private static String localIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public String getPlatform() { return platform; }
    public String getAppVersion() { return appVersion; }
    public String getOsVersion() { return osVersion; }
    public String getDeviceModel() { return deviceModel; }
    public String getNetwork() { return network; }
    public String getIp() { return ip; }
}
