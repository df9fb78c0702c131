// Stand-in for the maker's framework library class com.obdera.frame.tool.UrlUtils, written from its callers: makes a
// page address loadable by a WebView (an absolute file path becomes file://, an address without scheme gets http://).
package com.obdera.frame.tool;

public class UrlUtils {
    public static String formatUrl(String url) {
        if (url == null) return "";
        String u = url.trim();
        if (u.startsWith("/")) return "file://" + u;
        return u.isEmpty() || u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? u : "http://" + u;
    }
}
