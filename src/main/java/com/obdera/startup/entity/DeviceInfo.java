/*
 * Takes one snapshot of device, screen, network and app details at construction and keeps them as
 * strings read back through getters; nothing is refreshed afterward, so a changed network needs a
 * new instance.
 */
package com.obdera.startup.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obdera.framework.utils.PhoneUtil;
import com.obdera.startup.config.AppSession;
import com.obdera.startup.device.DeviceIdUtil;

/**
 * 类功能：设备与应用运行信息，用于上传
 */
public class DeviceInfo {

    private final String brand;
    private final String deviceId;
    private final String platform;
    private final String resolution;
    private final String osVersion;
    private final String appVersion;
    private final String networkType;
    private final String operator;
    private final String runtime;

    public DeviceInfo(Context context, DeviceType type) {
        // Brand and model joined by one space.
        brand = Build.BRAND + " " + Build.MODEL;
        deviceId = DeviceIdUtil.resolveDeviceId(context);
        // The type's numeric code as decimal text.
        platform = String.valueOf(type.getCode());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // "width*height" in pixels of the current display metrics, for example "1080*1920", so it
        // follows the orientation at construction time.
        resolution = dm.widthPixels + "*" + dm.heightPixels;
        osVersion = Build.VERSION.RELEASE;
        appVersion = PhoneUtil.getVerName(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active connection both give "" rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        networkType = info == null ? "" : info.getTypeName();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // "" when the telephony service is not available.
        operator = tm == null ? "" : tm.getNetworkOperatorName();
        // The session start time as decimal text.
        runtime = String.valueOf(AppSession.getInstance().getStartTime());
    }

    public String getBrand() { return brand; }
    public String getDeviceId() { return deviceId; }
    public String getPlatform() { return platform; }
    public String getResolution() { return resolution; }
    public String getOsVersion() { return osVersion; }
    public String getAppVersion() { return appVersion; }
    public String getNetworkType() { return networkType; }
    public String getOperator() { return operator; }
    public String getRuntime() { return runtime; }
}
