// Stand-in for the maker's framework library class com.obdera.frame.extra.OfflineTimeRequest, written from its
// callers: a Volley GET of how long (minutes) the app may be used offline. It asks courseapi + the OFFLINE_TIME path
// of the settings file with time and pkey = MD5(time + PERSONAL_KEY3); the JSON answer's fields come back as texts
// in a ContentValues ("code" "1" on success, "result" the minutes).
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class OfflineTimeRequest extends Request<ContentValues> {
    private final Response.Listener<ContentValues> listener;

    public OfflineTimeRequest(Context context, Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
        super(Method.GET, buildUrl(), errorListener);
        this.listener = listener;
    }

    private static String buildUrl() {
        Properties config = BaseConfig.getInstance().getConfig();
        String time = DateUtils.formatDateTime(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("time", time);
        params.put("pkey", SignUtils.sign(time + config.getProperty("PERSONAL_KEY3", "")));
        return StringUtils.buildUrl(config.getProperty("courseapi", "") + config.getProperty("OFFLINE_TIME", "/mobile/OFFLINE_TIME.shtm"), params);
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        listener.onResponse(response);
    }
}
