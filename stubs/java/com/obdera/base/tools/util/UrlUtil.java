// Stand-in for the maker's base library (com.obdera.base): builds a request URL on the configured host.
package com.obdera.base.tools.util;

import com.obdera.base.config.NetConfig;
import com.obdera.base.config.model.HttpConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {
    public static String buildUrl(String path, Map<?, ?> params) {
        Object config = NetConfig.getConfiguration("HTTP_CONFIG");
        StringBuilder url = new StringBuilder(config instanceof HttpConfig ? ((HttpConfig) config).getBaseUrl() : "");
        url.append(path);
        char sep = path.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                url.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
