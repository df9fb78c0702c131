// Stand-in for the maker's framework library class com.obdera.frame.util.AppUtil2, written from its callers: the
// app's package and version, device id and name, the app key and a few display values.
package com.obdera.frame.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.obdera.frame.crypto.SignUtils;

import java.util.List;

public class AppUtil2 {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The "APPKEY" meta-data of the manifest's application, else the package name. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = ai.metaData == null ? null : ai.metaData.get("APPKEY");
            if (key != null) return String.valueOf(key);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return context.getPackageName();
    }

    public static String getAppIdentifier(Context context) { return context.getPackageName(); }

    /** Identifies this install to the server: the MD5 of the package's signing certificate. */
    public static String getPublicKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures == null || info.signatures.length == 0 ? "" : SignUtils.sign(info.signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) { return Build.MODEL; }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 1 while one of the app's processes runs in the foreground, else 0. */
    public static int getAppState(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) for (ActivityManager.RunningAppProcessInfo p : list) {
            if (p.pid == Process.myPid()) return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 0;
        }
        return 0;
    }

    /** Finishes the calling activity and ends the process. */
    public static void closeApp(Context context) {
        if (context instanceof Activity) ((Activity) context).finish();
        Process.killProcess(Process.myPid());
    }
}
