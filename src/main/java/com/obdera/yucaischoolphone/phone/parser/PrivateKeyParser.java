/*
 * Parses the key request's reply into ContentValues holding code, token, longtime and timeout.
 * Before parsing, it writes the raw reply to a file under the app files directory, using cacheName
 * and cacheKey.
 */
package com.obdera.yucaischoolphone.phone.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.util.FileCacheUtil;

import org.json.JSONObject;

/**
 * 获取KEY解析
 */
public class PrivateKeyParser implements com.obdera.frame.parser.ResponseParser {

    public static String cacheName = "private_key";

    public static String cacheKey = cacheName + FileCacheUtil.fileSuffix;

    /**
     * 返回解析方式
     */
    @Override
    public String getKey() {
        return RequestType.REQUEST_KEY.name();
    }

    @Override
    public Object parse(Context context, com.obdera.frame.request.RequestParams request, String response) {
        return handleKeyResponse(context, request, response);
    }

    public ContentValues handleKeyResponse(Context context, RequestParams request, String response) {
        ContentValues value = null;
        if (!TextUtils.isEmpty(response)) {
            // 写入缓存
            String dir = FileCacheUtil.getFilesDirPath() + FileCacheUtil.getAppSubPath(cacheName);
            // Any non-empty reply is written, whatever its code, before parsing.
            FileCacheUtil.writeFile(cacheKey, dir, response);
            // 返回解析对象
            value = toContentValues(response);
        }
        // Null only for an empty response; otherwise a ContentValues, which may be empty.
        return value;
    }

    public static ContentValues toContentValues(String response) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(response)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
                // token, longtime and timeout are set only when code is "1"; missing fields read
                // as empty strings.
                if ("1".equals(obj.optString("code"))) {
                    values.put("code", obj.optString("code"));
                    // 设置token
                    values.put("token", obj.optString("token"));
                    values.put("longtime", obj.optString("longtime"));
                    values.put("timeout", obj.optString("timeout"));
                }
                // Once the reply parses as a JSON object, code is always present. Text that is not
                // a JSON object leaves the values empty.
                values.put("code", obj.optString("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
