/*
 * Gives the name of the connected Wi-Fi network for exam screens, or an empty string when not on
 * Wi-Fi or no name is known.
 */
package com.obdera.yucaischoolphone.exam.newexam.util;

import android.content.Context;

import com.obdera.frame.util.NetworkUtils;

/**
 * 考试相关的设备信息
 */
public class ExamUtil {

    /**
     * 当前连接的 wifi 名称（去掉引号），未连接 wifi 时为空串
     */
    public static String getWifiName(Context context) {
        if (!NetworkUtils.isWifi(context)) {
            return "";
        }
        String ssid = NetworkUtils.getWifiSsid(context);
        if (ssid == null) {
            return "";
        }
        // Drops every double quote, so "\"Lab\"" gives Lab.
        return ssid.replace("\"", "");
    }
}
