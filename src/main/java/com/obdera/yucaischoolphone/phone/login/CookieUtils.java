/*
 * Keeps the server session id across requests. saveCookie pulls JSESSIONID out of a response's
 * Set-Cookie header into AppPreferences, and addSessionCookie writes it back as a Cookie header on
 * later requests.
 */
package com.obdera.yucaischoolphone.phone.login;

import android.util.Log;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;

import java.util.Map;

public class CookieUtils {
    /**
     * Splits on ";" and then "=", and takes the value of the first segment whose key is exactly
     * JSESSIONID with one "=". "JSESSIONID=abc;Path=/" gives "abc", and no match gives "".
     */
    public static String parseSessionId(String cookieString) {

        StringBuilder str = new StringBuilder();
        String[] strs = cookieString.split(";");
        String[] keyvalue;
        for (int i = 0; i < strs.length; i++) {
            keyvalue = strs[i].split("=");
            if (keyvalue.length == 2 && keyvalue[0].equals("JSESSIONID")) {
                str.append(keyvalue[1]);
                break;
            }
        }
        return str.toString();
    }

    public static void saveCookie(Map<String, String> headers) {
        // 解析cookie对象,并保存到本地
        try {
            // A missing header yields null, split then throws, and the catch below absorbs it, so
            // nothing is saved. A header with no match saves "" over the earlier value.
            String cookieString = headers.get("Set-Cookie");
            String cookie = parseSessionId(cookieString);
            Log.d("SupportCookieRequest", "parseNetworkResponse: cookie saved");
            AppPreferences.getInstance().saveString("cookie", cookie);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Map<String, String> addSessionCookie(Map<String, String> headers) {
        // 从本地获取cookie对象
        String cookie = AppPreferences.getInstance().getString("cookie");
        if (StringUtils.isNotNull(cookie)) {
            headers.put("Cookie", "JSESSIONID=" + cookie);
        }
        return headers;
    }
}
