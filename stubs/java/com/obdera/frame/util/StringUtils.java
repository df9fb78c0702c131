// Stand-in for the maker's framework library class com.obdera.frame.util.StringUtils, written from its callers:
// text checks, id clean-up, price sums and query-string URLs.
package com.obdera.frame.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null, blank or the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNotNull(String s) {
        return !isNull(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** An id made safe for file paths and query values: trimmed, characters a file name cannot hold removed. */
    public static String normalize(String id) {
        return nullToEmpty(id).trim().replaceAll("[\\\\/:*?\"<>|\\s]", "");
    }

    public static boolean isImage(String suffix) {
        if (suffix == null) return false;
        String s = suffix.toLowerCase().replace(".", "");
        return s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp") || s.equals("webp");
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** a + b of two decimal texts, summed exactly. */
    public static float add(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).floatValue();
    }

    /** from - amount of two decimal texts, taken exactly. */
    public static float subtract(String amount, String from) {
        return new BigDecimal(from).subtract(new BigDecimal(amount)).floatValue();
    }

    /** Percent-encodes the characters a URL cannot carry as they are (spaces, non-ASCII). */
    public static String encodeUrl(String url) {
        if (url == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ') sb.append(encode(String.valueOf(c)).replace("+", "%20"));
            else sb.append(c);
        }
        return sb.toString();
    }

    /** url plus "?k=v&..." (values URL-encoded), or "&..." when url has a query already. */
    public static String buildUrl(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, ?> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(encode(e.getValue() == null ? "" : String.valueOf(e.getValue())));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
