// Stand-in for the maker's framework library class com.obdera.frame.crypto.Base64Codec, written from its callers:
// some endpoints take all parameters in one field, paramValue = Base64(UTF-8 "k=v&k=v" with URL-encoded values),
// and answer with a Base64 paramValue that decode() turns back into text. The school-server stand-in does the same.
package com.obdera.frame.crypto;

import android.util.Base64;

import com.obdera.frame.util.StringUtils;

import java.nio.charset.Charset;
import java.util.Map;

public class Base64Codec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String decode(String base64) {
        if (base64 == null) return null;
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF8);
    }

    public static String encodeParams(Map<String, ?> params) {
        String query = StringUtils.buildUrl("", params);
        if (query.startsWith("?")) query = query.substring(1);
        return Base64.encodeToString(query.getBytes(UTF8), Base64.NO_WRAP);
    }

    /** url?paramValue=... carrying all params encoded together. */
    public static String encodeUrl(String url, Map<String, ?> params) {
        return StringUtils.buildUrl(url, java.util.Collections.singletonMap("paramValue", encodeParams(params)));
    }
}
